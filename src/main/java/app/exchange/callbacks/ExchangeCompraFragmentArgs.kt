/*
 * Rebuilds a set of navigation arguments from a Bundle: a required Moneda and an optional
 * OrdenDeCompra. fromBundle checks each key and verifies at runtime that the declared type can be
 * stored in a Bundle, then casts the stored value. A missing or null moneda throws, while a
 * missing ordenDeCompra becomes null.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra

data class ExchangeCompraFragmentArgs(
    val moneda: Moneda,
    val ordenDeCompra: OrdenDeCompra?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExchangeCompraFragmentArgs {
            // Setting the class loader lets custom Parcelable or Serializable classes be
            // unmarshalled when bundle.get reads them.
            bundle.classLoader = ExchangeCompraFragmentArgs::class.java.classLoader
            val __moneda : Moneda
            if (bundle.containsKey("moneda")) {
                if (!Parcelable::class.java.isAssignableFrom(Moneda::class.java) && !Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                    throw UnsupportedOperationException(Moneda::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key.
                __moneda = bundle.get("moneda") as Moneda? ?: throw IllegalArgumentException("Argument \"moneda\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"moneda\" is missing and does not have an android:defaultValue")
            }
            val __ordenDeCompra : OrdenDeCompra?
            if (bundle.containsKey("ordenDeCompra")) {
                if (!Parcelable::class.java.isAssignableFrom(OrdenDeCompra::class.java) && !Serializable::class.java.isAssignableFrom(OrdenDeCompra::class.java)) {
                    throw UnsupportedOperationException(OrdenDeCompra::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                __ordenDeCompra = bundle.get("ordenDeCompra") as OrdenDeCompra?
            } else {
                // A missing key and a stored null both give a null ordenDeCompra, and no exception
                // is thrown.
                __ordenDeCompra = null
            }
            return ExchangeCompraFragmentArgs(__moneda, __ordenDeCompra)
        }
    }
}
