package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import java.io.Serializable

/**
 * Navigation action to the frequent-payment creation screen; tortaLix is its only argument.
 */
data class ActionCrearTortaLixReciboTalneTor(
    val tortaLix: TortaLix?,
) : NavDirections {
    override val actionId: Int =
        ResourceIds
            .action_crearTortaLixReciboTalneTor

    override val arguments: Bundle
        get() {
            val result = Bundle()

            // A null tortaLix is still put under the key. If TortaLix were neither
            // Parcelable nor Serializable, the bundle would be empty.
            if (Parcelable::class.java.isAssignableFrom(TortaLix::class.java)) {
                result.putParcelable("tortaLix", this.tortaLix)
            } else if (Serializable::class.java.isAssignableFrom(TortaLix::class.java)) {
                result.putSerializable("tortaLix", this.tortaLix as Serializable?)
            }

            return result
        }
}
