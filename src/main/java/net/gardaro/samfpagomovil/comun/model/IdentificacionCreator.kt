/*
 * Rebuilds an Identificacion from a Parcel holding the Tipo name and then a second string, in that
 * order; a null string throws.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

class IdentificacionCreator : Parcelable.Creator<Identificacion> {
	override fun createFromParcel(parcel: Parcel) =
		Identificacion(Identificacion.Tipo.valueOf(parcel.readString()!!), parcel.readString()!!)

	override fun newArray(size: Int): Array<Identificacion?> = arrayOfNulls(size)
}
