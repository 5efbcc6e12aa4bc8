/*
 * Holds the pending screen's single navigation argument and rebuilds it from a Bundle. Equality
 * and the hash depend only on codigoFinal; a null value hashes to 0.
 */
package activacion.handlers

import android.os.Bundle
import androidx.navigation.NavArgs

public class OnlinePendienteFragmentArgs(
  public val codigoFinal: String?,
) : NavArgs {
  override fun toString(): String = "ActivacionOnlinePendienteFragmentArgs(codigoFinal=$codigoFinal)"

  public override fun hashCode(): Int {
    return codigoFinal?.hashCode() ?: 0
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other !is OnlinePendienteFragmentArgs) return false
    if (codigoFinal != other.codigoFinal) return false
    return true
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): OnlinePendienteFragmentArgs {
      var codigoFinal: String?
      bundle.apply {
        classLoader = OnlinePendienteFragmentArgs::class.java.classLoader
        // The key must be present, but its value may be null. A missing key throws
        // IllegalArgumentException because the argument has no default value.
        if (containsKey("codigoFinal")) {
          codigoFinal = getString("codigoFinal")
        } else {
          throw IllegalArgumentException("Required argument \"codigoFinal\" is missing and does not have an android:defaultValue")
        }
      }
      return OnlinePendienteFragmentArgs(codigoFinal)
    }
  }
}
