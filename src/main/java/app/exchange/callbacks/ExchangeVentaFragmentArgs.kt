/*
 * Typed arguments for the sale screen, holding a non-null Moneda. fromBundle reads the "moneda"
 * entry and rejects a missing key, a null value or a Moneda class that is neither Parcelable nor
 * Serializable. Equality and hashing depend only on moneda.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.comun.model.Moneda
import java.io.Serializable

class ExchangeVentaFragmentArgs(
    val moneda: Moneda
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this.javaClass != other.javaClass) return false

        other as ExchangeVentaFragmentArgs

        if (moneda != other.moneda) return false

        return true
    }

    override fun hashCode(): Int {
        return this.moneda.hashCode()
    }

    override fun toString(): String {
        return "ExchangeVentaFragmentArgs(moneda=$moneda)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExchangeVentaFragmentArgs {
            // The class loader is set first so a Parcelable or Serializable Moneda can be
            // unmarshalled with the app's classes.
            bundle.classLoader = ExchangeVentaFragmentArgs::class.java.classLoader
            val __moneda : Moneda?
            if (bundle.containsKey("moneda")) {
                if (Parcelable::class.java.isAssignableFrom(Moneda::class.java) ||
                    Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
                    // A value of another type stored under "moneda" fails this cast with a
                    // ClassCastException.
                    __moneda = bundle.get("moneda") as Moneda?
                } else {
                    throw UnsupportedOperationException(Moneda::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__moneda == null) {
                    throw IllegalArgumentException("Argument \"moneda\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"moneda\" is missing and does not have an android:defaultValue")
            }
            return ExchangeVentaFragmentArgs(__moneda)
        }
    }
}
