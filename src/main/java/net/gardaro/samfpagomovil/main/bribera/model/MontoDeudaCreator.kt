/*
 * Rebuilds DeudaServicio.MontoDeuda from a Parcel, reading the amount as a Parcelable and then the
 * code and date strings.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto

/** Implementacion de `Parcelable.Creator` para [DeudaServicio.MontoDeuda]. */
class MontoDeudaCreator : Parcelable.Creator<DeudaServicio.MontoDeuda> {
    /**
     * Every field is required: a null Parcelable or string in the parcel throws
     * NullPointerException at !!.
     */
    override fun createFromParcel(parcel: Parcel) = DeudaServicio.MontoDeuda(
        monto = parcel.readParcelable<Monto>(DeudaServicio.MontoDeuda::class.java.classLoader)!!,
        codigo = parcel.readString()!!,
        fecha = parcel.readString()!!
    )

    override fun newArray(size: Int) = arrayOfNulls<DeudaServicio.MontoDeuda>(size)
}
