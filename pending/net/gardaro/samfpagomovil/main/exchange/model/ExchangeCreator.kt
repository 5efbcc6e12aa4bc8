/*
 * Rebuilds an Exchange from a parcel by reading every field in one fixed sequence that must match
 * the write order. The sequence is two CuentaBancaria, a Tipo by enum name, a Monto, then strings
 * and flags, and a ServicioCambio by name. Last come three optional nested objects, each preceded
 * by an int presence marker.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.DatosCVA
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.LimitesServicioCambio
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.Oferta
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.ServicioCambio
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.Tipo
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class ExchangeCreator : Parcelable.Creator<Exchange> {
    override fun createFromParcel(parcel: Parcel): Exchange {
        // Booleans are stored as ints, where any nonzero value is true. For the optional Oferta,
        // LimitesServicioCambio and DatosCVA, a marker of 0 yields null and reads nothing more,
        // while a marker of 1 makes the nested creator consume that object's fields. Both valueOf
        // calls throw IllegalArgumentException if the stored name matches no constant.
        return Exchange(
            CuentaBancaria.CREATOR.createFromParcel(parcel),
            CuentaBancaria.CREATOR.createFromParcel(parcel),
            Tipo.valueOf(parcel.readString()!!),
            Monto.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            ServicioCambio.valueOf(parcel.readString()!!),
            if (parcel.readInt() != 0) Oferta.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) LimitesServicioCambio.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) DatosCVA.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0,
        )
    }

    override fun newArray(size: Int): Array<Exchange?> {
        return arrayOfNulls(size)
    }
}
