/*
 * Rebuilds DeudaServicio from a Parcel. It reads three MontoDeuda values through
 * MontoDeuda.CREATOR, then the additional-data Bundle.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable

/** Implementacion de `Parcelable.Creator` para [DeudaServicio]. */
class DeudaServicioCreator : Parcelable.Creator<DeudaServicio> {
    override fun createFromParcel(parcel: Parcel): DeudaServicio {
        // The three MontoDeuda reads are identical, so only their order (overdue, current, total)
        // tells them apart. A different write order would silently swap the amounts.
        return DeudaServicio(
            deudaVencida = DeudaServicio.MontoDeuda.CREATOR.createFromParcel(parcel),
            deudaVigente = DeudaServicio.MontoDeuda.CREATOR.createFromParcel(parcel),
            deudaTotal = DeudaServicio.MontoDeuda.CREATOR.createFromParcel(parcel),
            dataAdicional = parcel.readBundle(DeudaServicio::class.java.classLoader)
        )
    }

    override fun newArray(size: Int): Array<DeudaServicio?> = arrayOfNulls(size)
}
