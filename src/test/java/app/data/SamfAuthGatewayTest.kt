/*
 * Robolectric tests that drive SamfAuthGateway's activation, login, session and error answers
 * against a SamfServidor started for each test. iniciar makes a fresh customer and sends the first
 * activation step. activar then chains the questions, the SMS code, its validation, the
 * SAMFToken's four activation steps and the bank's confirmation. exito and error send one
 * MetodoSAMF and return either the decoded detail text or the SAMFException that the error answer
 * raises. The server's estado is changed directly to give the session to another device, expire a
 * code or change a balance.
 */
package app.data

import android.app.Application
import android.content.Context
import android.util.Base64
import app.extensions.parseSamfResponse
import kotlinx.coroutines.runBlocking
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.SessionXmlParser
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.TipoError
import net.gardaro.samfpagomovil.login.model.AuthData
import net.welsarel.samfmobile.SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum
import net.welsarel.samfmobile.SAMFToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import samfserver.Cliente
import samfserver.SamfServidor

/** The activation steps of SamfAuthGateway against the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SamfAuthGatewayTest {
    private lateinit var servidor: SamfServidor
    private lateinit var cliente: Cliente
    private lateinit var usuario: Usuario
    private val contexto: Context get() = SamfServidorPrueba.contexto
    private val token get() = SAMFToken.getSAMFToken()
    private val gateway get() = SamfAuthGateway(contexto)

    @Before
    fun iniciar() {
        servidor = SamfServidorPrueba.iniciar()
        cliente = SamfServidorPrueba.nuevoCliente(servidor)
        usuario = Usuario(cliente.username, cliente.nombreCompleto, Identificacion(cliente.identificacion), cliente.telefonoCelular)
        // The first activation step is sent with an empty second argument, and its answer is read
        // as encrypted.
        exito(gateway.sendAuthActivation(cliente.username, ""), true)
    }

    /** The text of a successful answer (fails the test on an error answer). */
    private fun exito(metodo: MetodoSAMF, cifrada: Boolean = false): String = runBlocking {
        val (respuesta) = metodo.enviar("ACTIVACION_TAG")
        if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(contexto)
        // cifrada is true for the answers read after activation has begun (activation, login,
        // secure requests). The second component of the parsed pair is the text the tests search.
        parseSamfResponse(token, contexto, respuesta.detalle, cifrada).second
    }

    private fun error(metodo: MetodoSAMF): SAMFException = runBlocking {
        val (respuesta) = metodo.enviar("ACTIVACION_TAG")
        assertEquals(RespuestaSAMF.Estatus.ERROR, respuesta.estatus)
        try {
            // respuesta.error is expected to throw, and the catch returns the exception as the
            // block's value.
            respuesta.error(contexto)
        } catch (e: SAMFException) {
            e
        }
    }

    private fun respuestas(vararg r: String) =
        Base64.encodeToString("<Respuesta>${r.joinToString("") { "<r>$it</r>" }}</Respuesta>".toByteArray(), Base64.NO_WRAP)

    /** Answers the questions and asks for the SMS code: (timestampCoe, code the SMS carries). */
    private fun claveSms(): Pair<String, String> {
        val preguntas = exito(gateway.sendGeneralDataRequest(usuario))
        exito(gateway.sendResponseRequest(usuario, preguntas, respuestas("azul", "Bolivar")))
        // The timestamp is cut from the JSON text with a regex, and !! fails the test if the field
        // is absent.
        val timestamp = Regex("\"timestampCoe\":\"(\\d+)\"").find(exito(gateway.sendGenerateCodeRequest(usuario)))!!.groupValues[1]
        // The server records every SMS it sends, and the last one must go to the customer's mobile
        // number.
        val (telefono, sms) = servidor.estado.mensajesSms.last()
        assertEquals(cliente.telefonoCelular, telefono)
        // The first run of six digits in the message is taken as the code.
        return timestamp to Regex("\\d{6}").find(sms)!!.value
    }

    /** Runs every activation step, as the activation screens do, up to the bank's confirmation. */
    private fun activar() {
        val (timestamp, clave) = claveSms()
        exito(gateway.sendValidateCodeRequest(usuario, timestamp, clave))

        val activacion = exito(gateway.sendActivationRequest(usuario), true)
        // The token's steps run in order: the qr value, then the otp value, then the third step.
        // The fourth step yields the code that the bank confirms.
        token.activacionUnoSAMFToken(contexto, Regex("\"qr\":\"([^\"]*)\"").find(activacion)!!.groupValues[1])
        token.activacionDosSAMFToken(contexto, Regex("\"otp\":\"(\\d+)\"").find(activacion)!!.groupValues[1], "")
        token.activacionTresSAMFToken(contexto, null)
        val codigoFinal = token.activacionCuatroSAMFToken(contexto)!!
        exito(gateway.sendCodeActivation(usuario, codigoFinal))
        usuario.guardarDatosUsuario(contexto)
    }

    private fun login(clave: String, continuar: Boolean = false) =
        gateway.sendPasswordAuth(AuthData(cliente.username, clave.toByteArray()), continuar)

    @Test
    fun theDeviceIsActivatedAndItsTokenSignsForTheBank() {
        val preguntas = exito(gateway.sendGeneralDataRequest(usuario))
        // genpds holds Base64 XML with the security questions, and the stored question must be
        // among them.
        assertTrue(String(Base64.decode(Regex("\"genpds\":\"(.*)\"").find(preguntas)!!.groupValues[1], 0)).contains("<v>¿Color favorito?</v>"))
        activar()

        // getValue throws if the server recorded no device under the token's code, so the lookup
        // itself checks the activation.
        val dispositivo = servidor.estado.dispositivos.getValue(token.generarCodigoDispositivo(contexto))
        assertEquals(cliente.username, dispositivo.username)
        assertNotNull(token.generarOTP(contexto))
    }

    @Test
    fun anActivatedDeviceLogsInAndGetsTheCustomersSession() = runBlocking {
        activar()
        val (respuesta) = login("Clave.123").enviar("LOGIN_TAG")
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)

        val detalle = parseSamfResponse(token, contexto, respuesta.detalle, true).second
        // parseSession reads the decrypted detail together with the answer's message and the
        // username.
        val sesion = SessionXmlParser.parseSession(contexto, detalle, respuesta.mensaje, cliente.username)
        assertEquals(usuario.identificacion, sesion.usuario.identificacion)
        val cuenta = sesion.consolidadosMonedas.single().detallesProductos.single().producto as CuentaBancaria
        assertEquals("01340000000000000042", cuenta.numero)
        // 1500.25 is the balance the server gives a new customer's account.
        assertEquals(BigDecimal("1500.25"), cuenta.getSaldoDisponible().valor)
    }

    @Test
    fun theBalancesAreReadInTheOpenSessionUntilAnotherDeviceTakesIt() {
        activar()
        exito(login("Clave.123"), true)
        // Setting the balance in the server's state shows that the next secure request reads the
        // current data.
        servidor.estado.cuentas.getValue(cliente.username).single().disponible = BigDecimal("99.50")
        assertTrue(exito(gateway.sendSecureRequest(usuario), true).contains("<DispProducto>99.50</DispProducto>"))

        // Recording another device as the session's holder makes the next secure request end with
        // CIERRE_SESION.
        servidor.estado.sesiones[cliente.username] = "otro dispositivo"
        assertEquals(TipoError.CIERRE_SESION, error(gateway.sendSecureRequest(usuario)).tipoError)
    }

    @Test
    fun aClosedSessionAnswersNoMore() {
        activar()
        exito(login("Clave.123"), true)
        exito(gateway.cerrarSesion(usuario))
        assertEquals(TipoError.CIERRE_SESION, error(gateway.sendSecureRequest(usuario)).tipoError)
    }

    @Test
    fun aLoginIsRefusedWithAWrongPasswordOrASessionOpenElsewhere() {
        activar()
        assertEquals("Usuario o clave incorrectos.", error(login("Clave.124")).mensaje)
        servidor.estado.sesiones[cliente.username] = "otro dispositivo"
        // With a session held elsewhere the login is refused with FORZAR_CIERRE, and continuar
        // true then lets it through.
        assertEquals(TipoError.FORZAR_CIERRE, error(login("Clave.123")).tipoError)
        exito(login("Clave.123", continuar = true), true)
    }

    @Test
    fun aDeviceWithoutTokenCannotSignALogin() {
        token.borrarSAMFToken(contexto)
        // The exception comes from building the request, since enviar is never called inside
        // assertThrows.
        assertThrows(SAMFException::class.java) { login("Clave.123") }
    }

    @Test
    fun aWrongActivationCodeDoesNotOpenTheToken() {
        val (timestamp, clave) = claveSms()
        exito(gateway.sendValidateCodeRequest(usuario, timestamp, clave))
        val activacion = exito(gateway.sendActivationRequest(usuario), true)
        // The token is erased and reopened with the right qr but a wrong code, which the token
        // records as an invalid activation code.
        token.borrarSAMFToken(contexto)
        token.activacionUnoSAMFToken(contexto, Regex("\"qr\":\"([^\"]*)\"").find(activacion)!!.groupValues[1])
        token.activacionDosSAMFToken(contexto, "00000000", "")
        assertTrue(token.SAMFStatusContain(SAMFCodigosRespuestasEnum.ERROR_CODIGO_ACTIVACION_INVALIDO.id))
        // The bank's error code is the three characters after "USUA-" in the detail.
        assertEquals("E05", error(gateway.sendCodeActivation(usuario, "12345678")).detalle.substringAfter("USUA-").take(3))
    }

    @Test
    fun wrongAnswersAreRefusedAndNoCodeIsSent() {
        val preguntas = exito(gateway.sendGeneralDataRequest(usuario))
        val e = error(gateway.sendResponseRequest(usuario, preguntas, respuestas("Rojo", "Bolivar")))
        assertEquals("Las respuestas de seguridad no son correctas.", e.mensaje)
        assertEquals(SAMFException.Status.RECUPERABLE, e.status)
        // Counting the SMS messages before the code request shows that refused answers send no
        // code.
        val enviados = servidor.estado.mensajesSms.size
        error(gateway.sendGenerateCodeRequest(usuario))
        assertEquals(enviados, servidor.estado.mensajesSms.size)
    }

    @Test
    fun aWrongOrExpiredCodeIsRefused() {
        val (timestamp, clave) = claveSms()
        // This gives the next code, wrapping at a million and padded to six digits: 999999 becomes
        // 000000, and 000123 becomes 000124.
        val otra = ((clave.toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        assertEquals("La clave no es correcta.", error(gateway.sendValidateCodeRequest(usuario, timestamp, otra)).mensaje)

        // A clock one millisecond past the code's validity makes the same right code count as
        // expired.
        val ahora = System.currentTimeMillis() + servidor.estado.vigenciaClaveMs + 1
        servidor.estado.reloj = { ahora }
        try {
            assertEquals("E04", error(gateway.sendValidateCodeRequest(usuario, timestamp, clave)).generarStringError().substringAfter("-"))
        } finally {
            // The finally block restores the real clock, so the server state is not left with a
            // frozen one.
            servidor.estado.reloj = System::currentTimeMillis
        }
    }
}
