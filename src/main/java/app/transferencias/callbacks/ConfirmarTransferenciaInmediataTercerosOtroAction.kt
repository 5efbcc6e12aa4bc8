/*
 * Builds the navigation directions that carry one Transferencia through the
 * confirmarTransferenciaInmediataTercerosOtro action. A new arguments Bundle is built on each
 * read. It stores the transfer under the key datosTransferencia, as a Parcelable if the class
 * implements Parcelable and otherwise as a Serializable. Being a data class, two actions with
 * equal transfers are equal.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import java.io.Serializable

data class ConfirmarTransferenciaInmediataTercerosOtroAction(val transferencia: Transferencia) :
  NavDirections {
  override val actionId: Int = ResourceIds.action_confirmarTransferenciaInmediataTercerosOtro

  override val arguments: Bundle
    get() = Bundle().apply {
      when {
        // Parcelable is checked first, so a class that implements both interfaces is always stored
        // with putParcelable. The receiving side must read it as a Parcelable.
        Parcelable::class.java.isAssignableFrom(Transferencia::class.java) -> {
          putParcelable("datosTransferencia", transferencia as Parcelable)
        }

        Serializable::class.java.isAssignableFrom(Transferencia::class.java) -> {
          putSerializable("datosTransferencia", transferencia as Serializable)
        }

        else -> {
          // The check is made on the class, not on the instance, so if it is reached it fails for
          // every transfer alike.
          throw UnsupportedOperationException(Transferencia::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      }
    }

  /**
   * The label uses the bundle key name datosTransferencia, not the property name transferencia.
   */
  override fun toString(): String =
    "ActionConfirmarTransferenciaInmediataTercerosOtro(datosTransferencia=$transferencia)"
}
