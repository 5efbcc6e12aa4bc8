/*
 * Navigation action for action_irReciboExchange that carries a ResultadoOperacion under
 * "resultadoOperacion" together with a notificarVibracion flag. The flag is fixed at true and is
 * not a constructor parameter. The Bundle is rebuilt on each read of arguments.
 */
package app.exchange.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import java.io.Serializable

class ActionIrReciboExchange(val resultadoOperacion: ResultadoOperacion) : NavDirections {
  override val actionId: Int = ResourceIds.action_irReciboExchange

  override val arguments: Bundle
    get() {
      val result = Bundle()
      // Every instance sends true, so the flag cannot be set from the caller.
      result.putBoolean("notificarVibracion", true)
      // Parcelable is checked first on the declared class; a class that implements neither
      // interface makes every read of arguments throw.
      if (Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
        result.putParcelable("resultadoOperacion", this.resultadoOperacion as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
        result.putSerializable("resultadoOperacion", this.resultadoOperacion as Serializable)
      } else {
        throw UnsupportedOperationException(ResultadoOperacion::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this.javaClass != other.javaClass) return false

    other as ActionIrReciboExchange

    // Only resultadoOperacion is compared, because the flag is the same constant in every
    // instance.
    if (resultadoOperacion != other.resultadoOperacion) return false
    return true
  }

  override fun hashCode(): Int {
    var result = resultadoOperacion.hashCode()
    // Mixing in the hash of the constant true keeps hashing consistent with equals: equal results
    // always give equal hashes.
    result = 31 * result + true.hashCode()
    return result
  }

  override fun toString(): String {
    return "ActionIrReciboExchange(resultadoOperacion=$resultadoOperacion, notificarVibracion=${true})"
  }
}
