/*
 * Sends a payment and turns the SAMF answer into a parsed payment or a thrown exception. A
 * deferred payment and a sale confirmation use different requests on a new service, but both
 * answers go through the same status check. The counters on app are reset before the request is
 * built.
 */
package app.coroutines2

import app.data.TalneTorService
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel

/**
 * Sends the payment. Deferred payments go through transferirTalneTorME, and the others through
 * confirmarTalneTorVenta.
 */
suspend fun TalneTorViewModel.enviarTalneTor(
    esDiferida: Boolean,
    usuario: Usuario,
    talneTor: TalneTor
): TalneTor {
    app.reiniciarContadores()

    val talneTorService = TalneTorService(app.applicationContext)

    val (respuestaSamf, error) = when {
        esDiferida -> {
            talneTorService.transferirTalneTorME(usuario, talneTor).enviar()
        }
        else -> {
            talneTorService.confirmarTalneTorVenta(usuario, talneTor).enviar()
        }
    }

    return when (respuestaSamf.estatus) {
        // On success the answer, the error string returned by enviar and a parser built with
        // esDiferida and the original payment produce the returned TalneTor.
        RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(
            respuestaSamf, error, TalneTorJsonParser(this, esDiferida, talneTor, null)
        )
        RespuestaSAMF.Estatus.ERROR -> {
            // Only the message half of the parsed detail is kept. Dialogs are not suppressed here
            // (omitirDialogos = false).
            val mensaje = SAMFToken.getSAMFToken()
                .parseSamfResponse(app.applicationContext, respuestaSamf.detalle, omitirDialogos = false).second
            throw SAMFExceptionFactory.fromRespuesta(respuestaSamf, mensaje)
        }
    }
}
