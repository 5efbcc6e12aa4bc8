package app.passkeys.coroutines

import app.actions.TalneTorConfirmAction
import app.data.SamfOperationsGateway
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * comprueba la respuesta del servidor al validar la firma, si es posible, el flujo continua.
 */
suspend fun PasskeysViewModel.firmarOperacionPasskeyCoroutine(
    usuario: Usuario,
    firmaOperacionPasskey: FirmaOperacionPasskey,
): FirmaOperacionPasskey {
    app.reiniciarContadores()

    // esta operacion envia la firma al servidor
    val operacionSAMF = SamfOperationsGateway(app.applicationContext).validatePasskeyOperation(
        usuario = usuario,
        firmaOperacionPasskey = firmaOperacionPasskey,
    )

    val (respuestaSAMF, mensajeSAMF) = operacionSAMF.enviar()

    // si fue exito, le pasamos un Action junto con la firmaOperacionPasskey local
    return when (respuestaSAMF.estatus) {
        // The returned FirmaOperacionPasskey is the one the action produces, not one read back
        // from the server.
        RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(
            respuestaSAMF,
            mensajeSAMF,
            false,
            TalneTorConfirmAction(this, firmaOperacionPasskey)
        )

        // On ERROR the caller gets no FirmaOperacionPasskey and the action never runs.
        RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(
            respuestaSAMF,
            app.applicationContext
        )
    }
}
