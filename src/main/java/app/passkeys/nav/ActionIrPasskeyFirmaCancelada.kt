/*
 * Defines a navigation action to action_irPasskeyFirmaCancelada that carries a Firmar signing
 * action and an alternative-validation flag. Its arguments are written under the same keys that
 * PasskeyValidarFirstFragmentArgs.fromBundle reads, and its equality, hashing and text depend on
 * those two properties alone.
 */
package app.passkeys.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import java.io.Serializable

data class ActionIrPasskeyFirmaCancelada(
    val accionFirmarPasskey: PasskeysViewModel.AccionValidarPasskey.Firmar,
    val permitirValidacionAlternativa: Boolean = false
) : NavDirections {
    override val actionId: Int get() {
        return ResourceIds.action_irPasskeyFirmaCancelada
    }

    /**
     * A new Bundle is built on every read, so changing a returned Bundle has no effect on later
     * reads.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        // Parcelable is checked first, so a Firmar class that implements both interfaces is stored
        // with putParcelable. If it implements neither, reading arguments throws
        // UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java)) {
            result.putParcelable("accionFirmarPasskey", this.accionFirmarPasskey as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java)) {
            result.putSerializable("accionFirmarPasskey", this.accionFirmarPasskey as Serializable?)
        } else {
            throw UnsupportedOperationException(PasskeysViewModel.AccionValidarPasskey.Firmar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // The flag is always written, even when it is false, so the receiving side never has to
        // fall back to its default.
        result.putBoolean("permitirValidacionAlternativa", this.permitirValidacionAlternativa)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ActionIrPasskeyFirmaCancelada) {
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
        return "ActionIrPasskeyFirmaCancelada(accionFirmarPasskey=" + this.accionFirmarPasskey + ", permitirValidacionAlternativa=" + this.permitirValidacionAlternativa + ")"
    }
}
