/*
 * Sends the request for the user stored on the device and returns the outcome as a list. A
 * successful response goes to collectSamfResponse with a LoginResponseHandler for that user, and
 * an error response returns what respuestaSAMF.error gives.
 */
package app.login.support

import app.data.SamfAuthGateway
import app.extensions.collectSamfResponse
import app.handlers.LoginResponseHandler
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel

// Envia al servidor SAMF la solicitud del usuario guardado y procesa la respuesta
internal suspend fun sendLoginCoroutine(app: LoginActivityViewModel): List<*> {
    val samfApp = app.samfApplication
    val usuario = Usuario.loadUsuario(samfApp.applicationContext)
    val metodo = SamfAuthGateway(samfApp.applicationContext).crearMetodo(usuario)
    val respuestaMetodo = metodo.enviar()
    // The send result is destructured: first the SAMF response, then its message, which is passed
    // along on success.
    val respuestaSAMF = respuestaMetodo.component1()
    val mensaje = respuestaMetodo.component2()
    return when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> app.collectSamfResponse(
            respuestaSAMF,
            mensaje,
            false,
            LoginResponseHandler(usuario, app, null)
        ) as List<*>
        RespuestaSAMF.Estatus.ERROR -> respuestaSAMF.error(samfApp)
    }
}
