/*
 * Reacts to three events of the online login screen, picked by the kind fixed at construction.
 * Kind 0 validates the typed user name after a click and, if it passes, starts the authentication
 * request through the fragment's view model. Kind 1 navigates to the security-questions action
 * when given Unit. Any other kind handles a SAMFException by its status. Each call casts its
 * argument to the type its kind expects, so a mismatched argument throws ClassCastException. All
 * state is read and written through the fragment's binding and view model.
 */
package activacion.handlers

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.ActionIrErrorActivity
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineLoginFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.activacion.viewmodel.fetchUsuario
import net.gardaro.samfpagomovil.error.model.SAMFException

class OnlineLoginHandler(
    private val fragment: ActivacionOnlineLoginFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        return when (kind) {
            0 -> {
                fragment.let { q: ActivacionOnlineLoginFragment ->
                    p1 as View
                    fun logica(view: View) {
                        // The checks run in order and the first failure wins: a blank name, then
                        // any of the listed characters, then a length above the usuario_len
                        // resource. Null means the name passed. With a limit of 10, an
                        // 11-character name without those characters gets the length message with
                        // 10 filled in.
                        val error = run {
                            val v = q.binding.usernameField.text.toString()
                            if (v.isBlank())
                                q.getString(R.string.act_online_login_edittext_usuario_error_vacio)
                            else
                                if (v.count { it in "&#%;:\"'()" } > 0)
                                    q.getString(R.string.act_online_login_edittext_usuario_error_caracteres_invalidos)
                                else
                                    if (v.length > q.resources.getInteger(R.integer.usuario_len))
                                        q.getString(
                                            R.string.act_online_login_edittext_usuario_error_longitud,
                                            q.resources.getInteger(R.integer.usuario_len)
                                        )
                                    else
                                        null
                        }

                        // When the name is valid, clearing isErrorEnabled removes any earlier
                        // message. On error, the chain sets the text, then focuses the field and
                        // opens the keyboard.
                        q.binding.usernameLayout.isErrorEnabled = error != null
                        error?.let {
                            q.binding.usernameLayout.error = it
                        }?.let {
                            q.binding.usernameField
                        }?.let(AppUtils::focusAndShowKeyboard)

                        if (error == null) {
                            // Focus moves to the root layout, off the input field, before the
                            // request starts.
                            q.binding.layout.requestFocus()

                            // The text is read into a local so the request block uses the value
                            // that was just validated.
                            val usuario = q.binding.usernameField.text.toString()
                            // The AUTENTICAR request type, the loading holder and the response
                            // holder go to launchLoading, together with a block that calls
                            // fetchUsuario with the name.
                            q.viewModel.launchLoading(
                                q.viewModel.solicitudMutable,
                                TipoSolicitud.AUTENTICAR,
                                q.viewModel.respuestaMutable
                            ) {
                                fetchUsuario(usuario)
                            }
                        }

                    }
                    logica(p1)
                }.let { Unit }
            }
            1 -> {
                fragment.let { q: ActivacionOnlineLoginFragment ->
                    fun logica(resultado: Unit) {
                        // An action-only direction passes no arguments to the next destination.
                        NavHostFragment.findNavController(q).navigate(
                            ActionOnlyNavDirections(R.id.action_irPreguntasDeSeguridad)
                        )
                    }
                    logica(p1 as Unit)
                }.let { Unit }
            }
            else -> {
                fragment.let { q: ActivacionOnlineLoginFragment ->
                    fun logica(error: SAMFException) {
                        // A recoverable error keeps this screen and shows a dialog, so the
                        // activity must be a FragmentActivity. An irrecoverable error opens the error
                        // screen and finishes the activity.
                        when(error.status) {
                            SAMFException.Status.RECUPERABLE -> {
                                Log.e(ActivacionOnlineLoginFragment.logTag, error.toString(), error)

                                // The dialog tag is the fragment's log tag plus a fixed suffix.
                                DialogHelper.showSamfError(
                                    q.activity as FragmentActivity,
                                    ActivacionOnlineLoginFragment.logTag + ":error_login_activacion",
                                    error
                                )
                            }

                            SAMFException.Status.IRRECUPERABLE -> {
                                // The error goes to the error screen as the action's payload, and
                                // only after that navigation is the current activity finished.
                                NavHostFragment.findNavController(q).navigate(
                                    ActionIrErrorActivity(error)
                                )

                                (q.activity as Activity).finish()
                            }
                        }
                    }
                    logica(p1 as SAMFException)
                }.let { Unit }
            }
        }
    }
}
