/*
 * Rebuilds ParametrosMonedaExtranjera from a Parcel by reading four maps in a fixed order:
 * descriptions per exchange type, disallowed products per type, exchange methods per currency, and
 * service limits per currency. Each map is an int count followed by that many key/value pairs.
 * List values carry their own count first. The writing side must use exactly this order and
 * layout, or later reads pick up the wrong bytes.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

/**
 * Crea los parámetros de moneda extranjera a partir de un [Parcel]
 */
class ParametrosMonedaExtranjeraCreator : Parcelable.Creator<ParametrosMonedaExtranjera> {
    override fun createFromParcel(parcel: Parcel): ParametrosMonedaExtranjera {
        // This local helper reads an int count, then for each entry reads the key before the value
        // and puts them into the receiver. A count of zero or less leaves the map empty, and a
        // repeated key keeps the last value.
        fun <Key, Value> MutableMap<Key, Value>.readObject(
            readObject: () -> Key, readMap: () -> Value
        ) = apply {
            repeat(times = parcel.readInt()) {
                put(readObject(), readMap())
            }
        }

        return ParametrosMonedaExtranjera(
            descripcionesExchange = mutableMapOf<Exchange.Tipo, DescripcionesFondos>().readObject(
                readObject = { Exchange.Tipo.valueOf(parcel.readString()!!) },
                readMap = { DescripcionesFondos.CREATOR.createFromParcel(parcel) }
            ),
            productosExchangeNoPermitidos = mutableMapOf<Exchange.Tipo, List<String>>().readObject(
                readObject = { Exchange.Tipo.valueOf(parcel.readString()!!) },
                readMap = { parcel.createStringArrayList()!! }
            ),
            limitesMetodoCambio = mutableMapOf<Moneda, MutableList<ParametrosMonedaExtranjera.MetodoCambio>>().readObject(
                readObject = { Moneda.CREATOR.createFromParcel(parcel) },
                readMap = {
                    ArrayList<ParametrosMonedaExtranjera.MetodoCambio>().apply {
                        // Each currency's list is preceded by its own count. For example, a count
                        // of 2 reads two MetodoCambio entries back to back.
                        repeat(times = parcel.readInt()) {
                            add(ParametrosMonedaExtranjera.MetodoCambio.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            ),
            limitesServicio = mutableMapOf<Moneda, MutableList<LimiteServicio>>().readObject(
                readObject = { Moneda.CREATOR.createFromParcel(parcel) },
                readMap = {
                    ArrayList<LimiteServicio>().apply {
                        repeat(times = parcel.readInt()) {
                            add(LimiteServicio.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<ParametrosMonedaExtranjera>(size=size)
}
