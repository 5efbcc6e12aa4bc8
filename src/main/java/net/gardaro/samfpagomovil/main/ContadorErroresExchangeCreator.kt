/*
 * Rebuilds a ContadorErroresExchange from a Parcel by reading an Exchange.Tipo name and then two
 * ints, so the writer must write them in that same order.
 */
package net.gardaro.samfpagomovil.main

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

internal class tipo : Parcelable.Creator<BancaMovilActivityViewModel.ContadorErroresExchange> {
    override fun newArray(size: Int) = arrayOfNulls<BancaMovilActivityViewModel.ContadorErroresExchange?>(size)

    /**
     * A missing string throws on !!, and an unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    override fun createFromParcel(parcel: Parcel) = BancaMovilActivityViewModel.ContadorErroresExchange(
            Exchange.Tipo.valueOf(parcel.readString()!!),
            parcel.readInt(),
            parcel.readInt())
}
