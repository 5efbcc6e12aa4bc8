/*
 * Rebuilds DeudaInter from a Parcel by reading the subscriber number, the monthly rent and the
 * type name, in that order.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto

/** Implementacion de `Parcelable.Creator` para [DeudaInter]. */
class DeudaInterCreator : Parcelable.Creator<DeudaInter> {
    /**
     * A null string fails at !!, and a type name outside TipoInter makes valueOf throw.
     */
    override fun createFromParcel(parcel: Parcel) = DeudaInter(
        numeroSuscriptor = parcel.readString()!!,
        rentaMensual = Monto.CREATOR.createFromParcel(parcel),
        tipoInter = PagoServicio.TipoInter.valueOf(parcel.readString()!!)
    )

    override fun newArray(size: Int) = arrayOfNulls<DeudaInter>(size)
}
