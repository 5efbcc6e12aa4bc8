/*
 * Rebuilds the single required Moneda argument from a navigation Bundle. It rejects a missing key,
 * a null value, or a Moneda type that cannot be stored in a Bundle.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.comun.model.Moneda
import java.io.Serializable

data class CompraVentaAutoFirstArgs(val moneda: Moneda) : NavArgs {

    override fun toString(): String = "ExchangeCompraVentaAutoFirstFragmentArgs(moneda=$moneda)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CompraVentaAutoFirstArgs {
            // Setting the class loader lets the Bundle unparcel app classes such as Moneda.
            bundle.classLoader = CompraVentaAutoFirstArgs::class.java.classLoader
            if (!bundle.containsKey("moneda")) {
                throw IllegalArgumentException("Required argument \"moneda\" is missing and does not have an android:defaultValue")
            }
            val moneda: Moneda
            if (Parcelable::class.java.isAssignableFrom(Moneda::class.java) || Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                // A key that is present but holds null throws here, separately from the
                // missing-key case above.
                moneda = bundle.get("moneda") as Moneda? ?: throw IllegalArgumentException("Argument \"moneda\" is marked as non-null but was passed a null value.")
            } else {
                throw UnsupportedOperationException(Moneda::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return CompraVentaAutoFirstArgs(moneda)
        }
    }
}
