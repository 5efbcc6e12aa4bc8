/*
 * Clears app data and sends the combined activation data to the server; on success it decodes the
 * returned data into Usuario and stores it in _usuario. On a server error it deletes the SAMF
 * token when mostrandoError is set, which verifyPin does, and then throws a SAMFException built
 * from the response.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import serialization.dispatcher
import app.dialog.AppUtils
import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import java.io.IOException
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

suspend fun ActivacionActivityViewModel.fetchUsuario(combinedData: String) {
    val context = appContext

    // Runs before the request, so local data is cleared even if activation later fails.
    AppUtils.clearAppData(context, true)

    // llamada activacion
    val (response) = SamfAuthGateway(context).sendAuthActivation(combinedData, "").enviar("ACTIVACION_TAG")

    // procesa respuesta
    val samfToken: SAMFToken = SAMFToken.getSAMFToken()
    val data = parseSamfResponse(samfToken, context, response.detalle, true).second

    when (response.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            // obtiene usuario desde respuesta
            try {
                // A decoding failure is rethrown as IOException with the original exception as its
                // cause.
                _usuario = dispatcher.decodeFromString(Usuario.serializer(), data)
            } catch (e: Exception) {
                throw IOException("Error parseando usuario", e)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {
            if (mostrandoError) { // con un error previo se borra el token
                val samfToken = SAMFToken.getSAMFToken()
                samfToken.borrarSAMFToken(context)
            }
            throw SAMFException.fromRespuesta(response, data)
        }
    }
}
