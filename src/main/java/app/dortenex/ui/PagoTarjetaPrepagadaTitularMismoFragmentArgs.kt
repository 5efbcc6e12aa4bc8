/*
 * Rebuilds this screen's navigation arguments from a Bundle. fromBundle requires the
 * "tarjetaPagar" key and reads the card from it. It throws on a missing key, a null value, or a
 * card type that is neither Parcelable nor Serializable.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import java.io.Serializable

data class PagoTarjetaPrepagadaTitularMismoFragmentArgs(
    val tarjetaPagar: TarjetaPrepagada
) : NavArgs {

    companion object {
        /**
         * Recupera los argumentos desde un Bundle.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PagoTarjetaPrepagadaTitularMismoFragmentArgs {
            // The bundle gets this class's class loader before any read so that it can restore
            // TarjetaPrepagada, an app class, when unparcelling.
            bundle.classLoader = PagoTarjetaPrepagadaTitularMismoFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("tarjetaPagar")) {
                throw IllegalArgumentException("Required argument \"tarjetaPagar\" is missing and does not have an android:defaultValue")
            }

            // Obtén el valor del argumento desde el Bundle
            val tarjetaPagar: TarjetaPrepagada = when {
                Parcelable::class.java.isAssignableFrom(TarjetaPrepagada::class.java) -> {
                    // The cast fails with ClassCastException if the key holds some other type. A
                    // stored null passes through to the elvis check, which turns it into
                    // IllegalArgumentException.
                    bundle.get("tarjetaPagar") as TarjetaPrepagada?
                }

                Serializable::class.java.isAssignableFrom(TarjetaPrepagada::class.java) -> {
                    bundle.get("tarjetaPagar") as TarjetaPrepagada?
                }

                else -> throw UnsupportedOperationException("${TarjetaPrepagada::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            } ?: throw IllegalArgumentException("Argument \"tarjetaPagar\" is marked as non-null but was passed a null value.")

            return PagoTarjetaPrepagadaTitularMismoFragmentArgs(tarjetaPagar)
        }
    }
}
