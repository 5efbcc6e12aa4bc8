/*
 * Starts authorisation of an operation. When biometrics are active with stored credentials, it
 * shows a biometric prompt bound to a cipher; otherwise, or when the prompt cannot start, it opens
 * the password dialog with an optional error message. The string keys name the fragment results
 * that the dialog and the biometric callback exchange. leerAutorizacion reads the biometric result
 * first and falls back to the password one.
 */
package app.auth

import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import app.dialog.BioAuthCallback
import javax.crypto.Cipher
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import app.resources2.StringResources
import androidx.core.os.BundleCompat
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.AutorizacionSimple

object PagoRapidoAuthorization {
    /**
     * Each key is prefixed with the object's simple class name, which keeps these keys distinct
     * from other result keys with the same suffixes.
     */
    val PASSWORD_REQUEST_KEY: String = "${PagoRapidoAuthorization::class.java.simpleName}:autorizar_operacion_password_request"
    val PASSWORD_RESULT_BIO_KEY: String = "${PagoRapidoAuthorization::class.java.simpleName}:autorizar_operacion_password_result_usar_bioauth"
    val PASSWORD_RESULT_PASS_KEY: String = "${PagoRapidoAuthorization::class.java.simpleName}:autorizar_operacion_password_result_pass"
    val BIO_REQUEST_KEY: String = "${PagoRapidoAuthorization::class.java.simpleName}:autorizar_operacion_bioauth_request"
    val BIO_RESULT_AUTH_KEY: String = "${PagoRapidoAuthorization::class.java.simpleName}:autorizar_operacion_bioauth_result_autorizacion"

    fun authorizeWithBio(x: Fragment) {
        // The whole if-try is an expression whose value is the error given to the password dialog:
        // null when biometrics are not active, or a message string from either catch.
        val error = if (BioAuthHelper.getEstado(x.requireContext()) == BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES)
            try {
                val cipher: Cipher = BioAuthHelper.createCipher(x.requireContext(), BioAuthHelper.Accion.AUTENTICAR)

                val promptInfo = BiometricPrompt.PromptInfo.Builder().run {
                    setTitle(x.getString(StringResources.dialog_autorizar_operacion_bio_pass_prompt_titulo))
                    setDescription(x.getString(StringResources.dialog_autorizar_operacion_bio_pass_prompt_descripcion))
                    setNegativeButtonText(x.getString(StringResources.dialog_autorizar_operacion_bio_pass_prompt_boton_password))
                    build()
                }

                val biometricPrompt = BiometricPrompt(x, BioAuthCallback(2, x))

                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

                // Returning here skips the password dialog; the outcome arrives later through the
                // BioAuthCallback.
                return
            } catch (e: KeyPermanentlyInvalidatedException) {
                Log.w("c", "Llave para autenticación biométrica invalidada", e)

                // An invalidated key cannot be used again, so biometric authorisation is switched
                // off before falling back to the password.
                BioAuthHelper.setEnabled(x.requireContext(), false)

                x.getString(StringResources.bio_auth_error_llave_invalida)
            } catch (e: Exception) {
                x.getString(StringResources.bio_auth_error_inicializacion).also { error -> Log.e("c", error, e) }
            }
        else null

        showPasswordDialog(x, error)
    }

    fun showPasswordDialog(x: Fragment, error: String?) {
        val tag = "${"c"}:${"dialog_password_pago_rapido"}"
        // A dialog already present under this tag is left alone, so repeated calls do not stack
        // duplicates.
        if (x.childFragmentManager.findFragmentByTag(tag) != null) return

        val transaction = x.childFragmentManager.beginTransaction().apply {
            addToBackStack(null)
        }

        val dialog = PagoRapidoPasswordDialog().apply {
            val args = Bundle()
            args.putCharSequence(PagoRapidoPasswordDialog.ERROR_MESSAGE_KEY, error)
            arguments = args
        }

        // Showing through the prepared transaction commits it, which puts the dialog on the child
        // back stack so Back removes it.
        dialog.show(transaction, tag)
    }

    // region The names the foreign-currency confirmation (ConfirmarTalneTorMonedaExtranjeraFragment and its handler) uses
    /** Asks the customer to authorise the operation: biometrics when active, else the password. */
    fun autorizarClave(x: Fragment) = authorizeWithBio(x)

    fun mostrar(x: Fragment) = authorizeWithBio(x)

    /** The frequent payments' name for it (PagosFrecuentesFragment.onEliminarResult). */
    fun show(x: Fragment) = authorizeWithBio(x)

    /** The authorisation the biometric prompt or the password dialog handed back. */
    fun leerAutorizacion(bundle: Bundle): AutorizacionSimple =
        BundleCompat.getParcelable(bundle, BIO_RESULT_AUTH_KEY, Autorizacion.BioAuth::class.java)
            ?: checkNotNull(BundleCompat.getParcelable(bundle, PASSWORD_RESULT_PASS_KEY, Autorizacion.Password::class.java)) { "Sin autorización" }
    // endregion
}
