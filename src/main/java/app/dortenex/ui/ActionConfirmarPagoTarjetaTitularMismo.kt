/*
 * Packs a PagoTarjeta and a title resource id into the navigation action
 * ResourceIds.action_confirmarPagoTarjetaTitularMismo, and builds a new Bundle each time arguments
 * is read.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import java.io.Serializable

data class ActionConfirmarPagoTarjetaTitularMismo(
    val datosPagoTarjeta: PagoTarjeta, val titulo: Int
) : NavDirections {
    override val actionId: Int = ResourceIds.action_confirmarPagoTarjetaTitularMismo

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is checked before Serializable, so a PagoTarjeta that implements both is
            // stored as Parcelable. One that implements neither throws
            // UnsupportedOperationException and no Bundle is returned.
            if (Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putParcelable("datosPagoTarjeta", this.datosPagoTarjeta as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putSerializable("datosPagoTarjeta", this.datosPagoTarjeta as Serializable?)
            } else {
                throw UnsupportedOperationException(PagoTarjeta::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putInt("titulo", this.titulo)
            return result
        }
}
