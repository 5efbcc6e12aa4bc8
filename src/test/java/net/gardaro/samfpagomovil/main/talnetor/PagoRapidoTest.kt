package net.gardaro.samfpagomovil.main.talnetor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import samfserver.Cliente
import samfserver.pagoMovil

/** Mobile payment before login ("pago rápido"), from the login home's button to the receipt. */
@RunWith(RobolectricTestRunner::class)
class PagoRapidoTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var actividad: LoginActivity
    private lateinit var beneficiario: Cliente
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        prueba = SesionPrueba()
        prueba.activar()
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}",
            "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList()).also(estado::agregar)
        actividad = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        looper.idle()
    }

    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    private fun destino() = actividad.navController.currentDestination?.id
    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)
    private fun tocar(id: Int) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        vista<View>(id).performClick()
        looper.idle()
    }

    @Test
    fun beforeLoginAPaymentToAPayeeNotSavedIsSignedAndShowsTheReceipt() {
        val p2p = estado.pagoMovil
        val saldo = p2p.cuenta(prueba.cliente).second
        tocar(R.id.loginMainBotonTalneTor)
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
        vista<TextView>(R.id.talneTorTelefonoField).text = beneficiario.telefonoCelular.drop(4)
        vista<TextView>(R.id.talneTorIdentificacionField).text = beneficiario.identificacion.drop(1)
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).setSelectedPosition(1)
        vista<TextView>(R.id.talneTorMontoField).text = "40,00"
        vista<TextView>(R.id.talneTorConceptoField).text = "Cafe"
        tocar(R.id.talneTorBotonRealizarPago)
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(R.id.botonConfirmarTalneTor)
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(p2p.pagos.last().referencia, vista<TextView>(R.id.reciboTalneTorNumeroReferencia).text.toString())
        assertEquals(saldo - BigDecimal("40.00"), p2p.cuenta(prueba.cliente).second)
    }
}
