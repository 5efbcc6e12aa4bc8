/*
 * Builds one full login answer from string pieces and passes it, together with a Base64 command
 * list and a username, to SessionXmlParser.parseSession, then checks the session it returns. A
 * user is stored through the context before each test. When the username matches that user,
 * ignoring case, the session is not a guest. Otherwise the session is a guest's and must find the
 * identification in the cedula element. Variants of the answer made with replace() each remove or
 * rename one part, and every one of them must raise IOException.
 */
package net.gardaro.samfpagomovil.comun.model

import android.app.Application
import android.util.Base64
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The login answer read into the session: user, products by currency, limits, menu, commands. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionXmlParserTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The commands are Base64 of a JSON array, encoded without line breaks. The second entry has
     * no servicio, and the third is inactive and carries a message.
     */
    private val comandos = Base64.encodeToString(
        """[{"servicio":"BMN","codigo":"TTBA","isActivo":true,"isAfectacionFinanciera":true,"mensajeInactivo":""},
            {"codigo":"SIN","isActivo":true,"isAfectacionFinanciera":false,"mensajeInactivo":""},
            {"servicio":"P2P","codigo":"PAGMOV","isActivo":false,"isAfectacionFinanciera":true,"mensajeInactivo":"No disponible"}]"""
            .toByteArray(), Base64.NO_WRAP
    )

    /**
     * The full number is 0134 followed by the short number, so cuenta("2222", ...) gives
     * NroProductoCompleto 01342222.
     */
    private fun cuenta(numero: String, moneda: String, saldo: String) =
        "<Datosproducto><CodigoProducto>01</CodigoProducto><currency>$moneda</currency><DispProducto>$saldo</DispProducto>" +
            "<DescProducto>Cuenta</DescProducto><NroProductoCompleto>0134$numero</NroProductoCompleto>" +
            "<IDproducto>ACCT</IDproducto><NroProducto>$numero</NroProducto></Datosproducto>"

    /**
     * Products sit under BMU, then lpcl, then Productos, grouped by kind. The credit card's
     * minimum payment and limit date come separately, in CreditCardBalance, keyed by NroProducto.
     * Neither card has a currency element.
     */
    private val respuesta =
        "<nombre>Ana</nombre><apellido>Rivas</apellido><cedula>V012345678</cedula><telCel>04141234567</telCel>" +
            "<CodigoUsuario>PE77</CodigoUsuario>" +
            "<BMU><lpcl><Productos><ACCT>${cuenta("1111", "USD", "20.00")}${cuenta("2222", "VES", "1500.50")}</ACCT>" +
            "<TDC><Datosproducto><DescProducto>Visa</DescProducto><IDproducto>TDC</IDproducto><NroProducto>4111</NroProducto></Datosproducto></TDC>" +
            "</Productos>" +
            "<CreditCardBalance><Account NroProducto=\"4111\"><PagoMinimo>30.00</PagoMinimo><FechaLimite>2026-12-31</FechaLimite></Account></CreditCardBalance>" +
            "<TP><Datosproducto><NroProductoCompleto>5555</NroProductoCompleto><DispProducto>7</DispProducto><StatusActivo>1</StatusActivo></Datosproducto></TP>" +
            "</lpcl></BMU>" +
            "<Limites><evento codigo=\"TTBA\" moneda=\"VES\" minimo_natural=\"1\" maximo_natural=\"5000\" minimo_juridico=\"1\" maximo_juridico=\"9000\"/>" +
            "<evento codigo=\"TTBA\" moneda=\"USD\" minimo_natural=\"1\" maximo_natural=\"100\" minimo_juridico=\"1\" maximo_juridico=\"200\"/></Limites>" +
            "<appMenu estatus=\"true\"><transferencias estatus=\"true\"><TTBA estatus=\"true\"/></transferencias><cambio estatus=\"false\"/></appMenu>" +
            "<passkey><passkeyIsActive>true</passkeyIsActive><otro>x</otro></passkey>" +
            "<DiasVencerClave>12</DiasVencerClave><numeroMensaje>3</numeroMensaje><mensajeServidor>Hola</mensajeServidor>"

    @Before
    fun usuarioGuardado() {
        // The phone stored here differs from telCel in the answer, and the session is expected to
        // use the answer's number.
        Usuario("ana", "Ana Rivas", Identificacion("V12345678"), "04140000000").guardarDatosUsuario(context)
    }

    @Test
    fun sesionDelUsuarioGuardado() {
        // The username is given in capitals while the stored one is lower case. The session keeps
        // "ANA" as given and is still not a guest.
        val sesion = SessionXmlParser.parseSession(context, respuesta, comandos, "ANA")

        with(sesion.usuario) {
            assertEquals("ANA" to "Ana Rivas", username to nombreCompleto)
            assertEquals(Identificacion(Identificacion.Tipo.VENEZOLANO, "12345678"), identificacion)
            assertEquals("04141234567", telefonoCelular)
            assertFalse(isInvitado)
            assertTrue(isPagoElectronico)
        }
        // Bolívares first; each currency keeps its products in the order read.
        assertEquals(listOf(Moneda.BOLIVARES, Moneda("USD")), sesion.consolidadosMonedas.map { it.moneda })
        val bolivares = sesion.consolidadosMonedas[0].detallesProductos.map { it.producto }
        // 2222 is the VES account. Card 4111 has no currency element, yet it also lands among the
        // bolívares products, after the account.
        assertEquals(listOf("2222", "4111"), bolivares.map { it.numero })
        assertEquals(BigDecimal("1500.50"), (bolivares[0] as CuentaBancaria).getSaldoDisponible().valor)
        // PagoMinimo 30.00 reaches card 4111 through the NroProducto attribute, and the limit date
        // is rewritten from year-month-day to day/month/year.
        with(bolivares[1] as TarjetaDeCredito) {
            assertEquals(BigDecimal("30.00"), pagoMinimo.valor)
            assertEquals("31/12/2026", fechaLimitePago)
        }
        // A foreign account is keyed by number, product id and currency.
        val dolares = sesion.consolidadosMonedas[1].detallesProductos.map { it.producto }
        // The USD account 1111 with product id ACCT becomes "1111-ACCT*USD". The prepaid card
        // keeps its full number 5555 and is grouped with the dollars.
        assertEquals(listOf("1111-ACCT*USD", "5555"), dolares.map { it.numero })
        // StatusActivo 1 gives the ACTIVO lock status.
        assertEquals(TarjetaPrepagada.StatusCandado.ACTIVO, (dolares[1] as TarjetaPrepagada).statusCandado)

        // Limits keep the order of the evento elements in the answer, one entry for each.
        assertEquals(listOf("VES", "USD"), sesion.limitesServicioNacional.map { it.moneda.codigoMoneda })
        // TTBA is switched on inside an active group. cambio is present with estatus false. PAGMOV
        // does not appear in the menu at all. All three cases give the result asserted below.
        assertTrue(sesion.menuNavegacion.isOperacionActiva("TTBA"))
        assertFalse(sesion.menuNavegacion.isOperacionActiva("cambio"))
        assertFalse(sesion.menuNavegacion.isOperacionActiva("PAGMOV"))
        // Commands are grouped by servicio: BMN and P2P give the two keys, the inactive P2P
        // command still counts, and the entry without servicio adds no key.
        assertEquals(setOf(TipoServicio.BANCA_MOVIL_NACIONAL, TipoServicio.PAGO_MOVIL), sesion.comandosPorServicio.keys)
        // DiasVencerClave, numeroMensaje and mensajeServidor come through as 12, 3 and "Hola".
        assertEquals(Triple(12, 3, "Hola"), Triple(sesion.diasVigenciaClave, sesion.cantidadInicialNotificacionesNoLeidas, sesion.mensajeServidor))
        // Only passkeyIsActive is sent, so the other two flags stay false, and the unknown otro
        // element is skipped.
        assertEquals(ParametrosPasskey(true, false, false), sesion.parametrosPasskey)
    }

    @Test
    fun saldoDeUnaTarjetaNoListada_noCortaLosProductos() {
        // A balance for card 4999, which is not among the products, is placed first inside
        // CreditCardBalance.
        val otra = "<Account NroProducto=\"4999\"><PagoMinimo>5.00</PagoMinimo></Account>"
        val sesion = SessionXmlParser.parseSession(context, respuesta.replace("<CreditCardBalance>", "<CreditCardBalance>$otra"), comandos, "ANA")
        // The dollar products read after that unmatched balance are all still present.
        assertEquals(listOf("1111-ACCT*USD", "5555"), sesion.consolidadosMonedas[1].detallesProductos.map { it.producto.numero })
    }

    @Test
    fun otroUsuarioEsInvitadoYRespuestasIncompletasSeRechazan() {
        // "pedro" does not match the stored user, so the session belongs to a guest.
        assertTrue(SessionXmlParser.parseSession(context, respuesta, comandos, "pedro").usuario.isInvitado)
        // A guest has no stored identification to fall back on.
        assertThrows(IOException::class.java) {
            SessionXmlParser.parseSession(context, respuesta.replace("<cedula>V012345678</cedula>", ""), comandos, "pedro")
        }
        // No national limits, no menu, no products, or a command list that is not JSON: no session.
        for (malformada in listOf(
            respuesta.replace("moneda=\"VES\"", "moneda=\"EUR\""),
            respuesta.replace("appMenu", "otroMenu"),
            respuesta.replace("<lpcl>", "<otro>").replace("</lpcl>", "</otro>"),
        )) assertThrows(IOException::class.java) { SessionXmlParser.parseSession(context, malformada, comandos, "ana") }
        assertThrows(IOException::class.java) {
            // A lone brace, once Base64-encoded, decodes to text that is not valid JSON.
            SessionXmlParser.parseSession(context, respuesta, Base64.encodeToString("{".toByteArray(), Base64.NO_WRAP), "ana")
        }
    }
}
