/*
 * Turns fragment-result bundles from the authorisation screens into calls back on
 * ConfirmarTalneTorFragment. A password or biometric Autorizacion read from the bundle goes to
 * confirmarAutorizacion. A request to use biometrics restarts authorizeWithBio, and passkey
 * results are forwarded together with the key they arrived under.
 */
package app.tortalix.crear

import android.os.Bundle
import app.auth.PagoRapidoAuthorization
import androidx.core.os.BundleCompat
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment

/**
 * caseIndex picks which result this listener handles: 0 is the password/biometric choice, 1 is
 * passed to handlePasskeyResult unchanged, and any other value is a biometric authorization.
 */
class ConfirmarTalneTorResultListener(
    private val fragment: ConfirmarTalneTorFragment,
    private val caseIndex: Int
) {

    fun onResult(result: Bundle, requestKey: String) {
        fragment.run {
            when (caseIndex) {
                0 -> when {
                    // getBoolean returns false when the key is absent, so a bundle without the
                    // flag is treated as a password result.
                    result.getBoolean(PagoRapidoAuthorization.PASSWORD_RESULT_BIO_KEY) -> {
                        PagoRapidoAuthorization.authorizeWithBio(this)
                    }

                    else -> {
                        // If the bundle holds no Autorizacion.Password under the key,
                        // getParcelable yields null and the result is dropped without confirming
                        // anything or showing an error.
                        BundleCompat.getParcelable(
                            result,
                            PagoRapidoAuthorization.PASSWORD_RESULT_PASS_KEY,
                            Autorizacion.Password::class.java
                        )?.also {
                            confirmarAutorizacion(it)
                        }
                    }
                }

                1 -> {
                    ConfirmarTalneTorFragment.handlePasskeyResult(this, requestKey, result)
                }

                else -> {
                    // As in the password case, a missing BioAuth parcel leaves the payment
                    // unconfirmed and nothing is reported.
                    BundleCompat.getParcelable(
                        result,
                        PagoRapidoAuthorization.BIO_RESULT_AUTH_KEY,
                        Autorizacion.BioAuth::class.java
                    )?.also {
                        confirmarAutorizacion(it)
                    }
                }
            }
        }
    }
}
