/*
 * Holds a list of security questions and a payload string, parcels them by hand so the activity
 * can keep them in its saved state, and builds a Base64 answers document from them.
 */
package net.gardaro.samfpagomovil.activacion.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.extensions.encodeBase64
import app.extensions.wrapInTag

@Keep
data class DatosActivacionStandalone(
    val preguntasDeSeguridad: List<PreguntaDeSeguridad>,
    val payload: String
) : Parcelable {

    companion object {
        private const val TAG = "DatosActivacionStandalone"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DatosActivacionStandalone> {
            // Reads the count, then that many questions, then the payload, in the same order
            // writeToParcel uses; a null entry or payload throws.
            override fun createFromParcel(p: Parcel) = DatosActivacionStandalone(
                List(p.readInt()) { p.readParcelable<PreguntaDeSeguridad>(PreguntaDeSeguridad::class.java.classLoader)!! },
                p.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<DatosActivacionStandalone>(size)
        }
    }

    /**
     * Each answer is wrapped in an r tag and joined with no separator, the whole is wrapped in
     * Respuesta and then Base64 encoded; an empty list still yields the outer wrapper.
     */
    fun crearXMLRespuestasBase64() = preguntasDeSeguridad.joinToString(separator = "") {
        it.respuesta.wrapInTag("r")
    }.wrapInTag("Respuesta").encodeBase64(false)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.also {
            it.writeInt(preguntasDeSeguridad.size)
            preguntasDeSeguridad.forEach { item ->
                it.writeParcelable(item, flags)
            }
            it.writeString(payload)
        }
    }
}
