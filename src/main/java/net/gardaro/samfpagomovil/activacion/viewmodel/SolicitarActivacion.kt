/*
 * Starts activation by clearing any stored token and then sending the activation request. On
 * success, obtenerCodigoActivacion turns the reply message into the returned code on the main
 * dispatcher. On error, loading is switched off and SAMFException is thrown.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

suspend fun ActivacionActivityViewModel.SolicitarActivacion(): String {
    // Antes de la solicitud: borrar el token
    val samfToken = SAMFToken.getSAMFToken()
    samfToken.borrarSAMFToken(appContext)


    val gateway = SamfAuthGateway(appContext)
    val resp = gateway.sendActivationRequest(usuario!!).enviar("ACTIVACION_TAG")

    // Unlike the other activation steps, this one passes true to parseSamfResponse.
    val (r, msg) = resp.component1() to parseSamfResponse(samfToken, appContext, resp.component1().detalle, true).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            return withContext(Dispatchers.Main.immediate){ obtenerCodigoActivacion(msg, false) }
        }
        RespuestaSAMF.Estatus.ERROR -> {
            // This is reset before throwing so that observers of solicitudMutable stop showing the
            // SOLICITAR_ACTIVACION load.
            solicitudMutable.value = Cargando(false, ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION)
            if (mostrandoError) {
                samfToken.borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
