/*
 * Describes navigation to the Digitel payment confirmation, carrying one PagoServicio; as a data
 * class, two instances are equal when their payments are equal.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio

data class ActionConfirmarPagoServicioDigitel(
    val datosPagoServicio: PagoServicio
) : NavDirections {

    override val actionId: Int = ResourceIds.action_confirmarPagoServicioDigitel

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check is made against the PagoServicio class, so each access builds a new Bundle
            // the same way. If the class is neither Parcelable nor Serializable, every access
            // throws.
            if (Parcelable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                result.putParcelable("datosPagoServicio", this.datosPagoServicio as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                result.putSerializable("datosPagoServicio", this.datosPagoServicio as Serializable)
            } else {
                throw UnsupportedOperationException(PagoServicio::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
}
