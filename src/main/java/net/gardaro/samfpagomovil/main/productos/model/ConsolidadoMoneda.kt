/*
 * Groups product details under one currency and makes the group Parcelable. writeToParcel writes
 * the currency, then the list size, then each detail in list order. CREATOR reads them back in
 * that same order, so the two must change together.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.model.Moneda

@Keep
data class ConsolidadoMoneda(
    val moneda: Moneda,
    val detallesProductos: List<DetallesProducto>
) : Parcelable {

    /**
     * Any currency other than BOLIVARES counts as foreign.
     */
    val isMonedaExtranjera: Boolean
        get() = moneda != Moneda.BOLIVARES

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        moneda.writeToParcel(dest, flags)
        dest.writeInt(detallesProductos.size)
        detallesProductos.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ConsolidadoMoneda> = object : Parcelable.Creator<ConsolidadoMoneda> {
            override fun createFromParcel(parcel: Parcel): ConsolidadoMoneda {
                val moneda = Moneda.CREATOR.createFromParcel(parcel)
                // The count written before the details says how many to read; an empty list writes
                // 0 and comes back empty.
                val detallesProductos = List(parcel.readInt()) { DetallesProducto.CREATOR.createFromParcel(parcel) }
                return ConsolidadoMoneda(moneda, detallesProductos)
            }

            override fun newArray(size: Int): Array<ConsolidadoMoneda?> = arrayOfNulls(size)
        }
    }
}
