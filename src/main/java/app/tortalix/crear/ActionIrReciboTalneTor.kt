/*
 * Navigation directions to the TalneTor receipt screen. They carry the payment result and pack it
 * into the argument bundle along with two notification flags, both always true. Equality depends
 * on the result alone, and the hash folds in the two constant flags.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import java.io.Serializable

public class ActionIrReciboTalneTor(
  public val resultadoTalneTor: ResultadoTalneTor,
) : NavDirections {
  public override val actionId: Int = R.id.action_irReciboTalneTor

  @Suppress("CAST_NEVER_SUCCEEDS")
  public override val arguments: Bundle
    get() {
      val result = Bundle()
      // The result is stored as Parcelable when its class implements Parcelable, and as
      // Serializable otherwise. A class that implements neither makes every read of arguments
      // throw UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(ResultadoTalneTor::class.java)) {
        result.putParcelable("resultadoTalneTor", this.resultadoTalneTor as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ResultadoTalneTor::class.java)) {
        result.putSerializable("resultadoTalneTor", this.resultadoTalneTor as Serializable)
      } else {
        throw UnsupportedOperationException(ResultadoTalneTor::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // Both notification flags are always sent enabled
      result.putBoolean("notificarSMS", true)
      result.putBoolean("notificarVibracion", true)
      return result
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ActionIrReciboTalneTor) return false

    if (resultadoTalneTor != other.resultadoTalneTor) return false
    return true
  }

  override fun hashCode(): Int {
    var result = resultadoTalneTor.hashCode()
    // The two constant flags are folded in with the usual 31 multiplier. They shift every hash the
    // same way, so they never change which instances collide.
    result = 31 * result + true.hashCode()
    result = 31 * result + true.hashCode()
    return result
  }

  override fun toString(): String {
    return "ActionIrReciboTalneTor(resultadoTalneTor=" + resultadoTalneTor +
        ", notificarSMS=true, notificarVibracion=true)"
  }
}
