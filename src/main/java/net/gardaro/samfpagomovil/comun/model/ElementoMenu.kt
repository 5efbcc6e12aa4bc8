/*
 * Menu entry with an id, a title and a drawable icon, made Parcelable by hand so it can be written
 * to a Parcel and rebuilt from one.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class ElementoMenu(
    val id: Int,
    val titulo: String,
    @DrawableRes val icono: Int,
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in the order id, titulo, icono. createFromParcel reads them back in that
     * same order, so the two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(titulo)
        dest.writeInt(icono)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElementoMenu> = object : Parcelable.Creator<ElementoMenu> {
            override fun createFromParcel(parcel: Parcel): ElementoMenu =
                ElementoMenu(parcel.readInt(), parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<ElementoMenu?> = arrayOfNulls(size)
        }
    }
}
