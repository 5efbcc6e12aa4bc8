package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Moneda

/*
Un patrón estudiado para crear objetos que sirven de referencia como "null" cuando se necesita
trabajar sobre su genérica para crea bloques de código que obtienen datos de los objetos.
Esto ayuda a reducir código que alguno pueda colocar dentro de un bloque if para resolver el null
 */
object ProductoVacio : Producto()
{

    //region Parcelable.Creator
    @JvmField
    val CREATOR: Parcelable.Creator<ProductoVacio> = object : Parcelable.Creator<ProductoVacio> {
        // Reads back the int that writeToParcel writes.
        override fun createFromParcel(parcel: Parcel) = ProductoVacio.also { parcel.readInt() }

        override fun newArray(size: Int) = arrayOfNulls<ProductoVacio>(size)
    }
    //endregion

    override val numero: String = "0"

    override val tipoProducto: String = "0"

    override val descripcion: String = "0"

    override val codigoProducto: String = "0"

    override val moneda: Moneda = Moneda("USD")

    /**
     * The placeholder has no balances, so the xml is ignored.
     */
    override fun actualizarSaldos(xml: String) {
    }

    override fun describeContents() = 0

    /**
     * The masked number is empty rather than a masked "0".
     */
    override fun numeroEnmascarado() = ""

    /**
     * Only the int 1 is written. None of the fields above go into the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
