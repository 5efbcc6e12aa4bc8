/*
 * Describes the navigation to the transfer receipt: the action ID plus a Bundle carrying the
 * operation result and a vibration flag that is always true. Equality and hashing depend only on
 * the result, since the flag never varies.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import net.gardaro.samfpagomovil.R
import java.io.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

/**
 * Implementación de [NavDirections] para la acción que navega al recibo de la transferencia.
 */
class ActionIrReciboTransferencia(
    val resultadoOperacion: ResultadoOperacion
) : NavDirections {

    override val actionId: Int = R.id.action_irReciboTransferencia

    override val arguments: Bundle
        get() {
            val notificarVibracion = true
            return Bundle().apply {
                // The type check runs, and a new Bundle is built, on every read of arguments.
                // Parcelable is tried before Serializable, and a type that is neither throws
                // instead of navigating.
                if (Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                    putParcelable("resultadoOperacion", resultadoOperacion as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                    putSerializable("resultadoOperacion", resultadoOperacion as Serializable)
                } else {
                    throw UnsupportedOperationException(ResultadoOperacion::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                putBoolean("notificarVibracion", notificarVibracion)
            }
        }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ActionIrReciboTransferencia -> false
            resultadoOperacion != other.resultadoOperacion -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        val notificarVibracion = true
        var result = resultadoOperacion.hashCode()
        // Folds in the constant flag: with a result hash of 10 this gives 31 * 10 + 1231 (the hash
        // of true) = 1541.
        result = 31 * result + notificarVibracion.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActionIrReciboTransferencia(resultadoOperacion=$resultadoOperacion, notificarVibracion=true)"
    }
}
