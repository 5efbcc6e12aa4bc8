/*
 * Runs one of two biometric steps for an IniciarSesionFragment, chosen by _id when invoked. Id 0
 * builds a cipher for activating biometric authentication and opens a BiometricPrompt bound to it,
 * with the outcome going to a BioAuthCallback created with id 1. Any other id hands straight off
 * to the fragment's startBioAuth.
 */
package app.callbacks

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import app.dialog.BioAuthCallback
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper.Accion
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment

class IniciarSesionAction(private val _source: IniciarSesionFragment, private val _id: Int) : () -> Unit {
    override fun invoke() {
        val __this__ = _source

        when (_id) {
            0 -> {
                try {
                    // Cipher creation, prompt building and authenticate all sit inside the try, so
                    // an exception at any of these steps is logged and shown as a dialog rather
                    // than ending the flow.
                    val cipher = BioAuthHelper.createCipher(__this__.loginActivity as Context, Accion.ACTIVAR_BIO_AUTH)

                    val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
                    promptInfoBuilder.setTitle(__this__.getString(R.string.dialog_prompt_info_bio_auth_activar_titulo))
                    promptInfoBuilder.setDescription(__this__.getString(R.string.dialog_prompt_info_bio_auth_activar_descripcion))
                    promptInfoBuilder.setNegativeButtonText(__this__.getString(R.string.dialog_prompt_info_bio_auth_activar_boton_cancelar))
                    val promptInfo = promptInfoBuilder.build()

                    // The cipher is wrapped in a CryptoObject so the prompt authenticates its use;
                    // the fragment is the prompt's host and the callback receives the outcome.
                    BiometricPrompt(__this__, BioAuthCallback(1, __this__)).authenticate(
                        promptInfo,
                        BiometricPrompt.CryptoObject(cipher),
                    )
                } catch (e: Exception) {
                    // The same initialisation message is used for both the log and the dialog, and
                    // the exception is attached to the log entry only.
                    val message = __this__.getString(R.string.bio_auth_error_inicializacion)

                    Log.e(IniciarSesionFragment.TAG, message, e)

                    DialogHelper.showError(
                        __this__.loginActivity as FragmentActivity,
                        IniciarSesionFragment.TAG + ":dialog_error_parametros_bioauth_activar",
                        message
                    )
                }
            }
            else -> {
                // Ids other than 0 skip the activation prompt entirely.
                __this__.startBioAuth()
            }
        }
    }
}
