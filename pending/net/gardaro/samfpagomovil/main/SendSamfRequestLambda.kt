package net.gardaro.samfpagomovil.main

import app.passkeys.coroutines.ActualizarSaldoCallback
import com.google.android.gms.internal.measurement.q1_2
import app.data.SamfAuthGateway
import extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus

/**
 * Lambda que ejecuta la comunicación SAMF del usuario actual y procesa su respuesta.
 *
 * Ejemplo de uso:
 * ```
 * viewModel.sendSamfRequestLambda()
 * ```
 *
 * @receiver Instancia del ViewModel que ejecuta la petición.
 * @suppress Uso interno; no expuesto en API pública.
 */
private suspend fun BancaMovilActivityViewModel.sendSamfRequestLambda() {
    // The reply is not parsed here; on success it goes to ActualizarSaldoCallback bound to this
    // ViewModel, and the function itself returns Unit.
    SamfAuthGateway(appContext).sendSecureRequest(usuario = usuarioActual())
        .enviar("MAIN_TAG")
        .let { (result, response) ->
            when (result.estatus) {
                Estatus.EXITO -> {
                    collectSamfResponse(result, response,
                        onSamfSuccess = ActualizarSaldoCallback(this)
                    )
                }
                // An ERROR status throws instead of returning quietly.
                Estatus.ERROR -> {
                    throw q1_2.g(application, "access\$getAppContext(...)", result)
                }
            }
        }
}
