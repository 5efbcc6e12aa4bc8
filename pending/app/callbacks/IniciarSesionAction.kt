package app.callbacks

import android.content.Context
import android.util.Log
import base.R
import bioauth.ViewHelpers
import app.dialog.AppUtils
import app.dialog.BioAuthCallback
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper.Accion
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment

/**
 * _id 0 starts biometric activation; any other id calls iniciarSesionBioAuth.
 */
class IniciarSesionAction(private val _source: IniciarSesionFragment, private val _id: Int) : () -> Unit {
    override fun invoke() {
        val __this__ = _source

        when (_id) {
            0 -> {
                try {
                    // Any exception while creating the cipher or building the prompt is caught
                    // below. An error dialog is shown instead of the prompt.
                    val cipher = ViewHelpers.createCipher(__this__.listener as Context, Accion.ACTIVAR_BIO_AUTH)

                    val promptInfoBuilder = m2.f(12, 0.toByte())
                    promptInfoBuilder.c = __this__.u(R.string.dialog_prompt_info_bio_auth_activar_titulo)
                    promptInfoBuilder.d = __this__.u(R.string.dialog_prompt_info_bio_auth_activar_descripcion)
                    promptInfoBuilder.b = __this__.u(R.string.dialog_prompt_info_bio_auth_activar_boton_cancelar)
                    val promptInfo = promptInfoBuilder.e()

                    // The prompt is bound to the cipher created for ACTIVAR_BIO_AUTH. The result
                    // goes to BioAuthCallback with id 1.
                    q.s_2(__this__, BioAuthCallback(1, __this__)).b(
                        promptInfo,
                        g4.r_2(cipher),
                    )
                } catch (e: Exception) {
                    val message = __this__.u(R.string.bio_auth_error_inicializacion)

                    Log.e(IniciarSesionFragment.TAG, message, e)

                    AppUtils.showError(
                        __this__.listener as u0.A_2,
                        IniciarSesionFragment.TAG + ":dialog_error_parametros_bioauth_activar",
                        message
                    )
                }
            }
            else -> {
                __this__.iniciarSesionBioAuth()
            }
        }
    }
}
