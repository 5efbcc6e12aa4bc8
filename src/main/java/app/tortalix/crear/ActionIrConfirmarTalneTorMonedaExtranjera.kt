/*
 * Navigation directions that carry one TalneTor, under the key "datosPago", along the
 * action_irConfirmarTalneTorMonedaExtranjera action.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import java.io.Serializable

data class ActionIrConfirmarTalneTorMonedaExtranjera(
    val datosPago: TalneTor,
) : NavDirections {

    override val actionId: Int =
        ResourceIds.action_irConfirmarTalneTorMonedaExtranjera

    /**
     * A new Bundle is built on every read. Parcelable is tested first, so a TalneTor that
     * implements both Parcelable and Serializable is stored as a Parcelable. If it implements
     * neither, the exception is thrown when arguments is read, not when the directions are
     * created.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            when {
                Parcelable::class.java.isAssignableFrom(TalneTor::class.java) ->
                    putParcelable("datosPago", datosPago as Parcelable)

                Serializable::class.java.isAssignableFrom(TalneTor::class.java) ->
                    putSerializable("datosPago", datosPago as Serializable)

                else -> throw UnsupportedOperationException(
                    TalneTor::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }

}
