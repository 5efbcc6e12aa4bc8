/*
 * Rebuilds ConfirmarTalneTorFragment's single required argument from a Bundle, checking in turn
 * that the "datosPago" key exists, that TalneTor implements Parcelable or Serializable, and that
 * the stored value is not null.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import java.io.Serializable

data class ConfirmarTalneTorFragmentArgs(
    val datosPago: TalneTor,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmarTalneTorFragmentArgs {
            if (!bundle.containsKey("datosPago")) {
                throw IllegalArgumentException("Required argument \"datosPago\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(TalneTor::class.java) &&
                !Serializable::class.java.isAssignableFrom(TalneTor::class.java)
            ) {
                throw UnsupportedOperationException(
                    TalneTor::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // A stored null turns into the IllegalArgumentException below. A stored value of
            // another type fails earlier, with ClassCastException from the cast.
            val datosPago = bundle.get("datosPago") as TalneTor?
                ?: throw IllegalArgumentException("Argument \"datosPago\" is marked as non-null but was passed a null value.")
            return ConfirmarTalneTorFragmentArgs(
                datosPago = datosPago
            )
        }
    }
}
