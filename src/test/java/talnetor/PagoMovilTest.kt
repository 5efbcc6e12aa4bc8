/*
 * Tests payments and frequent payments made through SamfClient, with every test starting its own
 * server and adding a new payee to it. Each test activates a device, sends the request through
 * exito, parses the returned text and compares it with the server's pagoMovil state. Balances are
 * read before and after each request, so both a move of money and the absence of one can be
 * checked. A refused request surfaces as a SAMFException thrown from exito.
 */
package talnetor

import android.app.Application
import app.data.SamfServidorPrueba
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTorParser
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLixParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import samfserver.Cliente
import samfserver.SamfServidor
import samfserver.pagoMovil

/** Logged-in mobile payments and frequent payments through SamfClient to the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagoMovilTest {
    private lateinit var servidor: SamfServidor
    private lateinit var beneficiario: Cliente
    private val contexto get() = SamfServidorPrueba.contexto
    /**
     * This bank is set as the payee's bank in every payment that pago builds.
     */
    private val bancoPropio = Banco("0134", "Banco SAMF", true, true, true)

    @Before
    fun iniciar() {
        // A new server for each test keeps payments, balances and payees from leaking between
        // tests.
        servidor = SamfServidorPrueba.iniciar()
        // The nanoTime suffix keeps usernames distinct, and the ID and phone take random
        // seven-digit tails; also registers the payee on the server before any test runs.
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}", "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList())
            .also(servidor.estado::agregar)
    }

    /**
     * The amount is parsed as a BigDecimal, so "125.50" stays exact and keeps two decimal places.
     */
    private fun pago(monto: String) = TalneTor(
        "", beneficiario.telefonoCelular, Identificacion(beneficiario.identificacion), bancoPropio,
        Monto(BigDecimal(monto), Moneda.BOLIVARES), "Almuerzo", false,
    )

    @Test
    fun aPaymentToAPhoneOfTheBankMovesTheMoneyAndComesBackWithItsReference() {
        val (cliente, usuario) = DispositivoActivado.activar(servidor)
        val p2p = servidor.estado.pagoMovil
        // cuenta returns a pair whose second element is the balance.
        val saldoPagador = p2p.cuenta(cliente).second
        val saldoBeneficiario = p2p.cuenta(beneficiario).second
        val pago = pago("125.50")

        // exito returns only on a non-error answer, so reaching the parse means the server
        // accepted the payment.
        val texto = DispositivoActivado.exito(runBlocking { SamfClient(contexto).solicitarFirmaTalneTor(usuario, pago) })
        val resultado = ResultadoTalneTorParser.parseXmlResult(texto, pago, "", true)

        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        assertEquals(p2p.pagos.last().referencia, resultado.numeroReferencia)
        assertTrue(resultado.requiereAfiliarTortaLix)
        // assertEquals uses BigDecimal.equals, which also compares scale. For example, a balance
        // of 1000.00 must read back as exactly 874.50.
        assertEquals(saldoPagador - BigDecimal("125.50"), p2p.cuenta(cliente).second)
        assertEquals(saldoBeneficiario + BigDecimal("125.50"), p2p.cuenta(beneficiario).second)
    }

    @Test
    fun aPaymentAboveTheBalanceIsRefusedAndMovesNothing() {
        val (cliente, usuario) = DispositivoActivado.activar(servidor)
        val saldo = servidor.estado.pagoMovil.cuenta(cliente).second

        // 6000.00 is the amount expected to exceed the activated customer's balance, so exito must
        // throw on the error answer.
        assertThrows(SAMFException::class.java) {
            DispositivoActivado.exito(runBlocking { SamfClient(contexto).solicitarFirmaTalneTor(usuario, pago("6000.00")) })
        }
        // An unchanged balance shows that the refusal moved no money.
        assertEquals(saldo, servidor.estado.pagoMovil.cuenta(cliente).second)
    }

    @Test
    fun aFrequentPaymentIsSavedOncePerPayeeListedAndDeleted() {
        val (_, usuario) = DispositivoActivado.activar(servidor)
        val client = SamfClient(contexto)
        val mama = TortaLix("Mamá", beneficiario.telefonoCelular, Identificacion(beneficiario.identificacion), "0175")
        // listar is a lambda, so each call fetches and parses a fresh list from the server.
        val listar = { TortaLixParser.parseJsonPagosFrecuentes(DispositivoActivado.exito(runBlocking { client.listarTortaLix(usuario) })) }

        DispositivoActivado.exito(runBlocking { client.crearTortaLix(usuario, mama) })
        // The same payee under a different alias is still rejected, so a duplicate is recognised
        // by something other than the alias.
        assertThrows(SAMFException::class.java) {
            DispositivoActivado.exito(runBlocking { client.crearTortaLix(usuario, mama.copy(alias = "Otra")) })
        }
        // Exactly one entry comes back, and it equals the saved payee field for field.
        assertEquals(listOf(mama), listar())

        // After editarTortaLix is called with the saved payee, the list is expected to be empty.
        DispositivoActivado.exito(runBlocking { client.editarTortaLix(usuario, mama) })
        assertEquals(emptyList<TortaLix>(), listar())
    }

    @Test
    fun aFrequentPaymentWithoutIdentificationReadsBackFromItsJson() {
        // TortaLix.NULL, serialized by aJsonObject under the PAGFRE key, must parse back to an
        // equal object.
        assertEquals(listOf(TortaLix.NULL), TortaLixParser.parseJsonPagosFrecuentes("{\"PAGFRE\":[${TortaLix.NULL.aJsonObject()}]}"))
    }
}
