/*
 * Rebuilds an Oferta from a parcel by reading, in order, a Monto, two BigDecimal values, three
 * more Monto and a string.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.Oferta

class OfertaCreator : Parcelable.Creator<Oferta> {
    override fun createFromParcel(parcel: Parcel): Oferta {
        // The two BigDecimal values come back through Java serialization. A null throws at !!, and
        // any other type throws ClassCastException.
        return Oferta(
            Monto.CREATOR.createFromParcel(parcel),
            parcel.readSerializable()!! as BigDecimal,
            parcel.readSerializable()!! as BigDecimal,
            Monto.CREATOR.createFromParcel(parcel),
            Monto.CREATOR.createFromParcel(parcel),
            Monto.CREATOR.createFromParcel(parcel),
            parcel.readString()!!
        )
    }

    override fun newArray(size: Int): Array<Oferta?> {
        return arrayOfNulls(size)
    }
}
