/*
 * Receives BiometricPrompt results for three kinds of owner fragment and routes each one by the
 * log mode given at construction. Mode 0 serves the activation dialog: success disables biometric
 * sign-in and unchecks its switch, and lockouts show an error dialog. Mode 1 serves the sign-in
 * screen: depending on the stored state, success either logs in with the typed credentials or
 * passes the cipher on. Any other mode decrypts stored authorization bytes and returns them as a
 * fragment result, and falls back to a password dialog on errors.
 */
package app.dialog

import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.auth.PagoRapidoAuthorization
import app.callbacks.IniciarSesionCallback
import app.resources2.StringResources
import com.google.android.material.materialswitch.MaterialSwitch
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment

/**
 * log selects the owner:
 * - 0: BioAuthActivationDialog
 * - 1: IniciarSesionFragment
 * - other: fragment that requested a PagoRapidoAuthorization
 */
class BioAuthCallback(
    private val log: Int,
    private val owner: Fragment,
) : BiometricPrompt.AuthenticationCallback() {
    /**
     * In modes 0 and 1, error codes other than the two lockouts produce no dialog. In other modes
     * every error leads to the password dialog, with a message only for lockouts.
     */
    override fun onAuthenticationError(
        errorCode: Int,
        errString: CharSequence
    ) {
        when (log) {
            0 -> {
                // The cast throws ClassCastException if owner is not the type this mode expects;
                // the same holds in every other branch.
                val dialog = (owner as BioAuthActivationDialog)
                when (errorCode) {
                    // A cancel or any other error leaves the switch checked, because
                    // BioAuthSwitchListener checked it again before prompting.
                    BiometricPrompt.ERROR_LOCKOUT -> {
                        DialogHelper.showError(
                            dialog.requireActivity(),
                            "d:dialog_bio_auth_error_bloqueo",
                            dialog.getString(StringResources.bio_auth_error_bloqueo)
                        )
                    }

                    BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                        DialogHelper.showError(
                            dialog.requireActivity(),
                            "d:dialog_bio_auth_error_bloqueo_permanente",
                            dialog.getString(StringResources.bio_auth_error_bloqueo_permanente)
                        )
                    }
                }
            }

            1 -> {
                Log.v(IniciarSesionFragment.TAG, "-- Autenticación biométrica fallida: ($errorCode) $errString")
                val fragment = (owner as IniciarSesionFragment)
                // Set on every error, including cancels, before any dialog is shown.
                fragment.autoBioAuth = true
                when (errorCode) {
                    BiometricPrompt.ERROR_LOCKOUT -> {
                        DialogHelper.showError(
                            fragment.requireActivity(),
                            "${IniciarSesionFragment.TAG}:dialog_bio_auth_error_bloqueo",
                            fragment.getString(StringResources.bio_auth_error_bloqueo)
                        )
                    }

                    BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                        DialogHelper.showError(
                            fragment.requireActivity(),
                            "${IniciarSesionFragment.TAG}:dialog_bio_auth_error_bloqueo_permanente",
                            fragment.getString(StringResources.bio_auth_error_bloqueo_permanente)
                        )
                    }
                }
            }

            else -> {
                Log.e("c", "-- Autenticación biométrica fallida: ($errorCode) $errString")
                // A lockout code such as ERROR_LOCKOUT gives the matching lockout text; any other
                // code passes null as the message.
                PagoRapidoAuthorization.showPasswordDialog(
                    owner,
                    when (errorCode) {
                        BiometricPrompt.ERROR_LOCKOUT -> {
                            owner.getString(StringResources.bio_auth_error_bloqueo)
                        }

                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                            owner.getString(StringResources.bio_auth_error_bloqueo_permanente)
                        }

                        else -> {
                            null
                        }
                    }
                )
            }
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        when (log) {
            0 -> {
                val dialog = (owner as BioAuthActivationDialog)
                // Reached only after a successful prompt, so disabling requires a biometric match.
                BioAuthHelper.setEnabled(dialog.requireActivity(), false)
                // Unchecking fires BioAuthSwitchListener again with isChecked false. It writes
                // enabled=false unless getEstado still reports ACTIVA_CON_CREDENCIALES, in which
                // case it checks the switch again and prompts once more. This step is skipped once
                // the dialog has been dismissed.
                dialog.binding?.run {
                    (textoProgressView as MaterialSwitch).isChecked = false
                }
            }

            1 -> {
                // Without a CryptoObject or cipher, neither state below does anything.
                val cryptoObject = result.cryptoObject
                val fragment = (owner as IniciarSesionFragment)
                when (fragment.getBioAuthState()) {
                    BioAuthHelper.Estado.ACTIVA_SIN_CREDENCIALES -> {
                        // Logs in with the user name and password currently typed; the password is
                        // passed as bytes in Kotlin's default UTF-8 encoding.
                        cryptoObject?.cipher?.let { cipher ->
                            fragment.loginViewModel.iniciarSesion(
                                AuthData(
                                    fragment.binding.loginIniciarSesionTextFieldUsuario.text.toString(),
                                    fragment.binding.loginIniciarSesionTextFieldPassword.text.toString().toByteArray()
                                ),
                                cipher,
                                null,
                                false
                            )
                        }
                    }

                    BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES -> {
                        // With stored credentials, the cipher goes to notificarError with
                        // IniciarSesionCallback mode 11 instead of to iniciarSesion.
                        cryptoObject?.cipher?.let { cipher ->
                            fragment.loginViewModel.notificarError(
                                cipher,
                                IniciarSesionCallback(fragment, 11)
                            )
                        }
                    }

                    else -> {
                    }
                }
            }

            else -> {
                try {
                    // Decrypts the stored cifrado bytes with the authenticated cipher and
                    // publishes the UTF-8 text as Autorizacion.BioAuth under BIO_REQUEST_KEY. If
                    // there is no cipher, no result is sent.
                    result.cryptoObject?.cipher?.let {
                        owner.setFragmentResult(
                            PagoRapidoAuthorization.BIO_REQUEST_KEY, bundleOf(
                                PagoRapidoAuthorization.BIO_RESULT_AUTH_KEY to Autorizacion.BioAuth(
                                    String(
                                        it.doFinal(BioAuthHelper.getAuthBytes(owner.requireContext()).cifrado),
                                        Charsets.UTF_8
                                    )
                                )
                            )
                        )
                    }
                } catch (ioe: Exception) {
                    // Any failure, such as doFinal rejecting the data or getAuthBytes throwing, is
                    // logged and falls back to password entry with the initialization error text.
                    owner.getString(StringResources.bio_auth_error_inicializacion).apply {
                        Log.e("c", this, ioe)
                        PagoRapidoAuthorization.showPasswordDialog(owner, this)
                    }
                }
            }
        }
    }
}
