/*
 * Reads a FiltroPersona in a fixed order: a TipoPersona name, two ints as booleans where non-zero
 * is true, a Moneda through its creator, then a string; a null string throws through !!.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class FiltroPersonaCreator : Parcelable.Creator<FiltroPersona> {
    override fun createFromParcel(parcel: Parcel) =
        FiltroPersona(
            TipoPersona.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            Moneda.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
        )

    override fun newArray(size: Int) = arrayOfNulls<FiltroPersona?>(size)
}
