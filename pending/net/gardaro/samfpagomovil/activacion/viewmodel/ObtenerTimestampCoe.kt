package net.gardaro.samfpagomovil.activacion.viewmodel

import androidx.lifecycle.viewModelScope
import app.data.SamfAuthGateway
import app.dialog.AppUtils
import app.extensions.parseSamfResponse
import kotlinx.coroutines.launch
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.model.SolicitudCOE
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import java.io.IOException

/**
 * Returns timestampCoe read from the SolicitudCOE JSON in the success message. usuario must be
 * set, or the !! below throws.
 */
suspend fun ActivacionActivityViewModel.ObtenerTimestampCoe(): String {
    viewModelScope.launch {
    }

    val gateway = SamfAuthGateway(appContext)
    val resp = gateway.sendGenerateCodeRequest(usuario!!).enviar("ACTIVACION_TAG")

    val (r, msg) = resp.component1() to SAMFToken.getSAMFToken().parseSamfResponse(appContext, resp.component1().detalle, false).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            return try {
                AppUtils.dispatcher.decodeFromString(SolicitudCOE.serializer(), msg).timestampCoe

            } catch (e: Exception) {
                // Any decode failure is rethrown as IOException with the original cause attached.
                throw IOException("Error parseando timestamp COE", e)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {

            // On error the token is cleared only while mostrandoError is set, then SAMFException
            // carries the message.
            if (mostrandoError) {
                SAMFToken.getSAMFToken().borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
