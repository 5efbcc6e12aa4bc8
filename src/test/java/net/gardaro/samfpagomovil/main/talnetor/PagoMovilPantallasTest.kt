package net.gardaro.samfpagomovil.main.talnetor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import samfserver.Cliente
import samfserver.pagoMovil

/** Mobile payment from the main screen's bottom bar, paid at the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PagoMovilPantallasTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var actividad: MainActivity
    private lateinit var beneficiario: Cliente
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        prueba = SesionPrueba()
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}",
            "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList()).also(estado::agregar)
        val app = RuntimeEnvironment.getApplication() as SAMFApplication
        val sesion = prueba.abrir()
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        app.datos = sesion.consolidadosMonedas
        val intent = Intent(app, MainActivity::class.java).putExtras(bundleOf("datosSesion" to sesion.copy(consolidadosMonedas = emptyList())))
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        looper.idle()
    }

    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que (${destino()?.let { actividad.resources.getResourceEntryName(it) }})" }
            Thread.sleep(20)
        }
    }

    private fun destino() = Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id

    private fun tocar(vista: View) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        vista.performClick()
        looper.idle()
    }

    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)

    private fun texto(id: Int) = vista<TextView>(id).text.toString()

    private fun lista(vista: View): ListView? = when (vista) {
        is ListView -> vista
        is ViewGroup -> (0 until vista.childCount).firstNotNullOfOrNull { lista(vista.getChildAt(it)) }
        else -> null
    }

    /** Bottom bar: Pago Móvil, then "Realizar pago" in its popup; the form opens with the parameters. */
    private fun abrirPagoMovil() {
        tocar(vista(R.id.submenu_pago_movil))
        val menu = lista(shadowOf(actividad.application).latestPopupWindow.contentView)!!
        menu.performItemClick(null, 0, 0)
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment && actividad.findViewById<View>(R.id.talneTorBotonRealizarPago) != null }
    }

    /** Fills the form for the payee at the own bank and submits it. */
    private fun llenarYEnviar(monto: String) {
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
        vista<TextView>(R.id.talneTorTelefonoField).text = beneficiario.telefonoCelular.drop(4)
        vista<TextView>(R.id.talneTorIdentificacionField).text = beneficiario.identificacion.drop(1)
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).setSelectedPosition(1)
        vista<TextView>(R.id.talneTorMontoField).text = monto
        vista<TextView>(R.id.talneTorConceptoField).text = "Almuerzo"
        tocar(vista(R.id.talneTorBotonRealizarPago))
    }

    @Test
    fun pagoMovil_conClave_mueveElDineroYMuestraElRecibo() {
        val p2p = estado.pagoMovil
        val saldoPagador = p2p.cuenta(prueba.cliente).second
        val saldoBeneficiario = p2p.cuenta(beneficiario).second
        abrirPagoMovil()
        llenarYEnviar("125,50")
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        assertEquals("Almuerzo", texto(R.id.confirmarTalneTorConcepto))

        tocar(vista(R.id.botonConfirmarTalneTor))
        val confirmar = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        val dialogo = confirmar.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        tocar(dialogo.findViewById(R.id.autorizarOperacionBotonAceptar))

        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(actividad.getString(R.string.recibo_pago_movil_titulo_status_exitosa), texto(R.id.reciboTalneTorTitulo))
        assertEquals(p2p.pagos.last().referencia, texto(R.id.reciboTalneTorNumeroReferencia))
        assertEquals(saldoPagador - BigDecimal("125.50"), p2p.cuenta(prueba.cliente).second)
        assertEquals(saldoBeneficiario + BigDecimal("125.50"), p2p.cuenta(beneficiario).second)
    }
}
