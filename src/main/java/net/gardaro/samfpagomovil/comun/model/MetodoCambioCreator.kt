/*
 * Rebuilds a MetodoCambio from a Parcel in a fixed order: service enum name, person type name, the
 * nested limits, then an int flag for active.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

/** Crea un método de cambio (servicio) de moneda extranjera a partir de un [Parcel] */
class MetodoCambioCreator : Parcelable.Creator<ParametrosMonedaExtranjera.MetodoCambio> {
    /**
     * valueOf throws IllegalArgumentException on an unknown name, and !! throws on a null string.
     * Any nonzero int reads as active.
     */
    override fun createFromParcel(parcel: Parcel) = ParametrosMonedaExtranjera.MetodoCambio(
        servicioCambio = Exchange.ServicioCambio.valueOf(parcel.readString()!!),
        tipoPersona = TipoPersona.valueOf(parcel.readString()!!),
        limites = ParametrosMonedaExtranjera.MetodoCambio.Limites.CREATOR.createFromParcel(parcel),
        isActivo = parcel.readInt() != 0
    )

    override fun newArray(size: Int) = arrayOfNulls<ParametrosMonedaExtranjera.MetodoCambio>(size)
}
