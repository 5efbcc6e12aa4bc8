/*
 * Activates a fresh customer's device against the test server by sending the gateway's activation
 * requests in a fixed order, each one passed through exito so that an error answer stops the run.
 * Values flow from one step to the next. The security answers come from the Cliente, and the
 * timestamp comes from the generate-code answer. The six-digit code is read from the last SMS the
 * server recorded. The qr and otp come from the encrypted activation answer and feed the token's
 * numbered activation steps. The stored user is returned together with its server customer.
 */
package talnetor

import android.util.Base64
import app.data.SamfAuthGateway
import app.data.SamfServidorPrueba
import app.extensions.parseSamfResponse
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.welsarel.samfmobile.SAMFToken
import samfserver.Cliente
import samfserver.SamfServidor

/** A new customer of the SAMF server stand-in whose device this app activates, as a user does. */
object DispositivoActivado {
    private val contexto get() = SamfServidorPrueba.contexto
    private val token get() = SAMFToken.getSAMFToken()

    /** The text of a successful answer (an error answer is thrown). */
    fun exito(metodo: MetodoSAMF, cifrada: Boolean = false): String = runBlocking {
        // runBlocking makes the suspending send synchronous, and the destructuring keeps only the
        // first component of what enviar returns.
        val (respuesta) = metodo.enviar()
        if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(contexto)
        // Only the second element of the parsed pair is returned; cifrada selects whether detalle
        // is read as encrypted.
        parseSamfResponse(token, contexto, respuesta.detalle, cifrada).second
    }

    fun activar(servidor: SamfServidor): Pair<Cliente, Usuario> {
        val cliente = SamfServidorPrueba.nuevoCliente(servidor)
        val usuario = Usuario(cliente.username, cliente.nombreCompleto, Identificacion(cliente.identificacion), "")
        val gateway = SamfAuthGateway(contexto)
        exito(gateway.sendAuthActivation(cliente.username, ""))
        val preguntas = exito(gateway.sendGeneralDataRequest(usuario))
        // Answers keep the order of the customer's question list, so answers "a" and "b" become
        // "<r>a</r><r>b</r>" before being wrapped in Respuesta and Base64-encoded without line
        // breaks.
        val respuestas = cliente.preguntas.joinToString("") { "<r>${it.second}</r>" }
        exito(gateway.sendResponseRequest(usuario, preguntas, Base64.encodeToString("<Respuesta>$respuestas</Respuesta>".toByteArray(), Base64.NO_WRAP)))
        val timestamp = Regex("\"timestampCoe\":\"(\\d+)\"").find(exito(gateway.sendGenerateCodeRequest(usuario)))!!.groupValues[1]
        // Takes the first six-digit run in the latest SMS, so the generate-code request above must
        // run first.
        exito(gateway.sendValidateCodeRequest(usuario, timestamp, Regex("\\d{6}").find(servidor.estado.mensajesSms.last().second)!!.value))
        // This is the only answer read with cifrada set to true.
        val activacion = exito(gateway.sendActivationRequest(usuario), true)
        token.activacionUnoSAMFToken(contexto, Regex("\"qr\":\"([^\"]*)\"").find(activacion)!!.groupValues[1])
        token.activacionDosSAMFToken(contexto, Regex("\"otp\":\"(\\d+)\"").find(activacion)!!.groupValues[1], "")
        token.activacionTresSAMFToken(contexto, null)
        exito(gateway.sendCodeActivation(usuario, token.activacionCuatroSAMFToken(contexto)!!))
        // The device's customer, as the app keeps it once activated.
        usuario.guardarDatosUsuario(contexto)
        return cliente to usuario
    }
}
