/*
 * Rebuilds a DescripcionesFondos.Descripcion from a Parcel by reading the TipoPersona enum name
 * first and the value string second, in that order.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class DescripcionesDescripcionCreator :
    Parcelable.Creator<DescripcionesFondos.Descripcion> {
    override fun createFromParcel(parcel: Parcel) = DescripcionesFondos.Descripcion(
        tipoPersona = Identificacion.TipoPersona.valueOf(parcel.readString()!!),
        value = parcel.readString()!!,
    )

    override fun newArray(size: Int): Array<DescripcionesFondos.Descripcion?> = arrayOfNulls(size)
}
