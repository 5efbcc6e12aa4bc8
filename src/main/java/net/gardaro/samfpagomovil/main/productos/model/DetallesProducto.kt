/*
 * Pairs a product with its list of movements and tracks whether it needs refreshing. actualizar
 * sends the same XML both to the product's balance update and to TransaccionXmlParser for the
 * movements. Where the staleness is stored depends on the product type.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser

@Keep
data class DetallesProducto(
    val producto: Producto,
    var movimientos: List<Transaccion>,
    private var _requiereActualizar: Boolean = true
) : Parcelable {

    /**
     * For an account this is the stored flag. For a credit card it is derived: stale unless both
     * hasDetallesTDC1 and hasDetallesTDC2 are true. Any other product type throws on read, while
     * writes are ignored.
     */
    var requiereActualizar: Boolean
        get() = when (producto) {
            is CuentaBancaria -> _requiereActualizar
            is TarjetaDeCredito -> !producto.hasDetallesTDC1 || !producto.hasDetallesTDC2
            else -> error("Propiedad 'requiereActualizar' no definida para el producto: $producto")
        }

        set(value) {
            when (producto) {
                is CuentaBancaria -> _requiereActualizar = value
                is TarjetaDeCredito -> {
                    // Setting false marks both card details as present, and setting true clears
                    // both.
                    producto.hasDetallesTDC1 = !value
                    producto.hasDetallesTDC2 = !value
                }
                else -> {}
            }
        }

    /**
     * The product's balances are updated in place and the movements list is replaced. The method
     * returns this so calls can be chained.
     */
    fun actualizar(xml: String): DetallesProducto {
        producto.actualizarSaldos(xml)

        val esTDC = producto is TarjetaDeCredito
        val monedaProducto = producto.moneda

        movimientos = TransaccionXmlParser.parseTransacciones(xml, esTDC, monedaProducto)

        // Marking both details present makes requiereActualizar read false for cards.
        if (producto is TarjetaDeCredito) {
            producto.hasDetallesTDC1 = true
            producto.hasDetallesTDC2 = true
        }

        return this
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(producto, flags)
        dest.writeInt(movimientos.size)
        movimientos.forEach { dest.writeParcelable(it, flags) }
        // Only the private flag is written, as 1 or 0, and it is read back with != 0. For cards,
        // this getter's value does not come from that flag.
        dest.writeInt(if (_requiereActualizar) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DetallesProducto> = object : Parcelable.Creator<DetallesProducto> {
            // Fields are read in the order writeToParcel writes them. The cast to Producto throws
            // if the product parcel was null.
            override fun createFromParcel(parcel: Parcel) = DetallesProducto(
                parcel.readParcelable<Producto>(Producto::class.java.classLoader) as Producto,
                List(parcel.readInt()) { parcel.readParcelable<Transaccion>(Transaccion::class.java.classLoader)!! },
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<DetallesProducto?> = arrayOfNulls(size)
        }
    }
}
