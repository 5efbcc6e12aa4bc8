/*
 * Marks one notification read on the server: it resets the app counters, sends the request through
 * SamfOperationsGateway, passes a successful answer to collectSamfResponse with an empty block,
 * and throws ErrorSAMF when the status is ERROR.
 */
package app.viewmodel

import app.data.SamfOperationsGateway
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

suspend fun SamfViewModel.SendNotificationCoroutine(usuario: Usuario, notificacion: Notificacion) {
    app.reiniciarContadores()

    val protocolo = SamfOperationsGateway(appContext)
    val metodoMarcar = protocolo.markNotificationRead(usuario, notificacion)
    val (marcada, errorSAMF) = metodoMarcar.enviar()
    when (marcada.estatus) {
        RespuestaSAMF.Estatus.EXITO ->
            collectSamfResponse(marcada, errorSAMF) { }

        RespuestaSAMF.Estatus.ERROR ->
            throw ErrorSAMF(appContext, marcada)
    }
}
