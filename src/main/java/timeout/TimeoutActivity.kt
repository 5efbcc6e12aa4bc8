/*
 * Base activity that registers with the application as a timeout listener while alive and shows
 * the inactivity warning when told to. It also turns the dialog's Continue result into a
 * session-extension request. Several paths cast this to MainActivity, so any other subclass fails
 * at those casts.
 */
package timeout

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.dialog.AppUtils
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.main.MainActivity
import sesion.TimeoutListener

abstract class TimeoutActivity : AppCompatActivity(), TimeoutListener {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val currentApplication = application
    val app = currentApplication as SAMFApplication
    // If the session state is not at least INICIANDO, the activity logs out and finishes instead
    // of registering.
    if (app.estado.esAlMenos(SAMFApplication.EstadoSesion.INICIANDO)) {
      app.listeners.add(this)
    } else {
      Log.v("i", "onTimeout")
      (this as MainActivity).logout(true)
      finish()
    }

    // "Continuar" in the warning asks to extend the session on the server.
    supportFragmentManager.setFragmentResultListener(extendSessionRequestKey, this) { _, result ->
      if (result.getBoolean(extendSessionResultKey)) {
        (this as MainActivity).getViewModel().extenderSesion()
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    val currentApplication = application
    val app = currentApplication as SAMFApplication
    // Unregistering here stops the application from calling back into a destroyed activity.
    app.listeners.remove(this)
  }

  /** The session closed by inactivity: back to login with the timeout notice. */
  fun cerrarSesionPorInactividad() {
    (this as MainActivity).logout(true)
  }

  override fun onTimeoutWarning() {
    Log.v("i", "onTimeoutWarning")

    // Only a resumed activity shows the dialog; in any other state the warning is ignored.
    if (lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
      Log.v("i", "-- Resumed: true. Mostrando dialog")
      currentFocus?.clearFocus()
      AppUtils.hideKeyboard(this)
      val transaction = supportFragmentManager.beginTransaction()
      // If a dialog with this tag already exists, this returns early so a second warning is not
      // shown.
      supportFragmentManager.findFragmentByTag(dialogTag)?.let { return }
      transaction.addToBackStack(null)
      InactivityWarningDialog().show(transaction, dialogTag)
    }
  }

  companion object {

    private val simpleName = TimeoutActivity::class.java.simpleName

    val dialogTag = "$simpleName:dialog_timeout_warning_tag"

    val extendSessionRequestKey = "$simpleName:extender_sesion_request_key"

    val extendSessionResultKey = "$simpleName:extender_sesion_result_key"
  }
}
