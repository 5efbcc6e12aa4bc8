/*
 * Navigation directions for action_confirmarTransferenciaTercerosMismo, carrying one Transferencia
 * under the key "datosTransferencia".
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.os.Parcelable
import net.gardaro.samfpagomovil.R
import androidx.navigation.NavDirections
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import java.io.Serializable

data class ActionConfirmarTransferenciaTercerosMismo(
    val datosTransferencia: Transferencia
) : NavDirections {
    override val arguments: Bundle
        get() {
            // A new Bundle is built on every read of arguments.
            val result = Bundle()
            // The branch depends on the declared Transferencia class, not the instance, so every
            // read takes the same path. Parcelable wins when both apply, and when neither applies
            // each read throws UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(
                    Transferencia::class.java
                )
            ) {
                result.putParcelable(
                    "datosTransferencia", this.datosTransferencia as Parcelable
                )
            } else if (Serializable::class.java.isAssignableFrom(
                    Transferencia::class.java
                )
            ) {
                result.putSerializable(
                    "datosTransferencia", this.datosTransferencia as Serializable
                )
            } else {
                throw UnsupportedOperationException(
                    Transferencia::class.java.name +
                        " must implement Parcelable or Serializable or must" +
                        " be an Enum."
                )
            }
            return result
        }

    override val actionId: Int = R.id.action_confirmarTransferenciaTercerosMismo
}
