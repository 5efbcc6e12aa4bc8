/*
 * Pairs a question's text with a mutable answer that starts empty, and parcels both strings in
 * that order.
 */
package net.gardaro.samfpagomovil.activacion.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * respuesta is a var and takes part in data-class equality, so editing an answer changes equals
 * and hashCode.
 */
@Keep
data class PreguntaDeSeguridad(
    val pregunta: String,
    var respuesta: String = ""
) : Parcelable {

    companion object {

        private const val TAG_ROOT_CLOP = "clop"

        private const val TAG_PREGUNTA = "p"

        @JvmField
        val CREATOR = object : Parcelable.Creator<PreguntaDeSeguridad> {
            // Reads the question, then the answer; both must be non-null.
            override fun createFromParcel(p: Parcel) = PreguntaDeSeguridad(p.readString()!!, p.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PreguntaDeSeguridad>(size)
        }

    }

    override fun describeContents()= 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.also {
            it.writeString(pregunta)
            it.writeString(respuesta)
        }
    }
}
