/*
 * Acts on one argument in a way chosen by an integer id fixed at construction, so each instance
 * serves a single purpose for MainActivity. On every invoke the argument is cast to the type that
 * id expects, and a cast that does not match throws. Ids 2, 3, 4, 5, 7 and 18 pass their
 * SAMFException to manejarError together with a new callback carrying a follow-up id. Most of
 * those follow-ups stop observing one view-model state, log the error and show an error dialog.
 * The other ids toggle navigation menus, a badge, progress, the connection-error banner or the
 * timeout dialog.
 */
package net.gardaro.samfpagomovil.main

import android.util.Log
import android.view.View
import androidx.core.view.forEach
import androidx.fragment.app.DialogFragment
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoSolicitud
import timeout.TimeoutActivity

/**
 * The callbackId is checked again on every call and never changes, so one instance always takes
 * the same branch.
 */
class MainActivityCallback (private val activity: MainActivity, private val callbackId: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (callbackId) {

            /** Habilita o deshabilita los elementos de los menús de navegación. */
            0 -> (p1 as Boolean?)?.let { isCuentaIpab ->
                activity.binding.mainBottomNavigation.apply {
                    menu.forEach {
                        it.isEnabled = isCuentaIpab
                    }
                }
                // The foreign-currency menu gets the same enabled flag as the main menu, and a
                // null argument leaves both menus untouched.
                activity.binding.monedaExtranjeraBottomNavigation.apply {
                    menu.forEach {
                        it.isEnabled = isCuentaIpab
                    }
                }
            }

            1 -> (p1 as Int?).let { mensajes ->
                activity.lazyCallbacks.value.apply {
                    number = mensajes!!
                    // The badge shows the count only when it is above zero: for example, 3 shows
                    // the badge and 0 hides it.
                    isVisible = mensajes > 0
                }
            }
            // Follow-up id 13 stops observing exchangeDescriptionStateView before it shows its
            // dialog.
            2 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 13))
            }
            // Follow-up id 9 stops observing methodStateView.
            3 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 9))
            }
            // Follow-up id 8 stops observing limitsStateView.
            4 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 8))
            }
            // Follow-up id 10 stops observing montosPagoServicioStateView.
            5 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 10))
            }
            // Unlike the other dialog ids, id 6 removes no observers and only logs and shows the
            // dialog; id 18 routes here.
            6 -> (p1 as SAMFException).let { samfException: SAMFException ->
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_extension_sesion",
                    samfException
                )
            }
            // Follow-up id 12 stops observing accountStateView.
            7 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 12))
            }
            // Observers tied to this activity are removed before the dialog opens, so that state
            // no longer reaches the activity after the failure.
            8 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.getViewModel().limitsStateView.removeObservers(activity)
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_consulta_bancos_inmediatos",
                    samfException
                )
            }
            9 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.getViewModel().methodStateView.removeObservers(activity)
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_consulta_servicios",
                    samfException
                )
            }
            10 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.getViewModel().montosPagoServicioStateView.removeObservers(activity)
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_montos_pago_servicio",
                    samfException
                )
            }
            // The fade-out runs only on a visible view that has no animation or one that has not
            // started, so a fade already under way is not started again.
            11 -> (p1 as View).let { main ->
                if (main.visibility == View.VISIBLE
                    && (main.animation == null
                    || main.animation?.hasStarted() == false)
                ) {
                    activity.animateContentFade(false)
                }
            }
            12 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.getViewModel().accountStateView.removeObservers(activity)
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_directorio_me",
                    samfException
                )
            }
            13 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.getViewModel().exchangeDescriptionStateView.removeObservers(activity)
                Log.e("MainActivity", samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    activity,
                    "MainActivity:error_parametros_me",
                    samfException
                )
            }

            /** Toggle progress.*/
            14 -> (p1 as Boolean?)?.let { cargando ->
                if (cargando) activity.mostrarProgreso(activity.getString(R.string.main_progress_cargando))
                else activity.ocultarProgreso()
            }

            /** Toggle progress.*/
            15 -> (p1 as net.gardaro.samfpagomovil.comun.model.Cargando?)?.apply {
                // The type of request selects the progress message, and each of the five types has
                // its own text. When loading ends, progress is hidden whatever the type.
                if (isCargando) {
                    when (tipoSolicitud as TipoSolicitud) {
                        TipoSolicitud.CARGANDO -> activity.mostrarProgreso(
                            activity.getString(R.string.main_progress_cargando)
                        )
                        TipoSolicitud.EXTENDER_SESION -> activity.mostrarProgreso(
                            activity.getString(R.string.main_progress_extendiendo_sesion)
                        )
                        TipoSolicitud.ACTUALIZAR_PRODUCTOS -> activity.mostrarProgreso(
                            activity.getString(R.string.main_progress_actualizando_productos)
                        )
                        TipoSolicitud.CONSULTAR_SERVICIOS -> activity.mostrarProgreso(
                            activity.getString(R.string.main_progress_consultando_servicios)
                        )
                        TipoSolicitud.MODIFICAR_TPP -> activity.mostrarProgreso(
                            activity.getString(R.string.main_progress_modificando_tarjeta_prepagada)
                        )
                    }
                } else {
                    activity.ocultarProgreso()
                }
            }

            16 -> (p1 as Boolean?)?.apply {
                // The banner is shown when the argument is false and hidden when it is true. A
                // null argument changes nothing.
                activity.binding.errorConexionMain.visibility = if (this.not()) View.VISIBLE else View.GONE
            }

            17 -> (p1 as Unit).apply {
                // If nothing has the timeout dialog's tag, or the fragment is not a
                // DialogFragment, the safe cast leaves nothing to dismiss.
                activity.supportFragmentManager.findFragmentByTag(TimeoutActivity.dialogTag)
                    .let { fragment ->
                        (fragment as? DialogFragment)
                            ?.dismiss()
                    }
            }

            // Follow-up id 6 only logs and shows the session-extension error dialog.
            18 -> (p1 as SAMFException).let { samfException: SAMFException ->
                activity.manejarError(samfException, MainActivityCallback(activity, 6))
            }
            else -> (p1 as Int?)?.apply {
                // Any other id treats the argument as an index into consolidadosMoneda. For a
                // foreign-currency entry, the main bar gets false and the foreign bar gets true;
                // for a national entry it is the reverse.
                activity.getViewModel().consolidadosMoneda.value!![this].isMonedaExtranjera.let {
                    activity.binding.mainBottomNavigation.apply { activity.animateBottomNavigation(this, it.not(), true) }
                    activity.binding.monedaExtranjeraBottomNavigation.apply { activity.animateBottomNavigation(this, it, true) }
                }
            }
        }
    }
}
