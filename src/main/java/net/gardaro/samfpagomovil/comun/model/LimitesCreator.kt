package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/** Límites de monto y tasas de cambio */
class LimitesCreator : Parcelable.Creator<ParametrosMonedaExtranjera.MetodoCambio.Limites> {
    /**
     * Order must match the writing side: sale min/max amounts, sale min/max/suggested rates, then
     * the same for buying. A non-BigDecimal value fails at the cast.
     */
    override fun createFromParcel(parcel: Parcel): ParametrosMonedaExtranjera.MetodoCambio.Limites {
        return ParametrosMonedaExtranjera.MetodoCambio.Limites(
            minimoVenta = Monto.CREATOR.createFromParcel(parcel),
            maximoVenta = Monto.CREATOR.createFromParcel(parcel),
            tasaMinimaVenta = parcel.readSerializable() as BigDecimal,
            tasaMaximaVenta = parcel.readSerializable() as BigDecimal,
            tasaSugeridaVenta = parcel.readSerializable() as BigDecimal,
            minimoCompra = Monto.CREATOR.createFromParcel(parcel),
            maximoCompra = Monto.CREATOR.createFromParcel(parcel),
            tasaMinimaCompra = parcel.readSerializable() as BigDecimal,
            tasaMaximaCompra = parcel.readSerializable() as BigDecimal,
            tasaSugeridaCompra = parcel.readSerializable() as BigDecimal,
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<ParametrosMonedaExtranjera.MetodoCambio.Limites>(size)
}
