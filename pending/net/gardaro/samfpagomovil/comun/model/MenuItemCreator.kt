/*
 * Rebuilds a MenuNavegacion.Item from a Parcel by reading a string and then an int, where any
 * nonzero int means true.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class MenuItemCreator : Parcelable.Creator<MenuNavegacion.Item> {
    override fun createFromParcel(parcel: Parcel): MenuNavegacion.Item = MenuNavegacion.Item(
        parcel.readString(),
        parcel.readInt() != 0,
    )

    override fun newArray(size: Int): Array<MenuNavegacion.Item?> = arrayOfNulls(size)
}
