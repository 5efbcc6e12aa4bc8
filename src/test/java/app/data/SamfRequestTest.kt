package app.data

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import app.extensions.parseSamfResponse
import serialization.dispatcher
import exceptions.NetworkUnavailableException
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.TipoError
import net.welsarel.samfmobile.SAMFToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import samfserver.SamfServidor

/** The request path: encrypted request out, the server's answer read into RespuestaSAMF. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SamfRequestTest {
    private lateinit var servidor: SamfServidor
    /**
     * Read from Robolectric on every access, so it always follows the current test's application.
     */
    private val contexto: Context get() = SamfServidorPrueba.contexto

    @Before
    fun iniciar() {
        // Gives the device an internet capability, then starts the server on the port of
        // ruta_auth, so each test has its own server.
        servidor = SamfServidorPrueba.iniciar()
    }

    @Test
    fun anEncryptedAnswerIsReadIntoRespuestaSamfAndDecrypted() = runBlocking {
        val cliente = SamfServidorPrueba.nuevoCliente(servidor)
        // Only the first component of what enviar returns is kept.
        val (respuesta) = SamfAuthGateway(contexto).sendAuthActivation(cliente.username, "").enviar("ACTIVACION_TAG")

        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        // parseSamfResponse reads detalle with the process's SAMF token and yields a code and a
        // text, and "00000000" is the code expected on success.
        val (codigo, texto) = parseSamfResponse(SAMFToken.getSAMFToken(), contexto, respuesta.detalle, true)
        assertEquals("00000000", codigo)
        // The text is a serialized Usuario, decoded with the app's own dispatcher format.
        val usuario = dispatcher.decodeFromString(Usuario.serializer(), texto)
        assertEquals(cliente.username, usuario.username)
        // "V5555" is the identification that nuevoCliente registers.
        assertEquals("V5555", usuario.identificacion.plano)
    }

    @Test
    fun anErrorAnswerBecomesARecoverableSamfException() = runBlocking {
        // These tests never add "nadie.registrado" to the server state, so the server refuses it.
        val (respuesta) = SamfAuthGateway(contexto).sendAuthActivation("nadie.registrado", "").enviar()

        assertEquals(RespuestaSAMF.Estatus.ERROR, respuesta.estatus)
        // error(contexto) throws the SAMFException rather than returning it.
        val error = assertThrows(SAMFException::class.java) { respuesta.error(contexto) }
        assertEquals(TipoError.ERROR_GENERAL, error.tipoError)
        assertEquals(SAMFException.Status.RECUPERABLE, error.status)
        assertEquals("El usuario no está registrado.", error.mensaje)
        assertEquals("SAMF-E01", error.generarStringError())
    }

    @Test
    fun withoutNetworkNoRequestIsBuilt() {
        val conectividad = contexto.getSystemService(ConnectivityManager::class.java)
        // Together with the next line, this clears both the default-network flag and the active
        // network info, undoing what iniciar set up.
        shadowOf(conectividad).setDefaultNetworkActive(false)
        shadowOf(conectividad).setActiveNetworkInfo(null)

        assertThrows(NetworkUnavailableException::class.java) {
            // The exception comes from sendAuthActivation itself, so enviar is never reached.
            SamfAuthGateway(contexto).sendAuthActivation("pedro.ramirez", "")
        }
    }
}
