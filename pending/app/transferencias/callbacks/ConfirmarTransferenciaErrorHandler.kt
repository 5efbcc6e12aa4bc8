/*
 * Builds a callback that reports a failed confirmation on the transfer or mobile-payment
 * confirmation screens and can send the user back to the host's start screen. The fragment's
 * runtime type picks one of three branches. Each branch logs the error under that screen's TAG and
 * shows it in a dialog tied to requestKey. Only when navigateBack is set does it also pop the back
 * stack. The error logged and shown is the one passed when the handler is built. A fragment of any
 * other type makes the callback do nothing.
 */
package app.transferencias.callbacks

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.base.R
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment

/**
 * Construye el manejador que muestra el error de la operación y, si se indica, regresa a la pantalla inicial.
 */
fun ConfirmarTransferenciaErrorHandler(
    error: SAMFException, fragment: Fragment,
    requestKey: String, navigateBack: Boolean
): (SAMFException) -> Unit = { samfException->
    when (fragment) {
        is ConfirmarTransferenciaFragment -> {
            Log.e(ConfirmarTransferenciaFragment.TAG, error.toString(), error)
            DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, requestKey, error)
            if (navigateBack) {
                // Pops down to the start destination and keeps it on the stack (inclusive false):
                // cuentasProductosFragment under MainActivity, loginMainFragment under any other
                // host. The dialog has already been requested before the screen changes.
                fragment.findNavController().popBackStack(
                    when (fragment.hostActivity) {
                        is MainActivity -> R.id.cuentasProductosFragment
                        else -> R.id.loginMainFragment
                    }, false
                )
            }
        }
        is ConfirmarTalneTorFragment -> {
            Log.e(ConfirmarTalneTorFragment.TAG, error.toString(), error)
            DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, requestKey, error)
            if (navigateBack) {
                // Under LoginActivity, the request state is refreshed and the session data is set
                // to null before the pop, so the login start screen is reached with no session
                // kept in the view model.
                if (fragment.hostActivity is LoginActivity) {
                    fragment.cuentasViewModel.actualizarEstadoSolicitud()
                    fragment.bancaMovilViewModel.sessionData = null
                }
                fragment.findNavController().popBackStack(
                    when (fragment.hostActivity) {
                        is MainActivity -> R.id.cuentasProductosFragment
                        else -> R.id.loginMainFragment
                    }, false
                )
            }
        }
        is ConfirmarTalneTorMonedaExtranjeraFragment -> {
            Log.e(ConfirmarTalneTorMonedaExtranjeraFragment.TAG, error.toString(), error)
            DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, requestKey, error)
            if (navigateBack) {
                // For this fragment, the reset runs under LoginActivity, as in the
                // ConfirmarTalneTorFragment branch.
                if (fragment.hostActivity is LoginActivity) {
                    fragment.cuentasViewModel.actualizarEstadoSolicitud()
                    // bmVm is a Lazy, so reading value here creates or fetches that view model if
                    // it was not used before.
                    fragment.bmVm.value.sessionData = null
                }
                fragment.findNavController().popBackStack(
                    when (fragment.hostActivity) {
                        is MainActivity -> R.id.cuentasProductosFragment
                        else -> R.id.loginMainFragment
                    }, false
                )
            }
        }
    }
}
