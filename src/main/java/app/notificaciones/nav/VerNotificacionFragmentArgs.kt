/*
 * Reads the required notificacion argument out of a navigation Bundle and throws whenever it
 * cannot produce a non-null value.
 */
package app.notificaciones.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import java.io.Serializable

data class VerNotificacionFragmentArgs(public val notificacion: Notificacion) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VerNotificacionFragmentArgs {
      bundle.classLoader = VerNotificacionFragmentArgs::class.java.classLoader
      val notificacion : Notificacion?
      if (bundle.containsKey("notificacion")) {
        // The check is on the Notificacion class itself, so an argument type that is neither
        // Parcelable nor Serializable fails with UnsupportedOperationException even when the key
        // is present.
        if (Parcelable::class.java.isAssignableFrom(Notificacion::class.java) ||
            Serializable::class.java.isAssignableFrom(Notificacion::class.java)) {
          // A key that is present but holds null is rejected, because the property is non-null.
          notificacion = bundle.get("notificacion") as Notificacion?
          if (notificacion == null) {
            throw IllegalArgumentException("""Argument "notificacion" is marked as non-null but was passed a null value.""")
          }
        } else {
          throw UnsupportedOperationException(Notificacion::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key throws, since the argument has no default value to fall back on.
        throw IllegalArgumentException("Required argument \"notificacion\" is missing and does not have an android:defaultValue")
      }
      return VerNotificacionFragmentArgs(notificacion)
    }
  }
}
