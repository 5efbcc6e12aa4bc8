/*
 * Checks the status of an operation that has already been sent. It waits five seconds, asks for
 * the order status of a deferred operation or the payment status of any other, and returns the
 * given result with its status replaced. An ERROR answer throws nothing: it is logged as a
 * warning, and the input comes back unchanged. The private helper below adapts collectSamfResponse
 * so the block receives the parsed text of the answer detail.
 */
package app.coroutines2

import android.util.Log
import talnetor.SamfClient as TalneTorService
import app.dialog.AppUtils
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import kotlinx.coroutines.delay
import java.io.IOException
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.EstadoOperacionMapper
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel

suspend fun TalneTorViewModel.consultarEstatusOperacion(
    esDiferida: Boolean,
    usuario: Usuario,
    talneTor: ResultadoTalneTor
): ResultadoTalneTor {
    // This is a suspending wait, so cancelling the coroutine during these five seconds stops the
    // query before any request is made. The counters are reset only after the wait.
    delay(5000L)

    app.reiniciarContadores()

    val talneTorService = TalneTorService(app.applicationContext)

    val (respuestaSamf, error) = when {
        esDiferida -> {
            talneTorService.consultarEstadoOrden(usuario, talneTor).enviar()
        }
        else -> {
            talneTorService.consultarEstadoTalneTor(usuario, talneTor).enviar()
        }
    }

    return when (respuestaSamf.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            collectSamfResponse(respuestaSamf, error, omitirDialogos = false) { result ->
                app.reiniciarContadores()
                val estatus = when {
                    esDiferida -> try {
                        // A deferred answer is decoded as ObjetoEstatus, and only its estatus is
                        // used. Any decoding failure is logged and rethrown as an IOException that
                        // keeps the original cause.
                        AppUtils.dispatcher.decodeFromString(InstrumentoInmediato.ObjetoEstatus.serializer(), result).estatus
                    } catch (e: Exception) {
                        Log.e(InstrumentoPago.TAG, "Error JSON.decodeFromString()", e)
                        throw IOException("Error parseando estatus de operación diferida", e)
                    }
                    else -> EstadoOperacionMapper.estatusDesdeJson(result)
                }
                // Only status changes, and every other field of the given result is carried over.
                talneTor.copy(status = estatus)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {
            val error = SAMFToken.getSAMFToken()
                .parseSamfResponse(app.applicationContext, respuestaSamf.detalle, omitirDialogos = false).second
            Log.w(
                "TalneTorViewModel", "Error consultando estatus de operación diferida",
                SAMFExceptionFactory.fromRespuesta(respuestaSamf, error)
            )
            // This returns from the whole function. A caller therefore gets the same object back
            // on error and cannot tell a failed query from an unchanged status.
            return talneTor
        }
    }
}

/** The JSON settings the status query decodes with (serialization.dispatcher). */
private val AppUtils.dispatcher get() = serialization.dispatcher

/** The form this query reads an answer in: [block] gets its plain text. */
private suspend fun <T> TalneTorViewModel.collectSamfResponse(
    samfResponse: RespuestaSAMF,
    mensaje: String,
    omitirDialogos: Boolean,
    block: suspend kotlinx.coroutines.CoroutineScope.(String) -> T,
): T = collectSamfResponse(samfResponse, mensaje) {
    // The block receives the second element of the parsed detail pair, which is its text. Parsing
    // runs on the SAMF token singleton with the caller's dialog setting.
    block(SAMFToken.getSAMFToken().parseSamfResponse(app.applicationContext, it.detalle, omitirDialogos).second)
}
