/*
 * Navigation directions to the confirmation screen, packing the payment under the argument name
 * datosPago.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import app.resources2.ResourceIds

data class ConfirmarTalneTorAction(
    val talneTor: TalneTor
) : NavDirections {
    override val actionId: Int = ResourceIds.action_confirmarTalneTor
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The type check runs at runtime on each read of arguments. Parcelable is preferred
            // over Serializable, and a type implementing neither makes every read throw.
            if (Parcelable::class.java.isAssignableFrom(TalneTor::class.java)) {
                result.putParcelable("datosPago", this.talneTor as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(TalneTor::class.java)) {
                result.putSerializable("datosPago", this.talneTor as Serializable)
            } else {
                throw UnsupportedOperationException(TalneTor::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override fun toString(): String = "ActionConfirmarTalneTor(datosPago=" + talneTor + ")"
}
