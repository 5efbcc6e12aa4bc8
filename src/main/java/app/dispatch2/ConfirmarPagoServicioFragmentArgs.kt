/*
 * Holds the single required navigation argument of the confirmation screen, a PagoServicio, and
 * rebuilds it from a Bundle through fromBundle. Equality, hashing and the string form all depend
 * only on that one value.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs

class ConfirmarPagoServicioFragmentArgs(@JvmField val datosPagoServicio: PagoServicio) : NavArgs {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true;
    }
    if (other !is ConfirmarPagoServicioFragmentArgs) {
      return false;
    }
    if (datosPagoServicio != other.datosPagoServicio) {
      return false;
    }
    return true;
  }

  override fun hashCode(): Int = datosPagoServicio.hashCode()

  override fun toString(): String = "ConfirmarPagoServicioFragmentArgs(datosPagoServicio=" + datosPagoServicio + ")"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmarPagoServicioFragmentArgs {
      val __datosPagoServicio : PagoServicio?;
      // The class loader is set before any read so that the Parcelable PagoServicio can be
      // unmarshalled with this class's loader.
      bundle.setClassLoader(ConfirmarPagoServicioFragmentArgs::class.java.classLoader)
      if (bundle.containsKey("datosPagoServicio")) {
        if (Parcelable::class.java.isAssignableFrom(PagoServicio::class.java) || Serializable::class.java.isAssignableFrom(PagoServicio::class.java)) {
          __datosPagoServicio = BundleCompat.getParcelable(bundle, "datosPagoServicio", PagoServicio::class.java);
        } else {
          throw UnsupportedOperationException("${PagoServicio::class.java.name} must implement Parcelable or Serializable or must be an Enum.");
        };
      } else {
        // A missing key is treated as an error rather than filled with a default, because the
        // argument declares no default value.
        throw IllegalArgumentException("Required argument \"datosPagoServicio\" is missing and does not have an android:defaultValue");
      };
      // A key that is present but holds null is rejected here, so the constructor always receives
      // a non-null PagoServicio.
      if (__datosPagoServicio == null) {
        throw IllegalArgumentException("Argument \"datosPagoServicio\" is marked as non-null but was passed a null value.");
      };
      return ConfirmarPagoServicioFragmentArgs(__datosPagoServicio);
    }
  }
}
