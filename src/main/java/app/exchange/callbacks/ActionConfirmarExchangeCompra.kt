/*
 * Describes a navigation action that carries one Exchange and packs it into a Bundle under the key
 * "datosExchange" each time the arguments are read.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

data class ActionConfirmarExchangeCompra(
    val datosExchange: Exchange
) : NavDirections {
    override val actionId = ResourceIds.action_confirmarExchangeCompra

    // A fresh bundle is built on every access.
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() = Bundle().apply {
            // Parcelable is checked first, so a type implementing both interfaces is stored with
            // putParcelable; enums are Serializable and land in the second branch.
            if (Parcelable::class.java.isAssignableFrom(Exchange::class.java)) {
                putParcelable("datosExchange", this@ActionConfirmarExchangeCompra.datosExchange as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Exchange::class.java)) {
                putSerializable("datosExchange", this@ActionConfirmarExchangeCompra.datosExchange as Serializable)
            } else {
                // This failure only shows up when arguments is read, not when the action is
                // constructed.
                throw UnsupportedOperationException(Exchange::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
}
