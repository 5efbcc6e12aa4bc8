/*
 * Sends the user's answers to the security questions as the activation response, built by
 * SamfAuthGateway from the activation data, and returns normally only on success. On an error
 * status it clears the stored token when mostrandoError is set, then throws.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

suspend fun ActivacionActivityViewModel.EnviarActivacion(datos: DatosActivacionStandalone) {
    // NO guardar aquí
    val gateway = SamfAuthGateway(appContext)
    val resp = gateway.sendResponseRequest(
        usuario!!,
        datos.payload,
        datos.crearXMLRespuestasBase64()
    ).enviar("ACTIVACION_TAG")

    // The status is read from the raw reply, while the exception's message is what
    // parseSamfResponse extracts from that reply's detail.
    val (r, msg) = resp.component1() to parseSamfResponse(SAMFToken.getSAMFToken(), appContext, resp.component1().detalle, false).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> Unit
        RespuestaSAMF.Estatus.ERROR -> {
            if (mostrandoError) {
                SAMFToken.getSAMFToken().borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
