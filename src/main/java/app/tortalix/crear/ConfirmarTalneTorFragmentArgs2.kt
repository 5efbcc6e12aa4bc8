/*
 * Navigation arguments for the confirmation screen, holding the required TalneTor payment data.
 * fromBundle rebuilds them from a bundle. It accepts only an entry that is present and non-null
 * and whose type is Parcelable or Serializable.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import java.io.Serializable

public data class ConfirmarTalneTorFragmentArgs2(
  public val datosPago: TalneTor,
) : NavArgs {
    override fun toString(): String {
        return "ConfirmarTalneTorMonedaExtranjeraFragmentArgs(datosPago=" + datosPago + ")"
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): ConfirmarTalneTorFragmentArgs2 {
            // Uses this class's loader, so the TalneTor entry can be unmarshalled from the
            // bundle.
            bundle.classLoader = ConfirmarTalneTorFragmentArgs2::class.java.classLoader
            val __datosPago : TalneTor?
            if (bundle.containsKey("datosPago")) {
                if (Parcelable::class.java.isAssignableFrom(TalneTor::class.java) ||
                                Serializable::class.java.isAssignableFrom(TalneTor::class.java)) {
                    // bundle.get returns the raw entry. The cast throws ClassCastException if the
                    // stored object is not a TalneTor.
                    __datosPago = bundle.get("datosPago") as TalneTor?
                } else {
                    throw UnsupportedOperationException("${TalneTor::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__datosPago == null) {
                    throw IllegalArgumentException("Argument \"datosPago\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"datosPago\" is missing and does not have an android:defaultValue")
            }
            return ConfirmarTalneTorFragmentArgs2(__datosPago)
        }
    }
}
