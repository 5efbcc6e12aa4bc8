/*
 * Navigation action for action_confirmarExchangeVenta that carries one Exchange under the key
 * "datosExchange", the same key that ConfirmarExchangeFragmentArgs.fromBundle reads. A fresh
 * Bundle is built on every read of arguments, and equality and hashing depend only on
 * datosExchange.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import java.io.Serializable

class ActionConfirmarExchangeVenta(val datosExchange: Exchange) : NavDirections {
    override val actionId: Int = ResourceIds.action_confirmarExchangeVenta

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check is on the declared class, not the instance. Parcelable is tried before
            // Serializable, and if Exchange implements neither, every read of arguments throws.
            if (Parcelable::class.java.isAssignableFrom(Exchange::class.java)) {
                result.putParcelable("datosExchange", this.datosExchange as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Exchange::class.java)) {
                result.putSerializable("datosExchange", this.datosExchange as Serializable)
            } else {
                throw UnsupportedOperationException(Exchange::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance is never equal.
        if (other == null || this.javaClass != other.javaClass) return false

        other as ActionConfirmarExchangeVenta

        if (datosExchange != other.datosExchange) return false

        return true
    }

    override fun hashCode(): Int {
        return this.datosExchange.hashCode()
    }

    override fun toString(): String {
        return "ActionConfirmarExchangeVenta(datosExchange=$datosExchange)"
    }
}
