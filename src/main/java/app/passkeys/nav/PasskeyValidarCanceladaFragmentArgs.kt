/*
 * Reads and holds the two navigation arguments of the cancelled-validation screen, which are the
 * signing action and whether alternative validation is allowed, and compares instances by both
 * values.
 */
package app.passkeys.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class PasskeyValidarCanceladaFragmentArgs(
    val accion: PasskeysViewModel.AccionValidarPasskey.Firmar,
    val permitirValidacionAlternativa: Boolean,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PasskeyValidarCanceladaFragmentArgs {
            // Sets the bundle's class loader to this class's own before any lookup, so the stored
            // action can be unparcelled. The passed bundle itself is changed.
            if (!bundle.apply { classLoader = PasskeyValidarCanceladaFragmentArgs::class.java.classLoader }.containsKey("accionFirmarPasskey"))
                throw IllegalArgumentException("Required argument \"accionFirmarPasskey\" is missing and does not have an android:defaultValue")

            // This runtime guard checks that the action type is Parcelable or Serializable; if it
            // is neither, every call throws UnsupportedOperationException, even when the key is
            // present.
            if (!Parcelable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java)
                && !Serializable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java))
                throw UnsupportedOperationException(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")

            // A key that is present but holds null is rejected separately from a missing key.
            val accionFirmarPasskey = bundle.get("accionFirmarPasskey") as PasskeysViewModel.AccionValidarPasskey.Firmar?
            if (accionFirmarPasskey == null)
                throw IllegalArgumentException("Argument \"accionFirmarPasskey\" is marked as non-null but was passed a null value.")

            // The Boolean has no default, so a missing key throws, while a present one is read
            // with getBoolean.
            if (!bundle.containsKey("permitirValidacionAlternativa"))
                throw IllegalArgumentException("Required argument \"permitirValidacionAlternativa\" is missing and does not have an android:defaultValue")

            return PasskeyValidarCanceladaFragmentArgs(accionFirmarPasskey, bundle.getBoolean("permitirValidacionAlternativa"))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasskeyValidarCanceladaFragmentArgs) return false
        if (accion != other.accion) return false
        if (permitirValidacionAlternativa != other.permitirValidacionAlternativa) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accion.hashCode()
        // For example, if accion hashes to 5 and the flag is true, the result is 31*5 + 1231 =
        // 1386, because Boolean true hashes to 1231.
        result = 31 * result + permitirValidacionAlternativa.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the bundle key name accionFirmarPasskey for the accion field.
        return "PasskeyValidarCanceladaFragmentArgs(" +
                "accionFirmarPasskey=" + accion +
                ", permitirValidacionAlternativa=" + permitirValidacionAlternativa +
                ")"
    }
}
