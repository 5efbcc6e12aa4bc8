/*
 * Rebuilds a TarjetaPrepagada from a Parcel by reading values in the same order that
 * TarjetaPrepagada.writeToParcel writes them. Each read advances the parcel's position, so
 * reordering either side misaligns every later field.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda

class TarjetaPrepagadaCreator : Parcelable.Creator<TarjetaPrepagada>
{
    override fun createFromParcel(parcel: Parcel): TarjetaPrepagada
    {
        // A null string, a serializable that is not a BigDecimal, or an unknown StatusCandado name
        // throws here instead of yielding a card.
        return TarjetaPrepagada(
            numero = parcel.readString()!!,
            tipoProducto = parcel.readString()!!,
            descripcion = parcel.readString()!!,
            codigoProducto = parcel.readString()!!,
            moneda = Moneda.CREATOR.createFromParcel(parcel),
            _saldo = parcel.readSerializable() as BigDecimal,
            _saldoDiferido = parcel.readSerializable() as BigDecimal,
            statusCandado = TarjetaPrepagada.StatusCandado.valueOf(parcel.readString()!!),
            numeroCuenta = parcel.readString()!!,
            codigoTarjeta = parcel.readString()!!,
            isTarjetaVirtual = parcel.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<TarjetaPrepagada?> {
        return arrayOfNulls(size)
    }
}
