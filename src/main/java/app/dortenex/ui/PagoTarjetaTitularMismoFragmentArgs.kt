/*
 * Rebuilds the fragment's optional TarjetaDeCredito argument from a Bundle and gives null when the
 * "tarjetaPagar" key is absent.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import java.io.Serializable

data class PagoTarjetaTitularMismoFragmentArgs(
    val tarjetaPagar: TarjetaDeCredito? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PagoTarjetaTitularMismoFragmentArgs {
            var tarjetaPagar: TarjetaDeCredito?
            if (bundle.containsKey("tarjetaPagar")) {
                // The type check only runs when the key is present, so a missing key never throws.
                // A key stored with a null value also yields null, while a value of another type
                // fails the cast with ClassCastException.
                if (!Parcelable::class.java.isAssignableFrom(TarjetaDeCredito::class.java) && !Serializable::class.java.isAssignableFrom(
                        TarjetaDeCredito::class.java
                    )) {
                    throw UnsupportedOperationException(TarjetaDeCredito::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                tarjetaPagar = bundle.get("tarjetaPagar") as TarjetaDeCredito?
            } else {
                tarjetaPagar = null
            }
            return PagoTarjetaTitularMismoFragmentArgs(tarjetaPagar)
        }
    }
}
