/*
 * Activates the user with a PIN by sending it to the server in up to three attempts, and on
 * success saves the user and sets _usuario. It first sets mostrandoError, which fetchUsuario reads
 * to decide whether to delete the SAMF token on a server error. A failed attempt is padded so that
 * attempts start at least two seconds apart. After the third failure the last exception is
 * rethrown as a SAMFException.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.delay
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException

suspend fun ActivacionActivityViewModel.verifyPin(pin: String) {
    mostrandoError = true

    val samfToken = SAMFToken.getSAMFToken()
    samfToken.verificarPIN(appContext, null)

    val usuario: Usuario = Usuario.loadUsuario(appContext)

    val totalTime = 2.seconds
    val timeSource = TimeSource.Monotonic
    var intentos = 0
    val maxRetries = 3
    var lastException: Exception? = null

    // Every exception in an attempt, including any raised by response.error, is caught and still
    // counts as one of the three tries.
    while (intentos < maxRetries) {
        intentos++
        val startMark = timeSource.markNow()

        try {
            // Acción principal
            val context = appContext
            val (response) = SamfAuthGateway(context).sendCodeActivation(usuario, pin).enviar("ACTIVACION_TAG")


            val data = parseSamfResponse(samfToken, context, response.detalle, false).second

            when (response.estatus) {
                RespuestaSAMF.Estatus.EXITO -> {
                    usuario.guardarDatosUsuario(appContext)
                    _usuario = usuario
                    return
                }
                RespuestaSAMF.Estatus.ERROR -> {
                    response.error(context)
                }
            }

        } catch (e: Exception) {
            lastException = e
            // Calcular tiempo transcurrido
            val elapsed = timeSource.markNow() - startMark

            // Si ya se agotaron los reintentos, no hacer delay
            if (intentos >= maxRetries) break

            // Esperar hasta alcanzar el tiempo total
            if (elapsed < totalTime) {
                // An attempt that fails after 0.5 s waits 1.5 s, while one that fails after 3 s
                // goes on at once.
                val remaining = totalTime - elapsed
                delay(remaining)
            }
        }
    }
    // falló después de máximos intentos
    throw SAMFException.fromException(appContext, lastException!!)
}
