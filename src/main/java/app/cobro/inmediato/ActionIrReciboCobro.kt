/*
 * Navigation action to the receipt screen that wraps one ResultadoOperacion. Reading arguments
 * packs it under "resultadoOperacion" together with a notificarVibracion flag that is always true.
 */
package app.cobro.inmediato

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import java.io.Serializable

class ActionIrReciboCobro(
    val resultadoOperacion: ResultadoOperacion,
) : NavDirections {
    override val actionId = ResourceIds.action_irReciboCobro

    override val arguments: Bundle
        get() = Bundle().apply {
            // Parcelable is tried first and Serializable second; the check is on the class, so the
            // choice is the same for every result.
            if (Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                putParcelable("resultadoOperacion", resultadoOperacion as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                    throw UnsupportedOperationException(
                        "${ResultadoOperacion::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                    )
                } else {
                    putSerializable("resultadoOperacion", resultadoOperacion as Serializable)
                }
            }
            // This is a constant, not a constructor parameter, so every receipt reached through
            // this action asks for vibration.
            putBoolean("notificarVibracion", true)
        }

    override fun equals(other: Any?): Boolean {
        // Compares only resultadoOperacion, since the flag is identical in every instance.
        if (other is ActionIrReciboCobro) {
            if (resultadoOperacion == other.resultadoOperacion) {
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        var result: Int = resultadoOperacion.hashCode()
        // Mixes in the constant flag's hash. Because that value never changes, equal results still
        // give equal hashes, which keeps hashCode consistent with equals.
        result = result * 31 + true.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionIrReciboCobro(" +
                "resultadoOperacion=${resultadoOperacion}" +
                ", notificarVibracion=true" +
                ")"
    }
}
