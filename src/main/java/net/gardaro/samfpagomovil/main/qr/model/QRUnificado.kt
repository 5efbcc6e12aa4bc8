/*
 * Holds a unified QR payload's identity, contact and account fields, with every field defaulting
 * to empty or Identificacion.NULL. For JSON it nests itself inside an Intermedio wrapper before
 * encoding, and decoding is handed to QRUnificadoCompanion. For Android parcels, writeToParcel and
 * CREATOR must keep the same field order.
 */
package net.gardaro.samfpagomovil.main.qr.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

import serialization.dispatcher as jsonFormat

import net.gardaro.samfpagomovil.comun.model.Identificacion

@Keep
@Serializable
data class QRUnificado(
    val uuidString: String = "",
    val nombre: String = "",
    val email: String = "",
    val identificacion: Identificacion = Identificacion.NULL,
    val datosConciliacion: String = "",
    val telefono: String = "",
    val numeroCuenta: String = ""
) : Parcelable {

    fun generarJson(): String {
        // Wrapping in Intermedio puts all fields under a "qrUnificado" key instead of at the JSON
        // top level.
        return jsonFormat.encodeToString(Intermedio.serializer(), Intermedio(this))
    }

    @Keep
    @kotlinx.serialization.Serializable
    data class Intermedio(val qrUnificado: QRUnificado)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(uuidString)
            writeString(nombre)
            writeString(email)
            // Identificacion writes its own data at this position, so CREATOR must call
            // Identificacion.CREATOR exactly fourth.
            identificacion.writeToParcel(dest, flags)
            writeString(datosConciliacion)
            writeString(telefono)
            writeString(numeroCuenta)
        }
    }

    companion object {
        /** A unified QR's JSON read (ProcessQrScan), as [QRUnificadoCompanion] reads it. */
        fun decodeQRUnificado(json: String) = QRUnificadoCompanion.decodeQRUnificado(json)

        // Reads the fields in the order writeToParcel writes them.
        @JvmField
        val CREATOR = object : Parcelable.Creator<QRUnificado> {
            // The !! assertions hold because writeToParcel only writes non-null Kotlin strings.
            override fun createFromParcel(parcel: Parcel) = QRUnificado(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Identificacion.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<QRUnificado>(size)
        }

        const val TAG = "QRUnificado"
    }
}
