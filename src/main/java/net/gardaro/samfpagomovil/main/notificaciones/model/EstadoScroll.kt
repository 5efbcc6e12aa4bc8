/*
 * Keeps a list's scroll state, its item position and pixel offset, so it can be saved in a Parcel.
 * writeToParcel writes both as two ints, and CREATOR reads them back in the same order.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EstadoScroll(
    val posicion: Int,
    val offset: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(posicion)
        dest.writeInt(offset)
    }

    companion object {
        private val TAG = "CategoriasNotificacionesAdapter\$EstadoScroll"
        val PREFIJO_KEY = EstadoScroll::class.java.simpleName + ":key:"

        @JvmField
        val CREATOR: Parcelable.Creator<EstadoScroll> = object : Parcelable.Creator<EstadoScroll> {
            override fun createFromParcel(parcel: Parcel) = EstadoScroll(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<EstadoScroll>(size)
        }
    }
}
