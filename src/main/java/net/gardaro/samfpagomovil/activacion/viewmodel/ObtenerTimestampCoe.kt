/*
 * Asks the server to generate a one-time code for the user and returns the timestamp found in the
 * JSON reply. Meanwhile a separate coroutine waits for the SMS. EnviarRespuestaSeguridad later
 * sends a string from activacionMutable together with the user's code, so this call has to come
 * first.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import serialization.dispatcher
import androidx.lifecycle.viewModelScope
import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.model.SolicitudCOE
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import java.io.IOException

suspend fun ActivacionActivityViewModel.ObtenerTimestampCoe(): String {
    // Listening for the code's SMS starts before the bank is asked to send it
    @Suppress("UNCHECKED_CAST")
    viewModelScope.launch(block = SmsRetrieverLambda(this, null, 1) as suspend CoroutineScope.() -> Unit)

    val gateway = SamfAuthGateway(appContext)
    val resp = gateway.sendGenerateCodeRequest(usuario!!).enviar("ACTIVACION_TAG")

    val (r, msg) = resp.component1() to parseSamfResponse(SAMFToken.getSAMFToken(), appContext, resp.component1().detalle, false).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            return try {
                dispatcher.decodeFromString(SolicitudCOE.serializer(), msg).timestampCoe

            } catch (e: Exception) {
                throw IOException("Error parseando timestamp COE", e)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {

            if (mostrandoError) {
                SAMFToken.getSAMFToken().borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
