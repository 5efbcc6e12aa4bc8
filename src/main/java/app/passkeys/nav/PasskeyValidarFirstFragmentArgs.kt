/*
 * Holds the arguments of the passkey validation screen: a required Firmar action and a flag that
 * defaults to false. fromBundle rebuilds the arguments from a Bundle. It rejects a missing or null
 * action and uses false when the flag is absent.
 */
package app.passkeys.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import java.io.Serializable

data class PasskeyValidarFirstFragmentArgs(
    val accionFirmarPasskey: PasskeysViewModel.AccionValidarPasskey.Firmar,
    val permitirValidacionAlternativa: Boolean = false
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PasskeyValidarFirstFragmentArgs) {
            return false
        }
        if (this.accionFirmarPasskey != other.accionFirmarPasskey) {
            return false
        }
        return this.permitirValidacionAlternativa == other.permitirValidacionAlternativa
    }

    override fun hashCode(): Int {
        var result = this.accionFirmarPasskey.hashCode()
        result = 31 * result + this.permitirValidacionAlternativa.hashCode()
        return result
    }

    override fun toString(): String {
        return "PasskeyValidarFirstFragmentArgs(accionFirmarPasskey=" + this.accionFirmarPasskey + ", permitirValidacionAlternativa=" + this.permitirValidacionAlternativa + ")"
    }

    companion object {
        /**
         * JvmStatic makes fromBundle callable as a static method from Java.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyValidarFirstFragmentArgs {
            // Setting the class loader to this class's own loader lets bundle.get resolve the
            // Firmar class while unparcelling.
            bundle.classLoader = PasskeyValidarFirstFragmentArgs::class.java.classLoader
            val containsAccion = bundle.containsKey("accionFirmarPasskey")
            val hasAccion: Boolean
            if (containsAccion) {
                // The type check runs only when the key is present. It throws
                // UnsupportedOperationException if Firmar is neither Parcelable nor Serializable.
                if (!Parcelable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java) && !Serializable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java)) {
                    throw UnsupportedOperationException(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                hasAccion = true
            } else {
                hasAccion = false
            }

            val accion: PasskeysViewModel.AccionValidarPasskey.Firmar?
            if (hasAccion) {
                // A key that is present but holds null fails here with the non-null message. A
                // missing key leaves accion null and fails below with the missing-argument
                // message. Both failures are IllegalArgumentException.
                accion = bundle.get("accionFirmarPasskey") as PasskeysViewModel.AccionValidarPasskey.Firmar?
                if (accion == null) {
                    throw IllegalArgumentException("Argument \"accionFirmarPasskey\" is marked as non-null but was passed a null value.")
                }
            } else {
                accion = null
            }

            if (accion == null) {
                throw IllegalArgumentException("Required argument \"accionFirmarPasskey\" is missing and does not have an android:defaultValue")
            } else {
                val permitir: Boolean
                // For example, a Bundle with only accionFirmarPasskey gives permitir false, and
                // one that also has permitirValidacionAlternativa set to true gives true.
                if (bundle.containsKey("permitirValidacionAlternativa")) {
                    permitir = bundle.getBoolean("permitirValidacionAlternativa")
                } else {
                    permitir = false
                }

                return PasskeyValidarFirstFragmentArgs(accion, permitir)
            }
        }
    }
}
