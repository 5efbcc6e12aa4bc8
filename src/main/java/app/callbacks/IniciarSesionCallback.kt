/*
 * Dispatches, by _id, the values the login screen receives from observers and click listeners,
 * casting each to the type that id expects, so a value of any other type throws
 * ClassCastException. The branches drive the login flow: they validate the typed user and
 * password, choose between a password login and biometric activation or login, and show or hide
 * progress on the LoginActivity. They also store biometric credentials in the private bioAuth
 * preferences and move to the main screen or an error screen once a session result or error
 * arrives. The activation branches keep the final code and authData on the fragment, so that the
 * activation-complete branch can retry the login with them.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.BioAuthActivationDialog
import app.dialog.DialogHelper
import app.login.support.DeferredLoginData
import app.resources2.ActionIrErrorActivity
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.viewmodel.SolicitarActivacion
import net.gardaro.samfpagomovil.activacion.viewmodel.verifyPin
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper.Estado
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel.DatosDiferidos.Tipo
import sesion.ResultadoSesion
import java.util.regex.Pattern

class IniciarSesionCallback(private val _source: IniciarSesionFragment, private val _id: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        val __this__ = _source

        when (_id) {
            0 -> {
                // A null Cargando is ignored. This branch only reacts to the end of loading by
                // hiding progress and never shows it, unlike id 7, which also picks a progress
                // message.
                param as Cargando?
                if (param == null) return

                val listener = __this__.loginActivity
                if (!param.isCargando) {
                    (listener as LoginActivity).hideProgress()
                }
            }
            1 -> {
                (param as String)
                .run {
                    // The code is kept on the fragment until id 3 clears it after activation
                    // finishes.
                    __this__.codigoFinalReactivacion = param

                    with(__this__.activacionViewModel) {
                        // launchLoading is given the request type CODIGO_FINAL and two mutable
                        // holders, with a block that calls verifyPin on the received code.
                        launchLoading(
                            solicitudMutable,
                            ActivacionActivityViewModel.TipoSolicitud.CODIGO_FINAL,
                            solicitudActivacionMutable
                        ) { verifyPin(param) }
                    }
                }
            }
            2 -> {
                (param as SAMFException)
                .run {
                    __this__.handleError(param)
                }

                return
            }
            3 -> {
                // Reached when activation completes. The activation state and the kept final code
                // are reset before the login is retried.
                param as Unit

                __this__.activacionViewModel.limpiarEstado()
                __this__.codigoFinalReactivacion = null

                with(__this__) {
                    // If id 10 left authData behind, login is repeated with those credentials and
                    // authData is set back to NULL, so they are used only once; otherwise a new
                    // login is built from the current user and password fields.
                    if (authData != AuthData.NULL) {
                        loginViewModel.login(authData, true, false)
                        authData = AuthData.NULL
                    } else {
                        loginViewModel.iniciarSesion(
                            AuthData(
                                binding.loginIniciarSesionTextFieldUsuario.text.toString(),
                                binding.loginIniciarSesionTextFieldPassword.text.toString().toByteArray(),
                            ),
                            null,
                            null,
                            false,
                        )
                    }
                }

                return
            }
            4 -> {
                (param as SAMFException)
                .run {
                    __this__.handleError(param)
                }
            }
            5 -> {
                param as View

                // Focus is moved off the text fields to the layout before any dialog or prompt
                // below opens.
                __this__.binding.loginIniciarSesionLayout.requestFocus()
                // Each biometric state leads to exactly one action. NO_PERMITIDA does nothing,
                // SIN_ENROLAMIENTO shows an error, INACTIVA and ACTIVA_SIN_CREDENCIALES offer
                // activation, and ACTIVA_CON_CREDENCIALES passes IniciarSesionAction id 1, which
                // calls startBioAuth, to runWhenVisible.
                when (__this__.getBioAuthState()) {
                    Estado.NO_PERMITIDA -> {
                    }
                    Estado.SIN_ENROLAMIENTO -> {
                        DialogHelper.showError(
                            __this__.loginActivity as FragmentActivity,
                            IniciarSesionFragment.TAG + ":dialog_sin_biometria_enrolada",
                            __this__.getString(R.string.bio_auth_error_no_enrolada)
                        )
                    }
                    Estado.INACTIVA,
                    Estado.ACTIVA_SIN_CREDENCIALES -> {
                        // The activation dialog is shown on the activity's fragment manager under
                        // a tag built from the fragment's TAG.
                        BioAuthActivationDialog().show(
                            (__this__.loginActivity as FragmentActivity).supportFragmentManager,
                            IniciarSesionFragment.TAG + ":dialog_activar_bio_auth",
                        )
                    }
                    Estado.ACTIVA_CON_CREDENCIALES -> {
                        __this__.runWhenVisible(IniciarSesionAction(__this__, 1))
                    }
                }
            }
            6 -> {
                param as View

                with(__this__) {
                    // Validar usuario.

                    val usuario = binding.loginIniciarSesionTextFieldUsuario.text.toString()
                    // Exactly one branch below assigns both vals. The checks run in order: blank,
                    // then forbidden characters, then length, and only the first failure is
                    // reported.
                    val hayErrorUsuario: Boolean
                    val mensajeErrorUsuario: String

                    if (usuario.isBlank()) {
                        mensajeErrorUsuario =
                            getString(R.string.login_iniciar_sesion_edittext_usuario_error_vacio)
                        hayErrorUsuario = true
                    } else if (Pattern.compile("[&#%;:\"'()]").matcher(usuario).find()) {
                        mensajeErrorUsuario =
                            getString(R.string.login_iniciar_sesion_edittext_usuario_error_caracteres_invalidos)
                        hayErrorUsuario = true
                    } else if (usuario.length <= resources.getInteger(R.integer.usuario_len)) {
                        mensajeErrorUsuario = ""
                        hayErrorUsuario = false
                    } else {
                        mensajeErrorUsuario =
                            getString(
                                R.string.login_iniciar_sesion_edittext_usuario_error_longitud,
                                resources.getInteger(R.integer.usuario_len)
                            )
                        hayErrorUsuario = true
                    }

                    // Validar contraseña.

                    val password = binding.loginIniciarSesionTextFieldPassword.text.toString()
                    // The password starts out in error and is cleared only when it is non-blank
                    // and every character is in the allowed set.
                    var hayErrorPassword = true
                    var mensajeErrorPassword = ""

                    if (password.isBlank()) {
                        mensajeErrorPassword =
                            getString(R.string.login_iniciar_sesion_edittext_password_error_vacio)
                    } else if (!Pattern.compile("[a-zA-ZñÑ\\d¡!#$%?¿*_\\-.]+").matcher(password).matches()) {
                        mensajeErrorPassword =
                            getString(R.string.login_iniciar_sesion_edittext_password_error_caracteres_invalidos)
                    } else {
                        hayErrorPassword = false
                    }

                    // Both layouts get their error flag set on every attempt, so an error from an
                    // earlier attempt is hidden once its field passes.
                    binding.loginIniciarSesionTextLayoutUsuario.isErrorEnabled = hayErrorUsuario
                    binding.loginIniciarSesionTextLayoutPassword.isErrorEnabled = hayErrorPassword

                    // El foco va al primer campo con error.
                    var campoConError: TextInputEditText? =
                        if (hayErrorPassword) {
                            // The password is checked before the user, so when both fail the user
                            // field overwrites campoConError and is the one that gets the focus.
                            binding.loginIniciarSesionTextLayoutPassword.error = mensajeErrorPassword
                            binding.loginIniciarSesionTextFieldPassword
                        } else null

                    if (hayErrorUsuario) {
                        binding.loginIniciarSesionTextLayoutUsuario.error = mensajeErrorUsuario
                        campoConError = binding.loginIniciarSesionTextFieldUsuario
                    }

                    if (campoConError != null) {
                        // Focus and the keyboard go only to the chosen field, and each failing
                        // layout still shows its own message.
                        AppUtils.focusAndShowKeyboard(campoConError)
                    }

                    if (!hayErrorUsuario && !hayErrorPassword) {
                        binding.loginIniciarSesionLayout.requestFocus()

                        // With both fields valid, ACTIVA_SIN_CREDENCIALES runs the activation
                        // prompt of IniciarSesionAction id 0 once visible instead of logging in;
                        // every other state logs in directly with the fields.
                        if (getBioAuthState() == Estado.ACTIVA_SIN_CREDENCIALES) {
                            runWhenVisible(IniciarSesionAction(__this__, 0))
                        } else {
                            // The password goes into AuthData as bytes from toByteArray, which in
                            // Kotlin defaults to UTF-8, so "ñ" takes two bytes.
                            loginViewModel.iniciarSesion(
                                AuthData(
                                    binding.loginIniciarSesionTextFieldUsuario.text.toString(),
                                    binding.loginIniciarSesionTextFieldPassword.text.toString().toByteArray()
                                ),
                                null,
                                null,
                                false
                            )
                        }
                    }
                }
            }
            7 -> {
                param as Cargando?
                if (param == null) return

                val listener = __this__.loginActivity
                if (param.isCargando) {
                    // The cast to LoginActivityViewModel.TipoSolicitud lets the when pick a
                    // progress message for each request type. A Cargando whose type is of another
                    // class throws ClassCastException here.
                    val mensaje = when (param.tipoSolicitud as LoginActivityViewModel.TipoSolicitud) {
                        LoginActivityViewModel.TipoSolicitud.INICIAR_SESION -> __this__.getString(R.string.login_progress_iniciando_sesion)
                        LoginActivityViewModel.TipoSolicitud.CONSULTAR_SALDO -> __this__.getString(R.string.login_progress_consultando_saldo)
                        LoginActivityViewModel.TipoSolicitud.PAGO_RAPIDO -> __this__.getString(R.string.login_progress_pago_rapido)
                        LoginActivityViewModel.TipoSolicitud.CERRAR_SESION -> __this__.getString(R.string.login_progress_cerrando_sesion)
                        LoginActivityViewModel.TipoSolicitud.RESET -> __this__.getString(R.string.login_progress_reset)
                    }
                    (listener as LoginActivity).showProgress(mensaje)
                } else {
                    (listener as LoginActivity).hideProgress()
                }
            }
            8 -> {
                (param as ResultadoSesion?)
                ?.run {
                    val datosSesion = this.datosSesion
                    val credenciales = this.credenciales

                    // The bioAuth preferences are touched only when the result carries
                    // credentials.
                    if (credenciales != null) {
                        /**
                         * Validamos si se está iniciando sesión con un usuario invitado.
                         * En caso de que así sea, desactivamos la autenticación biométrica.
                         */
                        if (datosSesion.usuario.isInvitado) {
                            // A guest session stores no token; it only shows a message and sets
                            // the "enabled" flag in bioAuth to false.
                            Toast.makeText(
                                __this__.loginActivity as Context,
                                __this__.getString(R.string.bio_auth_mensaje_usuario_invitado),
                                Toast.LENGTH_SHORT
                            ).show()

                            (__this__.loginActivity as Context)
                            .getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
                            .edit { putBoolean("enabled", false) }
                        } else {
                            // For other users the encrypted credentials are kept so a later
                            // biometric login can use them.
                            Toast.makeText(
                                __this__.loginActivity as Context,
                                __this__.getString(R.string.bio_auth_mensaje_activada),
                                Toast.LENGTH_SHORT
                            ).show()

                            val context = __this__.loginActivity as Context

                            val encodeToString: (ByteArray) -> String = {
                                Base64.encodeToString(
                                    it,
                                    Base64.NO_WRAP
                                )
                            }
                            // The format is base64(cifrado)|base64(iv). The Base64 alphabet has no '|',
                            // so the split is unambiguous; NO_WRAP keeps line breaks out. For
                            // example, bytes {1,2,3} and {4} give "AQID|BA==".
                            val token =
                                "${encodeToString(credenciales.cifrado)}|${encodeToString(credenciales.iv)}"

                            // The token and the credential date are written together in a single
                            // edit of the same private preferences file.
                            context
                            .getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
                            .edit {
                                putString("token", token)
                                putString("fechaCred", credenciales.fecha)
                            }
                        }
                    }

                    // Los consolidados se guardan en la aplicación y no viajan en la navegación.
                    ((__this__.loginActivity as Activity).application as SAMFApplication).datos =
                        datosSesion.consolidadosMonedas

                    // copy() keeps every other field of datosSesion unchanged and replaces only
                    // the currency list.
                    val sesion = datosSesion.copy(consolidadosMonedas = emptyList())

                    // Navigation starts the main activity with the trimmed session and the
                    // activity view model's notification-centre flag, and finish() then takes the
                    // LoginActivity off the back stack.
                    __this__.findNavController().navigate(IniciarMainActivityAction(sesion,
                        (__this__.loginActivity as LoginActivity).bancaMovilViewModel.mostrarCentroNotificaciones))
                    (__this__.loginActivity as Activity).finish()
                }
            }
            9 -> {
                (param as SAMFException)
                .run {
                    // RECUPERABLE errors are logged and shown in a dialog while the user stays on
                    // the login screen. IRRECUPERABLE errors open the error activity with the
                    // exception and close the login activity.
                    when (status) {
                        SAMFException.Status.RECUPERABLE -> {
                            Log.e(IniciarSesionFragment.TAG, this.toString(), this)

                            DialogHelper.showSamfError(
                                __this__.loginActivity as FragmentActivity,
                                IniciarSesionFragment.TAG + ":error_login",
                                this,
                            )
                        }
                        SAMFException.Status.IRRECUPERABLE -> {
                            __this__.findNavController().navigate(ActionIrErrorActivity(this))
                            (__this__.loginActivity as Activity).finish()
                        }
                    }
                }

                return
            }
            10 -> {
                (param as DeferredLoginData)
                .run {
                    ((__this__.loginActivity as Activity).application as SAMFApplication).destruirContadores()
                    // authData is saved before branching so that id 3 can repeat the login with it
                    // after reactivation.
                    __this__.authData = this.authData

                    when (this.tipo) {
                        Tipo.REACTIVAR -> {
                            // A REACTIVAR entry must carry text, because a null text throws
                            // NullPointerException here.
                            val autenticacionExitosa = this.text!!

                            with(__this__.activacionViewModel) {
                                // The activation is asked for the user kept on this device.
                                _usuario = Usuario.loadUsuario(__this__.loginActivity as Context)
                                // The user is loaded first because the activation request is
                                // launched for the user stored on this device.
                                launchLoading(
                                    solicitudMutable,
                                    ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION,
                                    consultaClienteMutable
                                ) { SolicitarActivacion() }
                            }
                        }
                        Tipo.FORZAR_CIERRE -> {
                            // The tag identifies the dialog in the child fragment manager so that
                            // an existing one can be found.
                            val forzarCierreDialog = IniciarSesionFragment.TAG + ":forzar_cierre_dialog"
                            val transaction = __this__.childFragmentManager.beginTransaction()

                            // The dialog is added only when none with this tag is shown, so
                            // repeated FORZAR_CIERRE data opens a single dialog, and
                            // addToBackStack lets back dismiss it.
                            if (__this__.childFragmentManager.findFragmentByTag(forzarCierreDialog) == null) {
                                transaction.addToBackStack(null)
                                IniciarSesionFragment.ForceCloseDialogFragment().show(transaction, forzarCierreDialog)
                            }
                        }
                    }
                }
            }
            else -> {
                (param as Exception)
                .run {
                    // A not-loading state for INICIAR_SESION is published so that observers of
                    // solicitudResult end the login progress before the error dialog appears.
                    __this__.loginViewModel.solicitudResult.setValue(
                        Cargando(false, LoginActivityViewModel.TipoSolicitud.INICIAR_SESION)
                    )

                    val message = __this__.getString(R.string.bio_auth_error_inicializacion)

                    Log.e(IniciarSesionFragment.TAG, message, this)

                    DialogHelper.showError(
                        __this__.loginActivity as FragmentActivity,
                        IniciarSesionFragment.TAG + ":dialog_error_parametros_bioauth_login_2",
                        message
                    )
                    // After this failure, biometric authentication stays disabled through
                    // BioAuthHelper.setEnabled until it is turned on again.
                    BioAuthHelper.setEnabled(__this__.loginActivity as Context, false)
                }

                return
            }
        }
    }
}
