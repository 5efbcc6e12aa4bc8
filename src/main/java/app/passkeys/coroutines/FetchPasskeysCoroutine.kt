/*
 * Loads the passkey list for a user. It builds a listPasskeys request through
 * SamfOperationsGateway, sends it with enviar, and routes the result by status: on EXITO
 * collectSamfResponse with loadData, on ERROR respuesta.error.
 */
package app.passkeys.coroutines

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

internal suspend fun PasskeysViewModel.FetchPasskeysCoroutine(
    usuario: Usuario
): List<Passkey> {

    val builderPeticion = with(usuario) {
        // Called inside with(usuario) before the request is built, so it always runs ahead of
        // enviar.
        app.reiniciarContadores()

        SamfOperationsGateway(app.applicationContext).listPasskeys(this)
    }

    val (respuesta, tramaPeticion) = builderPeticion.enviar()

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            collectSamfResponse(respuesta, tramaPeticion) {
                loadData(it)
            }
        }

        RespuestaSAMF.Estatus.ERROR ->
            respuesta.error(app.applicationContext)
    }
}
