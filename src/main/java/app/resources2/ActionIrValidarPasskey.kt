/*
 * Describes a navigation action to passkey validation that carries a Firmar action and a flag
 * allowing alternative validation. The arguments getter packs both into a fresh Bundle each time
 * it is read, and equality and hashing cover both fields.
 */
package app.resources2

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel.AccionValidarPasskey

class ActionIrValidarPasskey(
    val accionFirmarPasskey: AccionValidarPasskey.Firmar,
    val permitirValidacionAlternativa: Boolean
) : NavDirections {
    override val actionId = ResourceIds.action_irValidarPasskey

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Storage is chosen from the Firmar class, not the instance. A class that is neither
            // Parcelable nor Serializable throws before the boolean is added.
            if (Parcelable::class.java.isAssignableFrom(AccionValidarPasskey.Firmar::class.java)) {
                result.putParcelable("accionFirmarPasskey", this.accionFirmarPasskey as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AccionValidarPasskey.Firmar::class.java)) {
                result.putSerializable("accionFirmarPasskey", this.accionFirmarPasskey as Serializable)
            } else {
                throw UnsupportedOperationException(AccionValidarPasskey.Firmar::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putBoolean("permitirValidacionAlternativa", this.permitirValidacionAlternativa)
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionIrValidarPasskey) return false
        if (accionFirmarPasskey != other.accionFirmarPasskey) return false
        if (permitirValidacionAlternativa != other.permitirValidacionAlternativa) return false
        return true
    }

    override fun hashCode(): Int {
        var result = accionFirmarPasskey.hashCode()
        // Combines both fields with the usual 31 multiplier; Boolean.hashCode gives 1231 for true
        // and 1237 for false. For example, if accionFirmarPasskey hashes to 7 and the flag is
        // true, the result is 31 * 7 + 1231 = 1448.
        result = 31 * result + permitirValidacionAlternativa.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionIrValidarPasskey(accionFirmarPasskey=$accionFirmarPasskey, permitirValidacionAlternativa=$permitirValidacionAlternativa)"
    }
}
