/*
 * Describes a navigation action that carries one Exchange to its destination. The arguments getter
 * builds a fresh Bundle on every read. It stores the value under the key "datosExchange" as
 * Parcelable when the Exchange class implements it, otherwise as Serializable.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

data class ActionConfirmarExchangeCompraVentaAuto(val datosExchange: Exchange) : NavDirections {

    override val arguments: Bundle
        get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Exchange::class.java)) {
                result.putParcelable("datosExchange", datosExchange as Parcelable)
            } else {
                if (Serializable::class.java.isAssignableFrom(Exchange::class.java)) {
                    result.putSerializable("datosExchange", datosExchange as Serializable)
                } else {
                    // This is thrown when arguments is read, not at construction, if Exchange
                    // implements neither interface. The checks test the declared class, not the
                    // instance.
                    throw UnsupportedOperationException(Exchange::class.java.name + " must implement Parcelable or Serializable" +
                                    " or must be an Enum.")
                }
            }
            return result
        }

    override val actionId: Int = ResourceIds.action_confirmarExchangeCompraVentaAuto
}
