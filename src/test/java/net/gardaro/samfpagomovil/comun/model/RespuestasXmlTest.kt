/*
 * Feeds short XML answers as strings to three parsers and compares the model objects they return,
 * field by field. The bank list comes from attribute flags. Account movements come from a fragment
 * that also has an extra leading element to skip. Operations come from a pull parser that the test
 * places on the root tag before the call. The operations parser also receives the user's
 * consolidated products, so an origin account number in the answer can be matched back to the
 * CuentaBancaria object.
 */
package net.gardaro.samfpagomovil.comun.model

import android.app.Application
import android.util.Xml
import java.io.StringReader
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.OperacionesXmlParser
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The smaller answers: bank list, movements of an account, list of operations. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RespuestasXmlTest {

    @Test
    fun bancosConSusEstados() {
        val bancos = BancoXmlParser.parseBancos(
            "<bancos><banco codigo=\"0102\" statuscodigo=\"A\" statusjuridico=\"I\">Banco Uno</banco>" +
                "<banco codigo=\"0105\" statuscodigo=\"I\" statusjuridico=\"A\" statusr=\"I\">Banco Dos</banco></bancos>"
        )
        // "A" maps to true and "I" to false. A missing statusr counts as true, so the first bank
        // gets true, false, true and the second gets false, true, false.
        assertEquals(
            listOf(Banco("0102", "Banco Uno", true, false, true), Banco("0105", "Banco Dos", false, true, false)),
            bancos
        )
    }

    @Test
    fun movimientosDeUnaCuenta() {
        // The false argument is the flag that, per the last assertion, makes a list under
        // transacciones without transacciones_pasadas fail. The Moneda passed in is the currency
        // given to every amount.
        val movimientos = TransaccionXmlParser.parseTransacciones(
            "<CtaDisp>1</CtaDisp><transacciones_pasadas>" +
                "<transaccion><numero>00 12</numero><tipo>-</tipo><monto>150.25</monto><fecha>01/02/2026</fecha><hora>10:00</hora><motivo>Pago</motivo></transaccion>" +
                "<transaccion><tipo>+</tipo><monto>5</monto><otro><x/></otro></transaccion></transacciones_pasadas>",
            false, Moneda("USD")
        )
        with(movimientos[0]) {
            // "00 12" comes back as "0012", so spaces are removed. The date and time are joined
            // with one space.
            assertEquals(listOf("0012", "01/02/2026 10:00", "Pago"), listOf(numero, fechaHora, conceptoUsuario))
            // A "-" type gives SALIENTE and a "+" type gives ENTRANTE. No status element is sent,
            // yet the movement is EXITOSA.
            assertEquals(Transaccion.Signo.SALIENTE, signo)
            // The amount keeps its scale of two decimals and takes the USD currency passed to the
            // parser.
            assertEquals(Monto(BigDecimal("150.25"), Moneda("USD")), monto)
            assertEquals(ResultadoOperacion.Status.EXITOSA, status)
        }
        // Without a number the movement still gets one, and the defaults hold.
        assertEquals(Transaccion.Signo.ENTRANTE, movimientos[1].signo)
        // With neither fecha nor hora present, the default date stands alone, with no time part
        // appended.
        assertEquals("01/01/1970", movimientos[1].fechaHora)
        assertTrue(movimientos[1].numero.isNotBlank())
        // Card movements are only read for a card; an account answer without movements is rejected.
        assertThrows(IOException::class.java) {
            TransaccionXmlParser.parseTransacciones("<transacciones><transaccion/></transacciones>", false, Moneda.BOLIVARES)
        }
    }

    @Test
    fun listaDeOperaciones() {
        // The account's full number, 01342222, is the value that CuentaOrigen carries in the
        // answer. The later cuentaOrigen assertion checks that this number finds this very object.
        val cuenta = CuentaBancaria("2222", "ACCT", "Cuenta", "01", Moneda.BOLIVARES, "01342222", BigDecimal.TEN)
        val consolidados = listOf(ConsolidadoMoneda(Moneda.BOLIVARES, listOf(DetallesProducto(cuenta, mutableListOf(), false))))
        val xml = "<Operaciones><Operacion><Tipo>TTBA</Tipo><Monto>12.50</Monto><FechaHora>01/02/2026 10:00</FechaHora>" +
            "<StatusOperacion>P</StatusOperacion><NumReferencia>77</NumReferencia><CuentaOrigen>01342222</CuentaOrigen>" +
            "<ProductoDestino>01349999</ProductoDestino><DocIdentidad>V123</DocIdentidad><NombreBeneficiario>Luis</NombreBeneficiario>" +
            "<Concepto>Renta</Concepto></Operacion><Operacion><Tipo>XXXX</Tipo></Operacion></Operaciones>"
        // nextTag() moves the parser onto the Operaciones start tag, which is the position
        // parseOperaciones expects.
        val parser = Xml.newPullParser().apply { setInput(StringReader(xml)); nextTag() }

        val resultados = OperacionesXmlParser.parseOperaciones(
            parser, ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL, consolidados, Identificacion("V1")
        )
        // An operation of an unknown kind is left out; the others keep their data.
        assertEquals(1, resultados.size)
        with(resultados[0]) {
            // Status letter P maps to EN_PROCESO, and NumReferencia 77 becomes the reference
            // number.
            assertEquals(ResultadoOperacion.Status.EN_PROCESO to "77", status to numeroReferencia)
            val transferencia = operacion as Transferencia
            // Type code TTBA under BANCA_MOVIL_NACIONAL yields a Transferencia of the third-party
            // kind.
            assertEquals(Transferencia.Tipo.TERCERO_BANESCO, transferencia.tipoTransferencia)
            assertEquals(cuenta, transferencia.cuentaOrigen)
            assertEquals("01349999", transferencia.cuentaDestino.numero)
            assertEquals(Identificacion("V123"), transferencia.identificacion)
            // The amount 12.50 is in bolívares, the same currency as the origin account.
            assertEquals(Monto(BigDecimal("12.50"), Moneda.BOLIVARES), transferencia.monto)
        }
    }
}
