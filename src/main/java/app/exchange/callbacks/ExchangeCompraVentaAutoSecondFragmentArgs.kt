/*
 * Rebuilds the typed arguments of a screen that receives an Exchange from a navigation Bundle.
 * fromBundle sets the class loader, requires the "exchange" key and reads the value whichever
 * serialization was used. It then rejects null, so a returned object always holds a non-null
 * Exchange.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.exchange.model.Exchange

data class ExchangeCompraVentaAutoSecondFragmentArgs(val exchange: Exchange) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExchangeCompraVentaAutoSecondFragmentArgs {
            // Setting the class loader before any read lets the Bundle unmarshal app classes such
            // as Exchange when the value is fetched.
            bundle.classLoader = ExchangeCompraVentaAutoSecondFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("exchange")) {
                throw IllegalArgumentException("Required argument \"exchange\" is missing and does not have an android:defaultValue")
            }
            val exchange: Exchange? = if (Parcelable::class.java.isAssignableFrom(Exchange::class.java) ||
                    Serializable::class.java.isAssignableFrom(Exchange::class.java)) {
                bundle.get("exchange") as Exchange?
            } else {
                throw UnsupportedOperationException(Exchange::class.java.name + " must implement Parcelable or Serializable or must" +
                                " be an Enum.")
            }
            if (exchange == null) {
                throw IllegalArgumentException("Argument \"exchange\" is marked as non-null but was passed a null value.")
            }
            return ExchangeCompraVentaAutoSecondFragmentArgs(exchange)
        }
    }
}
