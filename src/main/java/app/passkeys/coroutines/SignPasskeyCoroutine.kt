/*
 * Sends an editPasskey request for one passkey and an operation, then returns a Passkey. On EXITO
 * the result goes through collectSamfResponse; on ERROR respuesta.error decides the outcome.
 * app.reiniciarContadores() runs before the request is built.
 */
package app.passkeys.coroutines

import app.data.SamfOperationsGateway
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.extensions.collectSamfResponse

internal suspend fun PasskeysViewModel.SignPasskeyCoroutine(
    usuario: Usuario, passkey: Passkey, operacion: FirmaOperacionPasskey
): Passkey {

    val builderPeticion = with(usuario) {
        app.reiniciarContadores()

        // Only operacion.uuid goes into the request; the rest of operacion is not read here.
        SamfOperationsGateway(app.applicationContext).editPasskey(this, passkey, operacion.uuid)
    }

    val (respuesta, tramaPeticion) = builderPeticion.enviar()

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            collectSamfResponse<Passkey>(respuesta, tramaPeticion) {
                // The lambda ignores its argument and calls loadData with the passkey passed in,
                // not with data from the response.
                loadData(passkey)
            }
        }

        RespuestaSAMF.Estatus.ERROR ->
            respuesta.error(app.applicationContext)
    }
}
