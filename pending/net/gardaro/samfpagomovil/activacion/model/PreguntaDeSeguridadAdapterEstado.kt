/*
 * Holds the state of one security-question entry: the question, an error message that is empty by
 * default, an id that is a new random UUID for each instance, and a focus-on-error flag. It can be
 * passed in a Parcel.
 */
package net.gardaro.samfpagomovil.activacion.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.android.material.timepicker.g_2

import java.util.UUID

@Keep
data class `PreguntaDeSeguridadAdapter$Estado`(
    val preguntaDeSeguridad: PreguntaDeSeguridad,
    var error: String = "",
    val id: String = UUID.randomUUID().toString(),
    var enfocarPorError: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the question first, then the error, the id, and the flag as 1 or 0. CREATOR must read
     * the fields back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        preguntaDeSeguridad.writeToParcel(out, flags)
        out.writeString(error)
        out.writeString(id)
        out.writeInt(if (enfocarPorError) 1 else 0)
    }

    override fun toString(): String =
        "Estado(preguntaDeSeguridad=$preguntaDeSeguridad, error=$error, id=$id, enfocarPorError=$enfocarPorError)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`PreguntaDeSeguridadAdapter$Estado`> = g_2(3)
    }
}
