/*
 * Describes a navigation action that carries a Moneda and an optional OrdenDeCompra. Reading
 * arguments builds a new Bundle each time, choosing Parcelable before Serializable for each value
 * based on its declared class.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra

data class ActionRealizarExchangeOrdenDeCompra(val moneda: Moneda, val ordenDeCompra: OrdenDeCompra?) : NavDirections {

    override val arguments: Bundle
        get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Moneda::class.java)) {
                result.putParcelable("moneda", moneda as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                result.putSerializable("moneda", moneda as Serializable)
            } else {
                // Moneda is required, so reading arguments fails if its class implements neither
                // interface.
                throw UnsupportedOperationException(Moneda::class.java.name + " must implement Parcelable or Serializable or must be an" +
                                " Enum.")
            }
            // A null ordenDeCompra is still written under its key as a null value, because the
            // cast to a nullable type accepts null.
            if (Parcelable::class.java.isAssignableFrom(OrdenDeCompra::class.java)) {
                result.putParcelable("ordenDeCompra", ordenDeCompra as Parcelable?)
            } else {
                // Unlike moneda, nothing is thrown if OrdenDeCompra implements neither interface,
                // and the key is then left out of the Bundle.
                if (Serializable::class.java.isAssignableFrom(OrdenDeCompra::class.java)) {
                    result.putSerializable("ordenDeCompra", ordenDeCompra as Serializable?)
                }
            }
            return result
        }

    override val actionId: Int = ResourceIds.action_realizarExchangeOrdenDeCompra
}
