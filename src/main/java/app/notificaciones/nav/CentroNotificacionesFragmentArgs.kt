/*
 * Reads the optional notificaciones array argument out of a navigation Bundle.
 */
package app.notificaciones.nav

import android.os.Bundle
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

data class CentroNotificacionesFragmentArgs(
  val notificaciones: Array<Notificacion>?
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CentroNotificacionesFragmentArgs {
      // The class loader is set so the bundle can rebuild Notificacion parcelables.
      bundle.classLoader = CentroNotificacionesFragmentArgs::class.java.classLoader
      val notificaciones = if (bundle.containsKey("notificaciones")) {
        // A missing key and a null array both give null; an element that is not a Notificacion
        // throws ClassCastException.
        bundle.getParcelableArray("notificaciones")?.map { it as Notificacion }?.toTypedArray()
      } else {
        null
      }
      return CentroNotificacionesFragmentArgs(notificaciones)
    }
  }
}
