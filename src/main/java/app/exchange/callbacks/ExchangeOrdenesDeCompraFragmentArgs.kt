/*
 * Reads the required Moneda argument out of a navigation Bundle through fromBundle, rejecting a
 * missing key, an unsupported type or a null value.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda

data class ExchangeOrdenesDeCompraFragmentArgs(val moneda: Moneda) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExchangeOrdenesDeCompraFragmentArgs {
            bundle.classLoader = ExchangeOrdenesDeCompraFragmentArgs::class.java.classLoader
            // A key that is present but holds null passes this check and is rejected further down
            // with a different message.
            if (!bundle.containsKey("moneda")) {
                throw IllegalArgumentException("Required argument \"moneda\" is missing and does not have an android:defaultValue")
            }
            // The type check runs on the class and only decides whether reading is allowed.
            // bundle.get returns the stored value either way, and the cast throws
            // ClassCastException if another type sits under the key.
            val moneda: Moneda? = if (Parcelable::class.java.isAssignableFrom(Moneda::class.java) ||
                    Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                bundle.get("moneda") as Moneda?
            } else {
                throw UnsupportedOperationException(Moneda::class.java.name + " must implement Parcelable or Serializable or must be an" +
                                " Enum.")
            }
            if (moneda == null) {
                throw IllegalArgumentException("Argument \"moneda\" is marked as non-null but was passed a null value.")
            }
            return ExchangeOrdenesDeCompraFragmentArgs(moneda)
        }
    }
}
