/*
 * Tracks the on-screen state of one security question: an error message, a focus-on-error flag and
 * an id that stays stable across parceling. The question's two strings are written inline,
 * followed by error, id and the flag as 1 or 0, and CREATOR reads them back in that order.
 */
package net.gardaro.samfpagomovil.activacion.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.UUID

/**
 * A random UUID is generated only when no id is passed in, so copies keep the original id.
 */
@Keep
data class Estado(
    val preguntaDeSeguridad: PreguntaDeSeguridad,
    var error: String = "",
    val id: String = UUID.randomUUID().toString(),
    var enfocarPorError: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Estado> {
            // The restored id is the parceled one, not a new UUID.
            override fun createFromParcel(p: Parcel) = Estado(
                PreguntaDeSeguridad.CREATOR.createFromParcel(p), p.readString()!!, p.readString()!!, p.readInt() == 1
            )
            override fun newArray(size: Int) = arrayOfNulls<Estado>(size)
        }
    }

    override fun toString(): String =
        "Estado(preguntaDeSeguridad=$preguntaDeSeguridad, error=$error, id=$id, enfocarPorError=$enfocarPorError)"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.also {
            // Written directly rather than with writeParcelable, so no class name precedes it and
            // the read side must call PreguntaDeSeguridad.CREATOR itself.
            preguntaDeSeguridad.writeToParcel(it, flags)
            it.writeString(error)
            it.writeString(id)
            it.writeInt(if(enfocarPorError) 1 else 0)
        }
    }
}
