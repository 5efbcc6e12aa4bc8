/*
 * Holds the one required navigation argument of the passkey detail screen and rebuilds it from a
 * Bundle. fromBundle throws IllegalArgumentException when the "passkey" key is absent or holds
 * null, and UnsupportedOperationException when Passkey is neither Parcelable nor Serializable.
 */
package app.passkeys.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import java.io.Serializable

data class DetallePasskeyFragmentArgs(
    val passkey: Passkey,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetallePasskeyFragmentArgs {
            // The class loader is set before the lookup so that a Passkey stored in the bundle can
            // be unmarshalled with this class's loader.
            if (!bundle.apply { classLoader = DetallePasskeyFragmentArgs::class.java.classLoader }.containsKey("passkey")) {
                throw IllegalArgumentException("Required argument \"passkey\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(Passkey::class.java) &&
                !Serializable::class.java.isAssignableFrom(Passkey::class.java)
            ) {
                throw UnsupportedOperationException(Passkey::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Because containsKey already ruled out a missing key, a null here means the key is
            // present with a null value.
            val passkey = bundle.get("passkey") as Passkey?
            if (passkey != null) {
                return DetallePasskeyFragmentArgs(passkey)
            }
            throw IllegalArgumentException("Argument \"passkey\" is marked as non-null but was passed a null value.")
        }
    }
}
