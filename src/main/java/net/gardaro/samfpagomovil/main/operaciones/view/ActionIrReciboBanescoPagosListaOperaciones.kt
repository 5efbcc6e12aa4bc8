/*
 * Navigation action that carries a ReciboBanescoPagos to the receipt screen. The arguments getter
 * puts the receipt into a new Bundle under the key reciboBanescoPagos, which
 * ReciboBanescoPagosFragmentArgs.fromBundle expects.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos

data class ActionIrReciboBanescoPagosListaOperaciones(val reciboBanescoPagos: ReciboBanescoPagos) : NavDirections {

    override val arguments: Bundle
        get() {
            return Bundle().apply {
                val recibo = reciboBanescoPagos
                // Parcelable is checked first, so a type implementing both is stored as a
                // parcelable, and a type implementing neither throws when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(ReciboBanescoPagos::class.java)) {
                    putParcelable("reciboBanescoPagos", recibo as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ReciboBanescoPagos::class.java)) {
                    putSerializable("reciboBanescoPagos", recibo as Serializable)
                } else throw UnsupportedOperationException(
                    "${ReciboBanescoPagos::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }

    /**
     * Id of the graph action that the navigation controller follows.
     */
    override val actionId: Int = R.id.action_irReciboBanescoPagosListaOperaciones
}
