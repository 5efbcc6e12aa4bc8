package app.callbacks

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.core.content.edit
import base.ErrorDirections
import base.R
import bioauth.ViewHelpers
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import dialog.ViewUtils
import errors.ErrorDialogs
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper.Estado
import net.gardaro.samfpagomovil.comun.model.ProgressState
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel.DatosDiferidos.Tipo
import sesion.ResultadoSesion
import java.util.regex.Pattern

/**
 * Behaviour is selected by _id. Each branch casts param to the type it expects, so a wrong type
 * throws ClassCastException.
 */
class IniciarSesionCallback(private val _source: IniciarSesionFragment, private val _id: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        val __this__ = _source

        when (_id) {
            0 -> {
                // A null state is ignored. This branch only hides the progress; branch 7 also
                // shows it.
                param as ProgressState<LoginActivityViewModel.TipoSolicitud>?
                if (param == null) return

                val listener = __this__.listener
                if (!param.loading) {
                    (listener as LoginActivity).hideProgress()
                }
            }
            1 -> {
                (param as String)
                .run {
                    // The code is kept on the fragment until branch 3 clears it.
                    __this__.codigoFinal = param

                    with(__this__.activacionViewModel) {
                        launchLoadingByType(
                            _progress,
                            ActivacionActivityViewModel.TipoSolicitud.CODIGO_FINAL,
                            codigoFinalState
                        ) { pinVerificationCoroutine(param) }
                    }
                }
            }
            2 -> {
                (param as SAMFException)
                .run {
                    // Same handling as branch 4.
                    __this__.handleError(param)
                }

                return
            }
            3 -> {
                param as Unit

                // Activation state and the stored code are reset before logging in again.
                __this__.activacionViewModel.clearState()
                __this__.codigoFinal = null

                with(__this__) {
                    // A deferred login takes priority over the form. Resetting to AuthData.NULL
                    // consumes it, so the next call reads the form.
                    if (pendingAuthData != AuthData.NULL) {
                        loginViewModel.iniciarSesionDiferido(pendingAuthData, true, false)
                        pendingAuthData = AuthData.NULL
                    } else {
                        loginViewModel.iniciarSesion(
                            AuthData(
                                binding.usuarioEditText.text.toString(),
                                binding.passwordEditText.text.toString().toByteArray(),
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

                __this__.binding.focusHolder.requestFocus()
                when (__this__.bioAuthEstado) {
                    // Nothing happens when biometrics are not allowed.
                    Estado.NO_PERMITIDA -> {
                    }
                    Estado.SIN_ENROLAMIENTO -> {
                        AppUtils.showError(
                            __this__.listener as u0.A_2,
                            IniciarSesionFragment.TAG + ":dialog_sin_biometria_enrolada",
                            __this__.u(R.string.bio_auth_error_no_enrolada)
                        )
                    }
                    // Both states lead to the activation dialog. Only ACTIVA_CON_CREDENCIALES goes
                    // straight to biometric login.
                    Estado.INACTIVA,
                    Estado.ACTIVA_SIN_CREDENCIALES -> {
                        ViewHelpers.showActivarBioAuthDialog(
                            __this__.listener as u0.A_2,
                            IniciarSesionFragment.TAG + ":dialog_activar_bio_auth",
                        )
                    }
                    Estado.ACTIVA_CON_CREDENCIALES -> {
                        // Action id 1 runs iniciarSesionBioAuth.
                        __this__.runWithBioAuth(IniciarSesionAction(__this__, 1))
                    }
                }
            }
            6 -> {
                param as View

                with(__this__) {
                    // Validar usuario.

                    val usuario = binding.usuarioEditText.text.toString()
                    val hayErrorUsuario: Boolean
                    val mensajeErrorUsuario: String

                    if (usuario.isBlank()) {
                        mensajeErrorUsuario =
                            u(R.string.login_iniciar_sesion_edittext_usuario_error_vacio)
                        hayErrorUsuario = true
                    } else if (Pattern.compile("[&#%;:\"'()]").matcher(usuario).find()) {
                        mensajeErrorUsuario =
                            u(R.string.login_iniciar_sesion_edittext_usuario_error_caracteres_invalidos)
                        hayErrorUsuario = true
                    } else if (usuario.length <= t().getInteger(R.integer.usuario_len)) {
                        mensajeErrorUsuario = ""
                        hayErrorUsuario = false
                    } else {
                        mensajeErrorUsuario =
                            v(
                                R.string.login_iniciar_sesion_edittext_usuario_error_longitud,
                                t().getInteger(R.integer.usuario_len)
                            )
                        hayErrorUsuario = true
                    }

                    // Validar contraseña.

                    val password = binding.passwordEditText.text.toString()
                    // Starts as failing; only the last else clears it.
                    var hayErrorPassword = true
                    var mensajeErrorPassword = ""

                    if (password.isBlank()) {
                        mensajeErrorPassword =
                            u(R.string.login_iniciar_sesion_edittext_password_error_vacio)
                    } else if (!Pattern.compile("[a-zA-ZñÑ\\d¡!#$%?¿*_\\-.]+").matcher(password).matches()) {
                        mensajeErrorPassword =
                            u(R.string.login_iniciar_sesion_edittext_password_error_caracteres_invalidos)
                    } else {
                        hayErrorPassword = false
                    }

                    // Both fields are toggled on every pass, so a field corrected since the last
                    // attempt loses its error.
                    binding.usuarioLayout.isErrorEnabled = hayErrorUsuario
                    binding.passwordLayout.isErrorEnabled = hayErrorPassword

                    // El foco va al primer campo con error.
                    var campoConError: TextInputEditText? =
                        if (hayErrorPassword) {
                            binding.passwordLayout.error = mensajeErrorPassword
                            binding.passwordEditText
                        } else null

                    // This runs after the password check, so when both fields fail the user field
                    // gets focus.
                    if (hayErrorUsuario) {
                        binding.usuarioLayout.error = mensajeErrorUsuario
                        campoConError = binding.usuarioEditText
                    }

                    if (campoConError != null) {
                        ViewUtils.focus(campoConError)
                    }

                    // Login proceeds only when both fields pass.
                    if (!hayErrorUsuario && !hayErrorPassword) {
                        binding.focusHolder.requestFocus()

                        // With biometrics active but no stored credentials, the login goes through
                        // action 0, which shows the activation prompt.
                        if (bioAuthEstado == Estado.ACTIVA_SIN_CREDENCIALES) {
                            runWithBioAuth(IniciarSesionAction(__this__, 0))
                        } else {
                            loginViewModel.iniciarSesion(
                                AuthData(
                                    binding.usuarioEditText.text.toString(),
                                    binding.passwordEditText.text.toString().toByteArray()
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
                // A null state is ignored. While loading, a message is chosen per request type;
                // otherwise progress is hidden.
                param as ProgressState<LoginActivityViewModel.TipoSolicitud>?
                if (param == null) return

                val listener = __this__.listener
                if (param.loading) {
                    // The when is exhaustive over TipoSolicitud, so a new type must get a message
                    // here.
                    val mensaje = when (param.data) {
                        LoginActivityViewModel.TipoSolicitud.INICIAR_SESION -> __this__.u(R.string.login_progress_iniciando_sesion)
                        LoginActivityViewModel.TipoSolicitud.CONSULTAR_SALDO -> __this__.u(R.string.login_progress_consultando_saldo)
                        LoginActivityViewModel.TipoSolicitud.PAGO_RAPIDO -> __this__.u(R.string.login_progress_pago_rapido)
                        LoginActivityViewModel.TipoSolicitud.CERRAR_SESION -> __this__.u(R.string.login_progress_cerrando_sesion)
                        LoginActivityViewModel.TipoSolicitud.RESET -> __this__.u(R.string.login_progress_reset)
                    }
                    (listener as LoginActivity).showProgress(mensaje)
                } else {
                    (listener as LoginActivity).hideProgress()
                }
            }
            8 -> {
                (param as ResultadoSesion?)
                ?.run {
                    // A null result does nothing because of the ?.run above.
                    val datosSesion = this.datosSesion
                    val saltPass = this.credenciales

                    // Biometric data is only written when the result carries credentials.
                    if (saltPass != null) {
                        /**
                         * Validamos si se está iniciando sesión con un usuario invitado.
                         * En caso de que así sea, desactivamos la autenticación biométrica.
                         */
                        if (datosSesion.usuario.isInvitado) {
                            ViewUtils.showToast(
                                __this__.listener as Context,
                                __this__.u(R.string.bio_auth_mensaje_usuario_invitado)
                            )

                            (__this__.listener as Context)
                            .getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
                            .edit { putBoolean("enabled", false) }
                        } else {
                            ViewUtils.showToast(
                                __this__.listener as Context,
                                __this__.u(R.string.bio_auth_mensaje_activada)
                            )

                            val context = __this__.listener as Context

                            val encodeToString: (ByteArray) -> String = {
                                Base64.encodeToString(
                                    it,
                                    Base64.NO_WRAP
                                )
                            }
                            // The format is base64(q)|base64(r). The Base64 alphabet has no '|',
                            // so the split is unambiguous; NO_WRAP keeps line breaks out. For
                            // example, bytes {1,2,3} and {4} give "AQID|BA==".
                            val token =
                                "${encodeToString(saltPass.q as ByteArray)}|${encodeToString(saltPass.r as ByteArray)}"

                            context
                            .getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
                            .edit {
                                putString("token", token)
                                // The date is stored with the token in the same edit.
                                putString("fechaCred", saltPass.s as String)
                            }
                        }
                    }

                    // Los consolidados se guardan en la aplicación y no viajan en la navegación.
                    ((__this__.listener as Activity).application as SAMFApplication).consolidadosMonedas =
                        datosSesion.consolidadosMonedas

                    // Navigation receives a copy with an empty list; the full list stays in the
                    // application object.
                    val sesion = datosSesion.copy(consolidadosMonedas = emptyList())

                    // Finishing the activity after navigating means back does not return to login.
                    v2.e_2.n(__this__).c(ToMainDirections(sesion))
                    (__this__.listener as Activity).finish()
                }
            }
            9 -> {
                (param as SAMFException)
                .run {
                    // Recoverable errors are logged and shown in a dialog, and the user stays
                    // here. Unrecoverable ones open the error screen and close this activity.
                    when (status) {
                        SAMFException.Status.RECUPERABLE -> {
                            Log.e(IniciarSesionFragment.TAG, this.toString(), this)

                            ErrorDialogs.show(
                                IniciarSesionFragment.TAG,
                                ":error_login",
                                __this__.listener as u0.A_2,
                                this,
                            )
                        }
                        SAMFException.Status.IRRECUPERABLE -> {
                            v2.e_2.n(__this__).c(ErrorDirections(this))
                            (__this__.listener as Activity).finish()
                        }
                    }
                }

                return
            }
            10 -> {
                (param as LoginActivityViewModel.DatosDiferidos)
                .run {
                    ((__this__.listener as Activity).application as SAMFApplication).clearSession()
                    // The current session is cleared first. The auth data is kept for branch 3.
                    __this__.pendingAuthData = this.authData

                    when (this.tipo) {
                        Tipo.REACTIVAR -> {
                            // REACTIVAR needs a code; a null codigo throws NullPointerException.
                            val autenticacionExitosa = this.codigo!!

                            with(__this__.activacionViewModel) {
                                launchLoadingByType(
                                    _progress,
                                    ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION,
                                    solicitarActivacionState
                                ) { solicitarActivacionCoroutine(autenticacionExitosa) }
                            }
                        }
                        Tipo.FORZAR_CIERRE -> {
                            val forzarCierreDialog = IniciarSesionFragment.TAG + ":forzar_cierre_dialog"
                            val transaction = u0.a_2(__this__.o())

                            // The tag check keeps a second copy of the dialog from being shown.
                            if (__this__.o().H(forzarCierreDialog) == null) {
                                transaction.c(null)
                                IniciarSesionFragment.ForzarCierreDialog().i0(transaction, forzarCierreDialog)
                            }
                        }
                    }
                }
            }
            else -> {
                (param as Exception)
                .run {
                    // The login request is marked as not loading before the error is reported.
                    __this__.loginViewModel.estadoSolicitud.m(
                        ProgressState(false, LoginActivityViewModel.TipoSolicitud.INICIAR_SESION)
                    )

                    val message = __this__.u(R.string.bio_auth_error_inicializacion)

                    Log.e(IniciarSesionFragment.TAG, message, this)

                    AppUtils.showError(
                        __this__.listener as u0.A_2,
                        IniciarSesionFragment.TAG + ":dialog_error_parametros_bioauth_login_2",
                        message
                    )
                    // Biometric login is switched off after this failure.
                    ViewHelpers.setBioAuthEnabled(__this__.listener as Context, false)
                }

                return
            }
        }
    }
}
