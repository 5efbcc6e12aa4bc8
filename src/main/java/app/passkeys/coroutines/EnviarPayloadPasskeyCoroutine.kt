/*
 * Registers a passkey on the server by sending the PayloadSAMF through the savePasskey gateway
 * operation. On EXITO, collectSamfResponse is given a GuardarPasskeyAction built from the view
 * model, the reply and the sent payload, and its result is returned as ResultadoGuardarPasskey.
 */
package app.passkeys.coroutines

import app.data.SamfOperationsGateway
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * le manda un objeto [PayloadSAMF] a traves de la operacion [savePasskey] para registrar el passkey en el servidor.
 */
suspend fun PasskeysViewModel.enviarPayloadPasskeyCoroutine(
    usuario: Usuario,
    payloadSAMF: PayloadSAMF
): ResultadoGuardarPasskey {
    app.reiniciarContadores()

    val (respuestaSAMF, mensajeSAMF) = SamfOperationsGateway(
        context = app.applicationContext
    ).savePasskey(
        usuario = usuario,
        payloadSAMF = payloadSAMF,
    ).enviar()

    return when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> this.collectSamfResponse(
            respuestaSAMF,
            mensajeSAMF,
            false,
            GuardarPasskeyAction(this, respuestaSAMF, payloadSAMF)
        )

        // An ERROR status never returns a ResultadoGuardarPasskey; the caller gets an ErrorSAMF
        // built from the reply instead.
        RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(
            respuestaSAMF,
            app.applicationContext
        )
    }
}
