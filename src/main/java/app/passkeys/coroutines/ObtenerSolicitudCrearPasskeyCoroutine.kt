package app.passkeys.coroutines

import android.content.Context
import app.data.SamfOperationsGateway
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * solicita al servidor de validacion el json necesario para que el gestor de credenciales genere el passkey.<br/>
 * Este json se procesa en CrearPasskeyCoroutine y retorna un [RespuestaCrearPasskey]
 */
suspend fun PasskeysViewModel.obtenerSolicitudCrearPasskeyCoroutine(
    usuario: Usuario,
    context: Context,
): RespuestaCrearPasskey {
    // Cleared first, so a request from an earlier attempt can never be paired with this attempt's
    // response. It is set again only once the server JSON is decoded, and stays null if the server
    // returns ERROR.
    solicitudCrearPasskey = null
    app.reiniciarContadores()

    // creamos operacion solicita json de tipo SolicitudCrearPasskey y le pasamos el usuario
    val operacionSAMF = SamfOperationsGateway(app.applicationContext).requestPasskeyToken(usuario)

    // ejecutamos esta operacion y guardamos su respuesta
    val (respuestaSAMF, mensajeSAMF) = operacionSAMF.enviar()

    // evaluamos el resultado:
    return when (respuestaSAMF.estatus) {
        // si fue un estatus EXITO,
        // lo procesamos dentro de collectSamfResponse y le pasamos el creador del bloque que procesara la respuesta.
        RespuestaSAMF.Estatus.EXITO -> this.collectSamfResponse(
            respuestaSAMF,
            mensajeSAMF,
            false
        ) {
            // The credential manager runs inside this block, and its result is what this function
            // returns.
            crearPasskeyCoroutine(context = context, jsonInput = texto(it))
        }

        // si fue ERROR, creamos la excepcion y la lanzamos
        RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(
            respuestaSAMF,
            app.applicationContext
        )
    }
}
