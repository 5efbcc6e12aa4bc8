/*
 * Models one service record that is decoded from JSON and passed between Android components
 * through a Parcel. decodeServicios reads a wrapper object into Intermedio and takes its list. It
 * turns any parse failure or an empty list into an IOException. The description goes through
 * DescripcionSerializer, and the parcel code writes and reads the fields in one fixed order.
 */
@file:OptIn(ExperimentalSerializationApi::class)

package net.gardaro.samfpagomovil.main.servicios.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import serialization.dispatcher
import java.io.IOException

@Keep
@Serializable
data class Servicio(
    val id: String,
    val nombre: String,
    @JsonNames("habilitado")
    val isHabilitado: Boolean,
    val titulo: String,
    @Serializable(DescripcionSerializer::class)
    val descripcion: CharSequence
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in CREATOR.createFromParcel. The boolean is
     * stored as an int, 1 for true and 0 for false. The description is written with TextUtils, so
     * its styling spans are kept.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(nombre)
        val b = isHabilitado
        dest.writeInt(if (b) 1 else 0)
        dest.writeString(titulo)
        TextUtils.writeToParcel(descripcion, dest, flags)
    }

    // JSON wrapper that holds the list of services
    @Keep
    @Serializable
    data class Intermedio(
        @JsonNames("Servicio")
        val servicios: List<Servicio>
    )

    companion object {
        private const val TAG = "Servicio"

        @JvmField
        val CREATOR: Parcelable.Creator<Servicio> = object : Parcelable.Creator<Servicio> {
            override fun createFromParcel(parcel: Parcel) = Servicio(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<Servicio>(size)
        }

        @Throws(IOException::class)
        fun decodeServicios(json: String): List<Servicio> {
            // Any decoding failure is logged and rethrown as an IOException with the original
            // cause attached.
            val servicios = try {
                dispatcher.decodeFromString(Intermedio.serializer(), json).servicios
            } catch (e: Exception) {
                Log.e(TAG, "Error JSON.decodeFromString()")
                throw IOException("Error parseando lista de servicios", e)
            }
            // An empty list is treated as an error rather than returned.
            if (servicios.isEmpty()) {
                throw IOException("Lista de servicios vacía")
            }
            return servicios
        }
    }
}
