/*
 * Confirms with the server that a passkey registration completed: the user, the creation request
 * stored on the view model and the credential manager's response go out through a createPasskey
 * gateway operation. On EXITO the reply is handed to collectSamfResponse with a
 * ConfirmarPasskeyAction; on ERROR an ErrorSAMF is thrown.
 */
package app.passkeys.coroutines

import app.data.SamfOperationsGateway
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * comprueba que la operacion de registro de passkey se completo exitosamente en el servidor.<br/>
 * si todo ocurre como se espera, terminara el flujo.
 */
suspend fun PasskeysViewModel.confirmarCrearPasskeyCoroutine(
    usuario: Usuario,
    respuestaCrearPasskey: RespuestaCrearPasskey,
) {
    app.reiniciarContadores()

    // Needs solicitudCrearPasskey set earlier, as crearPasskeyCoroutine does; if it is null,
    // checkNotNull throws IllegalStateException before any request is sent.
    val operacionSAMF = SamfOperationsGateway(app.applicationContext).createPasskey(
        usuario = usuario,
        solicitudCrearPasskey = checkNotNull(solicitudCrearPasskey) { "solicitudCrearPasskey es null" },
        respuestaCrearPasskey = respuestaCrearPasskey,
    )

    val (respuestaSAMF, mensajeSAMF) = operacionSAMF.enviar()

    when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> this.collectSamfResponse(
            respuestaSAMF,
            mensajeSAMF,
            false,
            ConfirmarPasskeyAction(this),
        )

        RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(
            respuestaSAMF,
            app.applicationContext
        )
    }
}
