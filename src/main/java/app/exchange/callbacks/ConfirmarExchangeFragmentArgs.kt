/*
 * Typed arguments for the confirmation screen, holding a non-null Exchange. fromBundle rebuilds
 * them from the "datosExchange" entry that ActionConfirmarExchangeVenta writes. Any entry that is
 * missing, null or of an unsupported type fails with an exception rather than giving a partial
 * object.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import java.io.Serializable

class ConfirmarExchangeFragmentArgs(
  val datosExchange: Exchange
) : NavArgs {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this.javaClass != other.javaClass) return false

    other as ConfirmarExchangeFragmentArgs

    if (datosExchange != other.datosExchange) return false

    return true
  }

  override fun hashCode(): Int {
    return this.datosExchange.hashCode()
  }

  override fun toString(): String {
    return "ConfirmarExchangeFragmentArgs(datosExchange=$datosExchange)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmarExchangeFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal the Exchange with the app's classes
      // before get is called.
      bundle.classLoader = ConfirmarExchangeFragmentArgs::class.java.classLoader
      val __datosExchange : Exchange?
      if (bundle.containsKey("datosExchange")) {
        if (Parcelable::class.java.isAssignableFrom(Exchange::class.java) ||
            Serializable::class.java.isAssignableFrom(Exchange::class.java)) {
          // A value of another type under this key fails this cast with a ClassCastException.
          __datosExchange = bundle.get("datosExchange") as Exchange?
        } else {
          throw UnsupportedOperationException(Exchange::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__datosExchange == null) {
          throw IllegalArgumentException("Argument \"datosExchange\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"datosExchange\" is missing and does not have an android:defaultValue")
      }
      return ConfirmarExchangeFragmentArgs(__datosExchange)
    }
  }
}
