package net.gardaro.samfpagomovil.comun.model

import android.app.Application
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The smaller answers: bank list, movements of an account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RespuestasXmlTest {

    @Test
    fun bancosConSusEstados() {
        val bancos = BancoXmlParser.parseBancos(
            "<bancos><banco codigo=\"0102\" statuscodigo=\"A\" statusjuridico=\"I\">Banco Uno</banco>" +
                "<banco codigo=\"0105\" statuscodigo=\"I\" statusjuridico=\"A\" statusr=\"I\">Banco Dos</banco></bancos>"
        )
        assertEquals(
            listOf(Banco("0102", "Banco Uno", true, false, true), Banco("0105", "Banco Dos", false, true, false)),
            bancos
        )
    }

    @Test
    fun movimientosDeUnaCuenta() {
        val movimientos = TransaccionXmlParser.parseTransacciones(
            "<CtaDisp>1</CtaDisp><transacciones_pasadas>" +
                "<transaccion><numero>00 12</numero><tipo>-</tipo><monto>150.25</monto><fecha>01/02/2026</fecha><hora>10:00</hora><motivo>Pago</motivo></transaccion>" +
                "<transaccion><tipo>+</tipo><monto>5</monto><otro><x/></otro></transaccion></transacciones_pasadas>",
            false, Moneda("USD")
        )
        with(movimientos[0]) {
            assertEquals(listOf("0012", "01/02/2026 10:00", "Pago"), listOf(numero, fechaHora, conceptoUsuario))
            assertEquals(Transaccion.Signo.SALIENTE, signo)
            assertEquals(Monto(BigDecimal("150.25"), Moneda("USD")), monto)
            assertEquals(ResultadoOperacion.Status.EXITOSA, status)
        }
        // Without a number the movement still gets one, and the defaults hold.
        assertEquals(Transaccion.Signo.ENTRANTE, movimientos[1].signo)
        assertEquals("01/01/1970", movimientos[1].fechaHora)
        assertTrue(movimientos[1].numero.isNotBlank())
        // Card movements are only read for a card; an account answer without movements is rejected.
        assertThrows(IOException::class.java) {
            TransaccionXmlParser.parseTransacciones("<transacciones><transaccion/></transacciones>", false, Moneda.BOLIVARES)
        }
    }
}
