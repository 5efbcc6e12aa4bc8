/*
 * Returns a Boolean for a passkey check on a user. A user equal to the fixed demo user gets a
 * random answer after a short wait and no request is sent. Any other user gets a
 * requestPasskeyRecovery request through SamfOperationsGateway, and the result is routed by the
 * response status.
 */
package app.passkeys.coroutines

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import kotlinx.coroutines.delay
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import kotlin.random.Random

internal suspend fun PasskeysViewModel.CheckTestUserCoroutine(
    usuario: Usuario
): Boolean {

    // Runs for every user, demo or not, before either branch.
    app.reiniciarContadores()

    // Usuario de demostración: se simula la respuesta sin consultar al servidor
    return if (usuario == Usuario(
            "ana.rivas",
            "Ana Rivas",
            Identificacion(Identificacion.Tipo.VENEZOLANO, "5555"),
            "04141234567",
            "21/12/2012 04:20:00PM",
            usuario.isInvitado
        )
    ) {
        // Suspends for 1.5 seconds without blocking the thread; the comparison above takes
        // isInvitado from usuario itself, so that flag is the same on both sides.
        delay(1_500)

        // The demo result is random, so repeated calls for the same user may return true or false.
        Random.nextBoolean()
    } else {
        val builderPeticion = with(usuario) {
            SamfOperationsGateway(app.applicationContext).requestPasskeyRecovery(this)
        }

        // enviar returns a pair, destructured into the response and the request frame; both go to
        // collectSamfResponse on success.
        val (respuesta, tramaPeticion) = builderPeticion.enviar()

        // This return leaves the function from inside the else branch; the when covers both
        // statuses, so it needs no else.
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> {
                collectSamfResponse(respuesta, tramaPeticion) {
                    rechazarActivacionPasskey(it)
                }
            }

            RespuestaSAMF.Estatus.ERROR ->
                respuesta.error(app.applicationContext)
        }
    }
}
