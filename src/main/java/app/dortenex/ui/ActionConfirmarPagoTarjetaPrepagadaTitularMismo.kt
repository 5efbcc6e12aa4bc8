/*
 * Describes the navigation to the payment confirmation screen, carrying the payment data and a
 * title resource. The arguments getter packs both into a Bundle under the keys "datosPagoTarjeta"
 * and "titulo", and the receiving screen must read them with the same keys.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import java.io.Serializable

data class ActionConfirmarPagoTarjetaPrepagadaTitularMismo(
    val datosPagoTarjeta: PagoTarjeta,
    val titulo: Int
) : NavDirections {

    /**
     * Define el ID de la acción.
     */
    override val actionId: Int = ResourceIds.action_confirmarPagoTarjetaPrepagadaTitularMismo

    /**
     * Convierte los argumentos en un Bundle para la navegación.
     */
    override val arguments: Bundle
        get() {
            val result = Bundle()

            // Maneja correctamente los tipos Parcelable o Serializable
            when {
                // Parcelable is checked first, so a PagoTarjeta type that implements both
                // interfaces is stored as Parcelable. The checks look at the class, not the value,
                // so every instance takes the same branch.
                Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java) -> {
                    result.putParcelable("datosPagoTarjeta", datosPagoTarjeta)
                }

                Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java) -> {
                    result.putSerializable("datosPagoTarjeta", datosPagoTarjeta as Serializable)
                }

                else -> throw UnsupportedOperationException("${PagoTarjeta::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }

            // titulo holds a string resource ID and is stored as a plain int.
            result.putInt("titulo", titulo)

            return result
        }
}
