package net.gardaro.samfpagomovil.main.bribera

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import samfserver.DeudaContrato

/** Service payments from the services grid of the main screen, after a password login at the server. */
@RunWith(RobolectricTestRunner::class)
class PagoServiciosTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var actividad: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        prueba = SesionPrueba()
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
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    private val navegacion get() = Navigation.findNavController(actividad, R.id.content_main)
    private val pantalla: Fragment get() = actividad.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!
    private fun <T : View> vista(id: Int): T = pantalla.requireView().findViewById(id)

    /** Taps [vista] as a user does (buttons ignore taps within half a second of the last one). */
    private fun tocar(vista: View) {
        Thread.sleep(600)
        vista.performClick()
        looper.idle()
    }

    /** Opens the services grid of the bottom bar and taps the service at [posicion]. */
    private fun abrirServicio(posicion: Int) {
        actividad.findViewById<View>(R.id.submenu_pago_servicios).performClick()
        looper.idle()
        val dialogo = actividad.supportFragmentManager.findFragmentByTag("b0:selector_elementos_menu_tag") as DialogFragment
        val lista = dialogo.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewElementosMenu)
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        lista.findViewHolderForAdapterPosition(posicion)!!.itemView.findViewById<View>(R.id.elementoMenuBackground).performClick()
        looper.idle()
    }

    private fun consultarCantv(codigo: String, numero: String) {
        abrirServicio(1)
        assertEquals(R.id.pagoServicioCantvFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioCantvCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioCantvCodigoAreaField).setText(codigo)
        vista<TextInputEditText>(R.id.pagoServicioCantvNumeroTelefonoField).setText(numero)
        tocar(vista(R.id.pagoServicioCantvBotonContinuar))
    }

    private val dialogoDeuda get() =
        pantalla.childFragmentManager.findFragmentByTag(PagoServicioCantvFragment.TAG_DIALOG_MONTO_CANTV) as DialogFragment?

    @Test
    fun cantv_consultaLaDeudaPagaElTotalYVaAlRecibo() {
        estado.deudas["PMVT:02121234567"] = DeudaContrato(BigDecimal("100"), BigDecimal("50.25"))
        consultarCantv("0212", "1234567")
        assertTrue(vista<TextView>(R.id.pagoServicioCantvSaldoCuenta).text.contains("1.500,25"))
        esperar("el diálogo de deuda") { dialogoDeuda?.dialog?.isShowing == true }
        val dialogo = dialogoDeuda!!.dialog!!
        val total = dialogo.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoTotal)
        assertTrue(total.text.contains("150,25"))
        total.isChecked = true
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))

        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("150,25"))
        assertEquals(actividad.getString(R.string.confirmar_pago_servicio_numero_cantv), vista<TextView>(R.id.confirmarPagoServicioNumeroTitulo).text.toString())
        tocar(vista(R.id.botonConfirmarPagoServicio))

        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
        val argumentos = navegacion.currentBackStackEntry!!.arguments!!
        val resultado = BundleCompat.getParcelable(argumentos, "resultadoOperacion", ResultadoOperacion::class.java)!!
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        assertTrue(argumentos.getBoolean("notificarVibracion"))
        assertEquals(estado.operaciones.last().referencia, resultado.numeroReferencia)
        assertEquals(actividad.getString(R.string.recibo_operacion_titulo_status_exitosa), vista<TextView>(R.id.reciboOperacionTitulo).text.toString())
        assertEquals(BigDecimal("1350.00"), estado.cuentas[prueba.cliente.username]!!.single().disponible)
        assertEquals(0, estado.deudas["PMVT:02121234567"]!!.total.signum())
    }

    @Test
    fun cantv_validaElNumeroYMuestraElErrorDelServidor() {
        consultarCantv("02", "")
        assertEquals(actividad.getString(R.string.pago_servicio_cantv_edittext_codigo_area_error_longitud, 4),
            vista<TextInputLayout>(R.id.pagoServicioCantvCodigoAreaLayout).error.toString())
        assertEquals(actividad.getString(R.string.pago_servicio_cantv_edittext_numero_telefono_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioCantvNumeroTelefonoLayout).error.toString())

        // A number the service does not know: the server's message in an error dialog.
        vista<TextInputEditText>(R.id.pagoServicioCantvCodigoAreaField).setText("0212")
        vista<TextInputEditText>(R.id.pagoServicioCantvNumeroTelefonoField).setText("7654321")
        tocar(vista(R.id.pagoServicioCantvBotonContinuar))
        esperar("el error de la consulta") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioCantvFragment:error_consulta_cantv") != null }
        assertEquals(R.id.pagoServicioCantvFragment, navegacion.currentDestination?.id)
    }

    @Test
    fun electricidad_pagaLaDeudaVencidaConSuCodigoYFecha() {
        abrirServicio(0)
        assertEquals(R.id.pagoServicioElectricidadFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioElectricidadCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        tocar(vista(R.id.pagoServicioElectricidadBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_electricidad_edittext_numero_contrato_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioElectricidadNumeroContratoLayout).error.toString())

        estado.deudas["PSEL:3001234567890"] = DeudaContrato(BigDecimal("80"), BigDecimal("40"))
        vista<TextInputEditText>(R.id.pagoServicioElectricidadNumeroContratoField).setText("3001234567890")
        tocar(vista(R.id.pagoServicioElectricidadBotonContinuar))
        val dialogoDeuda = { pantalla.childFragmentManager.findFragmentByTag("PagoServicioElectricidadFragment:dialog_monto_electricidad_tag") as DialogFragment? }
        esperar("el diálogo de deuda") { dialogoDeuda()?.dialog?.isShowing == true }
        val dialogo = dialogoDeuda()!!.dialog!!
        // No amount chosen: the dialog says so and stays.
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))
        assertEquals(View.VISIBLE, dialogo.findViewById<View>(R.id.dialogDeudaServicioTextViewErrorMontoRadio).visibility)
        dialogo.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoVencido).isChecked = true
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))

        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        tocar(vista(R.id.botonConfirmarPagoServicio))
        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
        val deuda = estado.deudas["PSEL:3001234567890"]!!
        assertEquals(0, deuda.vencida.signum())
        assertEquals(0, deuda.vigente.compareTo(BigDecimal("40")))
    }

    /** Confirms the payment on the confirm screen and waits for its receipt. */
    private fun confirmarYEsperarRecibo() {
        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        tocar(vista(R.id.botonConfirmarPagoServicio))
        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
    }

    private val saldo get() = estado.cuentas[prueba.cliente.username]!!.single().disponible

    @Test
    fun digitelPrepago_recargaUnMontoDeLaListaDelServidor() {
        estado.deudas["DGPR:04121234567"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(7)
        esperar("la pantalla de Digitel") { navegacion.currentDestination?.id == R.id.pagoServicioDigitelFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        assertTrue(vista<TextView>(R.id.pagoServicioDigitelSaldoCuenta).text.contains("1.500,25"))
        vista<RadioButton>(R.id.pagoServicioDigitelTipoPrepago).isChecked = true
        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04121234567")
        vista<TextInputEditText>(R.id.pagoServicioDigitelDescripcionField).setText("Recarga")
        // The amounts the server's list (LPPS) offers: 50, 100, 200.
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelMontoSpinnerDropdown).setSelectedPosition(1)
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        esperar("la confirmación") { navegacion.currentDestination?.id == R.id.confirmarPagoServicioFragment }
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("100,00"))
        confirmarYEsperarRecibo()
        assertEquals(BigDecimal("1400.25"), saldo)
        assertEquals("DGPR", estado.operaciones.last().tipo)
    }

    @Test
    fun digitelPostpago_sinDeudaMuestraElMensajeDelServidor_yUnNumeroAjenoSeRechaza() {
        estado.deudas["DGPP:04129876543"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(7)
        esperar("la pantalla de Digitel") { navegacion.currentDestination?.id == R.id.pagoServicioDigitelFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(R.id.pagoServicioDigitelTipoPostpago).isChecked = true
        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04161234567")
        vista<TextInputEditText>(R.id.pagoServicioDigitelDescripcionField).setText("Factura")
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_digitel_edittext_numero_error_invalido),
            vista<TextInputLayout>(R.id.pagoServicioDigitelNumeroLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04129876543")
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        esperar("el error de deuda cero") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioDigitelFragment:error_consulta_digitel_postpago") != null }
        assertEquals(R.id.pagoServicioDigitelFragment, navegacion.currentDestination?.id)
    }
}
