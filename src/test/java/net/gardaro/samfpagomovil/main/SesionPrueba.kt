package net.gardaro.samfpagomovil.main

import androidx.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import android.util.Base64
import app.data.SamfAuthGateway
import app.data.SamfServidorPrueba
import app.extensions.parseSamfResponse
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.SessionXmlParser
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.login.model.AuthData
import net.welsarel.samfmobile.SAMFToken
import org.robolectric.RuntimeEnvironment
import samfserver.Cliente
import samfserver.SamfServidor

/**
 * A session opened at the SAMF server stand-in the way the activation and login screens open it:
 * the device activated step by step, then a password login, its answer read by the app's parser.
 */
class SesionPrueba(
    val servidor: SamfServidor = SamfServidorPrueba.iniciar(),
    val cliente: Cliente = SamfServidorPrueba.nuevoCliente(servidor),
) {
    private val contexto: Context get() = RuntimeEnvironment.getApplication()
    private val token get() = SAMFToken.getSAMFToken()
    private val gateway get() = SamfAuthGateway(contexto)
    private val usuario = Usuario(cliente.username, cliente.nombreCompleto, Identificacion(cliente.identificacion), cliente.telefonoCelular)

    private fun exito(metodo: MetodoSAMF, cifrada: Boolean = false): Pair<String, RespuestaSAMF> = runBlocking {
        val (respuesta) = metodo.enviar("PRUEBA_TAG")
        if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(contexto)
        parseSamfResponse(token, contexto, respuesta.detalle, cifrada).second to respuesta
    }

    /** Activates this device for the customer, then logs in: the session login hands to main. */
    fun abrir(): DatosSesion {
        activar()
        val (detalle, respuesta) = exito(gateway.sendPasswordAuth(AuthData(cliente.username, cliente.clave.toByteArray()), false), true)
        return SessionXmlParser.parseSession(contexto, detalle, respuesta.mensaje, cliente.username)
    }

    /**
     * The intent login starts main with for [sesion]: the application holds the session's products
     * and main's arguments the rest, as the login's hand-over leaves them.
     */
    fun intentDeMain(sesion: DatosSesion = abrir()): Intent {
        val app = contexto as SAMFApplication
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        app.datos = sesion.consolidadosMonedas
        return Intent(app, MainActivity::class.java).putExtras(bundleOf("datosSesion" to sesion.copy(consolidadosMonedas = emptyList())))
    }

    /** Activates this device for the customer, as the activation screens do, and keeps the user. */
    fun activar() {
        exito(gateway.sendAuthActivation(cliente.username, ""), true)
        val preguntas = exito(gateway.sendGeneralDataRequest(usuario)).first
        val respuestas = cliente.preguntas.joinToString("") { "<r>${it.second}</r>" }
        exito(gateway.sendResponseRequest(usuario, preguntas, Base64.encodeToString("<Respuesta>$respuestas</Respuesta>".toByteArray(), Base64.NO_WRAP)))
        val timestamp = Regex("\"timestampCoe\":\"(\\d+)\"").find(exito(gateway.sendGenerateCodeRequest(usuario)).first)!!.groupValues[1]
        val clave = Regex("\\d{6}").find(servidor.estado.mensajesSms.last().second)!!.value
        exito(gateway.sendValidateCodeRequest(usuario, timestamp, clave))
        val activacion = exito(gateway.sendActivationRequest(usuario), true).first
        token.activacionUnoSAMFToken(contexto, Regex("\"qr\":\"([^\"]*)\"").find(activacion)!!.groupValues[1])
        token.activacionDosSAMFToken(contexto, Regex("\"otp\":\"(\\d+)\"").find(activacion)!!.groupValues[1], "")
        token.activacionTresSAMFToken(contexto, null)
        exito(gateway.sendCodeActivation(usuario, token.activacionCuatroSAMFToken(contexto)!!))
        usuario.guardarDatosUsuario(contexto)
    }
}

/**
 * Robolectric starts a new Application for each test, but AndroidViewModelFactory keeps the first
 * one in a static field, and FileProvider the first one's file roots (its cache directory): both
 * cleared before each screen test, so its view models and shared files see this test's.
 */
fun reiniciarFabricaDeViewModels() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** The bold parts of a text on screen, joined by "|" (empty when it shows none). */
fun negrita(texto: CharSequence): String = (texto as? android.text.Spanned)?.let { s ->
    s.getSpans(0, s.length, android.text.style.StyleSpan::class.java).filter { it.style == android.graphics.Typeface.BOLD }
        .joinToString("|") { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)) }
}.orEmpty()
