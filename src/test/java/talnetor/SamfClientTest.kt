/*
 * Tests how the mobile-payment parameters are loaded, from a device that @Before activates on a
 * new server, sharing cliente and usuario with each test. One test loads the parameters before
 * login through enviarTalneTor. The other loads them after login through
 * consultaParametrosP2PRequest, given the user's consolidated accounts. Both compare the result
 * with the server's pagoMovil state and check that the view model's user receives the P2P phone.
 */
package talnetor

import app.coroutines2.TalneTorP2pViewModel
import app.coroutines2.consultaParametrosP2PRequest
import app.coroutines2.enviarTalneTor
import app.data.SamfServidorPrueba
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel
import samfserver.AfiliadoP2P
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import samfserver.BancoP2P
import samfserver.Cliente
import samfserver.SamfServidor
import samfserver.pagoMovil

/** The mobile-payment gateway (SamfClient) against the SAMF server stand-in, from an activated device. */
@RunWith(RobolectricTestRunner::class)
class SamfClientTest {
    private lateinit var servidor: SamfServidor
    private lateinit var cliente: Cliente
    private lateinit var usuario: Usuario
    private val contexto get() = SamfServidorPrueba.contexto

    @Before
    fun activarDispositivo() {
        servidor = SamfServidorPrueba.iniciar()
        val (c, u) = DispositivoActivado.activar(servidor)
        cliente = c
        usuario = u
    }

    @Test
    fun beforeLoginTheParametersComeFromTheBankAndGiveTheUserHisP2pPhone() = runBlocking {
        // Adds a bank whose juridico flag is false, so the test can check that the flag reaches
        // the parsed bank list.
        servidor.estado.pagoMovil.bancos.add(BancoP2P("0114", "Banco del Caribe", juridico = false))
        // The cast requires the test context to be a SAMFApplication.
        val viewModel = TalneTorP2pViewModel(contexto as SAMFApplication)

        val parametros = enviarTalneTor(viewModel, usuario)

        assertEquals(cliente.telefonoCelular, parametros.numeroTelefonoP2P)
        assertEquals(cliente.telefonoCelular, viewModel.getUsuario().telefonoCelular)
        // single() fails unless exactly one account is returned, and that account must be the
        // customer's P2P account.
        assertEquals(servidor.estado.pagoMovil.cuenta(cliente).first, parametros.cuentas.single().numero)
        // Percentages come as percent and are kept as a share.
        assertEquals(0, BigDecimal("0.25").compareTo(parametros.porcentajeLimitePagoExterno.otrosBancos))
        assertFalse(parametros.bancos.single { it.codigo == "0114" }.isActivoJuridico)
    }

    @Test
    fun loggedInTheParametersTakeTheP2pAccountOwnBankFirstAndTheSavedPayees() = runBlocking {
        val p2p = servidor.estado.pagoMovil
        val (numero, _) = p2p.cuenta(cliente)
        // Stores one saved payee on the server under the customer's username, replacing any list
        // already there.
        p2p.afiliados[cliente.username] = mutableListOf(AfiliadoP2P("Mamá", "04161112233", "V4555666", "0105"))
        // Builds a bolivares account detail for a given number, with an available balance of ten.
        val cuenta = { n: String -> DetallesProducto(CuentaBancaria(n, "CTE", "Corriente", "CC", Moneda.BOLIVARES, _saldoDisponible = BigDecimal.TEN), emptyList()) }
        // Only the second of these two accounts is the P2P account on the server.
        val consolidados = listOf(ConsolidadoMoneda(Moneda.BOLIVARES, listOf(cuenta("01750000000000009999"), cuenta(numero))))
        val viewModel = TalneTorP2pViewModel(contexto as SAMFApplication)

        val parametros = consultaParametrosP2PRequest(viewModel, usuario, TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(consolidados))

        // Of the two accounts given, only the P2P account must remain.
        assertEquals(listOf(numero), parametros.cuentas.map { it.numero })
        // Compared with compareTo, so a server value of 10000 also matches.
        assertEquals(0, BigDecimal("10000.00").compareTo(parametros.limitesNatural.montoMaximo.valor))
        assertEquals(0, BigDecimal("0.50").compareTo(parametros.porcentajeLimitePagoExterno.mismoBanco))
        // The own bank (codigo_banco) heads the list, the others follow by name.
        assertEquals(listOf("0134", "0105", "0108", "0102"), parametros.bancos.map { it.codigo })
        // The server's payee must come back as a TortaLix with the same alias, phone,
        // identification and bank.
        assertEquals(listOf(TortaLix("Mamá", "04161112233", Identificacion("V4555666"), "0105")), viewModel.pagosFrecuentes)
        assertEquals(cliente.telefonoCelular, viewModel.getUsuario().telefonoCelular)
    }
}
