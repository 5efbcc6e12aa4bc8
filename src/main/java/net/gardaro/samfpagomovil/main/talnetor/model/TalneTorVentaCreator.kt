/*
 * Rebuilds a TalneTor.Venta from a Parcel by reading, in a fixed sequence, two CuentaBancaria, two
 * BigDecimal values, six Monto values and two strings. Each read starts where the previous one
 * stopped, so the writer must emit exactly this sequence. newArray supplies the typed array that
 * Parcelable needs.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

class TalneTorVentaCreator : Parcelable.Creator<TalneTor.Venta> {

    override fun createFromParcel(parcel: Parcel): TalneTor.Venta {
        // The CREATOR is called directly instead of through readParcelable, so no class name is
        // read first. The writer must therefore have stored the account with writeToParcel, not
        // writeParcelable.
        val cuentaOrigen: CuentaBancaria = parcel.run {
            CuentaBancaria.CREATOR.createFromParcel(parcel)
        }
        val cuentaDestino: CuentaBancaria = parcel.run {
            CuentaBancaria.CREATOR.createFromParcel(parcel)
        }
        // readSerializable returns Object, and the cast throws if the stored value is null or is
        // not a BigDecimal.
        val tasaVenta: BigDecimal = parcel.run {
            readSerializable() as BigDecimal
        }

        val porcentajeComision: BigDecimal = parcel.run {
            readSerializable() as BigDecimal
        }
        // Six Monto values follow in this order: comisionExchange, comisionTalneTor,
        // impuestoExchange, impuestoTalneTor, subTotal, montoTotal.
        val comisionExchange: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        val comisionTalneTor: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        val impuestoExchange: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        val impuestoTalneTor: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        val subTotal: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        val montoTotal: Monto = parcel.run {
            Monto.CREATOR.createFromParcel(parcel)
        }
        // A null description makes the !! below throw NullPointerException.
        val descripcionOrigen = parcel.readString()
        val descripcionDestino = parcel.readString()

        val talneTorVenta = TalneTor.Venta(
            cuentaOrigen = cuentaOrigen,
            cuentaDestino = cuentaDestino,
            tasaVenta = tasaVenta,
            porcentajeComisionExchange = porcentajeComision,
            comisionExchange = comisionExchange,
            comisionTalneTor = comisionTalneTor,
            impuestoExchange = impuestoExchange,
            impuestoTalneTor = impuestoTalneTor,
            subTotal = subTotal,
            montoTotal = montoTotal,
            descripcionOrigen = descripcionOrigen!!,
            descripcionDestino = descripcionDestino!!
        )
        return talneTorVenta
    }

    override fun newArray(size: Int): Array<TalneTor.Venta?> {
        return arrayOfNulls<TalneTor.Venta>(size)
    }
}
