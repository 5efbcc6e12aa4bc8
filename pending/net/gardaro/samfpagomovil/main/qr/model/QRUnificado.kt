package net.gardaro.samfpagomovil.main.qr.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

import util.jsonFormat

import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer
import net.gardaro.samfpagomovil.comun.model.ModelParcelableCreator

@Keep
@Serializable
data class QRUnificado(
    val uuidString: String = "",
    val nombre: String = "",
    val email: String = "",
    @Serializable(with = IdentificacionSerializer::class)
    val identificacion: Identificacion = Identificacion.NULL,
    val datosConciliacion: String = "",
    val telefono: String = "",
    val numeroCuenta: String = ""
) : Parcelable {

    fun generarJson(): String {
        // Wrapping in Intermedio nests the fields under a "qrUnificado" key, giving
        // {"qrUnificado":{...}} rather than a bare object.
        return jsonFormat.encodeToString(Intermedio.serializer(), Intermedio(this))
    }

    @Keep
    @kotlinx.serialization.Serializable
    data class Intermedio(val qrUnificado: QRUnificado)

    override fun describeContents() = 0

    /**
     * Field order here is the parcel layout; whatever reads it back must take the same fields in
     * the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(uuidString)
            writeString(nombre)
            writeString(email)
            // Identificacion writes its own fields inline, between email and datosConciliacion.
            identificacion.writeToParcel(dest, flags)
            writeString(datosConciliacion)
            writeString(telefono)
            writeString(numeroCuenta)
        }
    }

    companion object {
        // Shared model creator; 28 selects this class
        @JvmField
        val CREATOR = ModelParcelableCreator<QRUnificado>(28)

        private const val TAG = "QRUnificado"
    }
}
