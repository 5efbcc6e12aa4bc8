package net.gardaro.samfpagomovil.activacion.viewmodel

import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

suspend fun ActivacionActivityViewModel.EnviarRespuestaSeguridad(respuesta: String){
    // NO guardar aquí
    val gateway = SamfAuthGateway(appContext)
    // activacionMutable must hold the timestamp that the code request returned. Otherwise !! or
    // the cast throws before anything is sent.
    val resp = gateway.sendValidateCodeRequest(usuario!!, ((activacionMutable.value!!.content as Result<*>).getOrThrow() as String), respuesta).enviar("ACTIVACION_TAG")

    val (r, msg) = resp.component1() to parseSamfResponse(SAMFToken.getSAMFToken(), appContext, resp.component1().detalle, false).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> Unit
        RespuestaSAMF.Estatus.ERROR -> {
            // The token is cleared only while mostrandoError is set.
            if (mostrandoError) {
                SAMFToken.getSAMFToken().borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
