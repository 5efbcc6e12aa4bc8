package net.gardaro.samfpagomovil.main.exchange.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.IntAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Monto

/**
 * Orden de compra de un servicio de cambio.
 *
 * @property servicioCambio Tipo de servicio de cambio; se serializa como "tipoMetodo".
 * @property cantidad Cantidad de la orden.
 * @property montoDisponible Importe disponible; al deserializarse se toma en USD.
 */
@Keep
@Serializable
data class OrdenDeCompra(
    @SerialName("tipoMetodo")
    @Serializable(with = ServicioCambioSerializer::class)
    val servicioCambio: Exchange.ServicioCambio,
    @Serializable(with = IntAsStringSerializer::class)
    val cantidad: Int,
    @Serializable(with = MontoSerializer::class)
    val montoDisponible: Monto,
) : Parcelable {

    /**
     * Fields must be written in the order OrdenDeCompraCreator reads them: enum name, then
     * cantidad, then the Monto's own fields. A change on either side shifts every value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parcel stores the enum name, while JSON stores the id, so renaming a constant
        // changes what the creator's valueOf accepts.
        parcel.writeString(servicioCambio.name)
        parcel.writeInt(cantidad)
        montoDisponible.writeToParcel(parcel, flags)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val TAG = "OrdenDeCompra"

        @JvmField
        val CREATOR: Parcelable.Creator<OrdenDeCompra> = OrdenDeCompraCreator()
    }

}
