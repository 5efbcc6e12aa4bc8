/*
 * Reads back what OrdenDeCompra.writeToParcel writes, in the same order: the enum name, cantidad
 * as an int, then the Monto.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.ServicioCambio

class OrdenDeCompraCreator : Parcelable.Creator<OrdenDeCompra> {
    override fun createFromParcel(parcel: Parcel): OrdenDeCompra {
        // valueOf throws IllegalArgumentException if the stored name is not a current
        // ServicioCambio constant.
        return OrdenDeCompra(
            ServicioCambio.valueOf(parcel.readString()!!),
            parcel.readInt(),
            Monto.CREATOR.createFromParcel(parcel)
        )
    }

    override fun newArray(size: Int): Array<OrdenDeCompra?> {
        return arrayOfNulls(size)
    }
}
