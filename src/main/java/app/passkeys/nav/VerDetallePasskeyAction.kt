/*
 * Navigation directions for action_verDetallePasskey that carry one Passkey under the "passkey"
 * argument key.
 */
package app.passkeys.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import java.io.Serializable

data class VerDetallePasskeyAction(
    val passkey: Passkey
) : NavDirections {
    override val actionId: Int = ResourceIds.action_verDetallePasskey

    override val arguments: Bundle
        get() {
            // The Bundle is built anew on each read of arguments. Parcelable is tested before
            // Serializable, so a Passkey implementing both is stored as Parcelable, and one
            // implementing neither makes every read throw UnsupportedOperationException.
            val bundle = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Passkey::class.java)) {
                bundle.putParcelable("passkey", this.passkey as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Passkey::class.java)) {
                bundle.putSerializable("passkey", this.passkey as Serializable)
            } else {
                throw UnsupportedOperationException("${Passkey::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            return bundle
        }

    override fun toString(): String {
        return "ActionVerDetallePasskey(passkey=$passkey)"
    }
}
