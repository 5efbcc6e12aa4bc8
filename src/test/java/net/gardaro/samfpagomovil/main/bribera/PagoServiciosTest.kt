/*
 * Drives each service-payment screen of MainActivity end to end under Robolectric, against a
 * SamfServidor whose state the tests seed first and check afterwards. Before each test a fresh
 * SesionPrueba activates and logs in, and MainActivity starts with the intent it builds. Each test
 * opens a service by its position in the bottom bar's grid, fills the form, and goes through the
 * debt or amount dialog and the confirmation to the receipt. Debts sit in estado.deudas under a
 * service prefix, a colon and the contract or phone number, and that prefix is the tipo of the
 * operation recorded. The account shows 1.500,25 at the start, so each paid amount is checked
 * through the balance that is left.
 */
package net.gardaro.samfpagomovil.main.bribera

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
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
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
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
import samfserver.EntradaDirectorio
import samfserver.PlanillaSarenEmitida

/** Service payments from the services grid of the main screen, after a password login at the server. */
@RunWith(RobolectricTestRunner::class)
class PagoServiciosTest {
    private lateinit var prueba: SesionPrueba
    /**
     * The activity built in iniciar. All screen lookups below go through its fragment manager and
     * its content_main nav host.
     */
    private lateinit var actividad: MainActivity
    /**
     * Read again on each use rather than cached. Every idle() runs the tasks queued on the main
     * looper up to now.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The live server state, not a copy, so deudas, cuentas, operaciones and the other maps can be
     * seeded before a screen queries them and read after a payment to see its effect.
     */
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        // Must run before SesionPrueba and the activity are created, so the view models and file
        // roots built below belong to this test's Application.
        reiniciarFabricaDeViewModels()
        // With the default arguments this starts a new server and registers a new client on it.
        // That gives each test fresh state maps and a single account for the user.
        prueba = SesionPrueba()
        // Activates the device and logs in, then sets the application's session state and
        // products. Only then is the activity launched with the intent.
        val intent = prueba.intentDeMain()
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // nav host and its first destination exist before any test touches them.
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs what the first screen posted while starting, so the services grid is ready for the
        // first tap.
        looper.idle()
    }

    /**
     * Polls until condicion holds, running the main looper before every check. A single idle() is
     * not enough for results that land on the looper later, such as the screens' server answers.
     */
    private fun esperar(que: String, condicion: () -> Boolean) {
        // Gives up after 15 seconds, measured on the wall clock.
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            // The looper is idled before each check, so a result posted since the last pass is
            // handled before it is tested.
            looper.idle()
            if (condicion()) return
            // When time runs out, check throws IllegalStateException naming what was awaited,
            // which fails the test with a readable message.
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            // A short pause between passes lets work on other threads post its result instead of
            // spinning.
            Thread.sleep(20)
        }
    }

    /**
     * Looked up again each time because the current destination changes as the tests navigate.
     */
    private val navegacion get() = Navigation.findNavController(actividad, R.id.content_main)
    /**
     * The fragment currently shown. It is the nav host's primary navigation fragment, found in the
     * child manager of the fragment in content_main. Either !! throws if the nav host or its
     * current screen is missing.
     */
    private val pantalla: Fragment get() = actividad.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!
    /**
     * The cast to T is unchecked: a wrong type fails only where the result is used. Dialog views
     * are not found here because dialogs have their own windows, so the tests look them up through
     * the dialog itself.
     */
    private fun <T : View> vista(id: Int): T = pantalla.requireView().findViewById(id)

    /** Taps [vista] as a user does (buttons ignore taps within half a second of the last one). */
    private fun tocar(vista: View) {
        // 600 ms is more than the half-second window, so two taps on the same Continuar in one
        // test both register.
        Thread.sleep(600)
        vista.performClick()
        // Runs the click's navigation and dialog transactions, so callers can assert on the next
        // screen straight away.
        looper.idle()
    }

    /** Opens the services grid of the bottom bar and taps the service at [posicion]. */
    private fun abrirServicio(posicion: Int) {
        // Opens the grid as a DialogFragment. After the idle it is found under its tag in the
        // activity's own fragment manager.
        actividad.findViewById<View>(R.id.submenu_pago_servicios).performClick()
        looper.idle()
        val dialogo = actividad.supportFragmentManager.findFragmentByTag("b0:selector_elementos_menu_tag") as DialogFragment
        // Positions used by the tests: 0 electricidad, 1 CANTV, 2 Movilnet, 3 SimpleTV, 4 Netuno,
        // 5 SAREN, 6 Movistar, 7 Digitel, 8 Inter.
        val lista = dialogo.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewElementosMenu)
        // The dialog's RecyclerView gets no layout pass here, and it binds no rows until it has
        // one. Without this measure and layout, findViewHolderForAdapterPosition returns null and
        // the !! below throws.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        lista.findViewHolderForAdapterPosition(posicion)!!.itemView.findViewById<View>(R.id.elementoMenuBackground).performClick()
        looper.idle()
    }

    /**
     * Fills and submits the CANTV form with the first source account. It does not wait, so callers
     * decide whether a field error, a dialog or an error tag should follow.
     */
    private fun consultarCantv(codigo: String, numero: String) {
        abrirServicio(1)
        assertEquals(R.id.pagoServicioCantvFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioCantvCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioCantvCodigoAreaField).setText(codigo)
        vista<TextInputEditText>(R.id.pagoServicioCantvNumeroTelefonoField).setText(numero)
        tocar(vista(R.id.pagoServicioCantvBotonContinuar))
    }

    /**
     * Cast as nullable, so the value is null until the debt dialog's fragment has been added. This
     * lets esperar poll on it without throwing.
     */
    private val dialogoDeuda get() =
        pantalla.childFragmentManager.findFragmentByTag(PagoServicioCantvFragment.TAG_DIALOG_MONTO_CANTV) as DialogFragment?

    @Test
    fun cantv_consultaLaDeudaPagaElTotalYVaAlRecibo() {
        // Overdue 100 plus current 50.25 gives the total 150.25 that the dialog offers below.
        estado.deudas["PMVT:02121234567"] = DeudaContrato(BigDecimal("100"), BigDecimal("50.25"))
        consultarCantv("0212", "1234567")
        // Amounts are shown with a dot for thousands and a comma for decimals, so 1500.25 appears
        // as 1.500,25.
        assertTrue(vista<TextView>(R.id.pagoServicioCantvSaldoCuenta).text.contains("1.500,25"))
        esperar("el diálogo de deuda") { dialogoDeuda?.dialog?.isShowing == true }
        val dialogo = dialogoDeuda!!.dialog!!
        val total = dialogo.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoTotal)
        assertTrue(total.text.contains("150,25"))
        total.isChecked = true
        // Accepting the total moves to the confirmation screen within the tap's idle, without
        // polling, as the next assertion expects.
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))

        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("150,25"))
        assertEquals(actividad.getString(R.string.confirmar_pago_servicio_numero_cantv), vista<TextView>(R.id.confirmarPagoServicioNumeroTitulo).text.toString())
        tocar(vista(R.id.botonConfirmarPagoServicio))

        // The payment goes to the server, so the receipt is awaited by polling rather than after
        // one idle.
        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
        val argumentos = navegacion.currentBackStackEntry!!.arguments!!
        // The receipt's arguments carry the parcelable result. Its reference must be the one the
        // server recorded for the last operation.
        val resultado = BundleCompat.getParcelable(argumentos, "resultadoOperacion", ResultadoOperacion::class.java)!!
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        assertTrue(argumentos.getBoolean("notificarVibracion"))
        assertEquals(estado.operaciones.last().referencia, resultado.numeroReferencia)
        assertEquals(actividad.getString(R.string.recibo_operacion_titulo_status_exitosa), vista<TextView>(R.id.reciboOperacionTitulo).text.toString())
        // assertEquals on BigDecimal uses equals, which also compares scale, so 1500.25 - 150.25
        // must come out as 1350.00 and not 1350.0. Later balance checks follow the same rule.
        assertEquals(BigDecimal("1350.00"), estado.cuentas[prueba.cliente.username]!!.single().disponible)
        // A signum of 0 means the whole debt, overdue and current, was cleared.
        assertEquals(0, estado.deudas["PMVT:02121234567"]!!.total.signum())

        // The receipt's Aceptar leaves the payment made: back on its form, not on its confirmation.
        tocar(vista(R.id.botonAceptarReciboOperacion))
        // Aceptar pops the confirmation as well, so the CANTV form is on top again.
        assertEquals(R.id.pagoServicioCantvFragment, navegacion.currentDestination?.id)
    }

    @Test
    fun cantv_validaElNumeroYMuestraElErrorDelServidor() {
        // An area code of two digits and an empty number fail local checks. The length message is
        // formatted with 4 and nothing is sent.
        consultarCantv("02", "")
        assertEquals(actividad.getString(R.string.pago_servicio_cantv_edittext_codigo_area_error_longitud, 4),
            vista<TextInputLayout>(R.id.pagoServicioCantvCodigoAreaLayout).error.toString())
        assertEquals(actividad.getString(R.string.pago_servicio_cantv_edittext_numero_telefono_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioCantvNumeroTelefonoLayout).error.toString())

        // A number the service does not know: the server's message in an error dialog.
        vista<TextInputEditText>(R.id.pagoServicioCantvCodigoAreaField).setText("0212")
        // No debt is seeded under PMVT:02127654321, so the server rejects the query.
        vista<TextInputEditText>(R.id.pagoServicioCantvNumeroTelefonoField).setText("7654321")
        tocar(vista(R.id.pagoServicioCantvBotonContinuar))
        // The error dialog is added to the activity's fragment manager, not the screen's, under
        // the CANTV screen's tag.
        esperar("el error de la consulta") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioCantvFragment:error_consulta_cantv") != null }
        assertEquals(R.id.pagoServicioCantvFragment, navegacion.currentDestination?.id)
    }

    @Test
    fun electricidad_pagaLaDeudaVencidaConSuCodigoYFecha() {
        // The contract field is left empty, so the first Continuar only shows the empty-field
        // error.
        abrirServicio(0)
        assertEquals(R.id.pagoServicioElectricidadFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioElectricidadCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        tocar(vista(R.id.pagoServicioElectricidadBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_electricidad_edittext_numero_contrato_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioElectricidadNumeroContratoLayout).error.toString())

        // Seeded only now, after the empty-field check: overdue 80 and current 40.
        estado.deudas["PSEL:3001234567890"] = DeudaContrato(BigDecimal("80"), BigDecimal("40"))
        vista<TextInputEditText>(R.id.pagoServicioElectricidadNumeroContratoField).setText("3001234567890")
        tocar(vista(R.id.pagoServicioElectricidadBotonContinuar))
        // A lambda rather than a value, because the fragment does not exist until the query
        // returns. Every call looks it up again.
        val dialogoDeuda = { pantalla.childFragmentManager.findFragmentByTag("PagoServicioElectricidadFragment:dialog_monto_electricidad_tag") as DialogFragment? }
        esperar("el diálogo de deuda") { dialogoDeuda()?.dialog?.isShowing == true }
        val dialogo = dialogoDeuda()!!.dialog!!
        // No amount chosen: the dialog says so and stays.
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))
        // Accepting with no option checked shows the dialog's error text. Nothing is paid and no
        // navigation happens.
        assertEquals(View.VISIBLE, dialogo.findViewById<View>(R.id.dialogDeudaServicioTextViewErrorMontoRadio).visibility)
        dialogo.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoVencido).isChecked = true
        tocar(dialogo.findViewById(R.id.botonAceptarDialogDeudaServicio))

        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        tocar(vista(R.id.botonConfirmarPagoServicio))
        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
        val deuda = estado.deudas["PSEL:3001234567890"]!!
        // Choosing the overdue amount pays exactly the 80 overdue and leaves the current 40 owed.
        // compareTo ignores scale, unlike equals.
        assertEquals(0, deuda.vencida.signum())
        assertEquals(0, deuda.vigente.compareTo(BigDecimal("40")))
    }

    /** Confirms the payment on the confirm screen and waits for its receipt. */
    private fun confirmarYEsperarRecibo() {
        assertEquals(R.id.confirmarPagoServicioFragment, navegacion.currentDestination?.id)
        tocar(vista(R.id.botonConfirmarPagoServicio))
        esperar("el recibo") { navegacion.currentDestination?.id == R.id.reciboOperacionFragment }
    }

    /**
     * Assumes the user has exactly one account: single() throws if there are none or more than
     * one.
     */
    private val saldo get() = estado.cuentas[prueba.cliente.username]!!.single().disponible

    @Test
    fun digitelPrepago_recargaUnMontoDeLaListaDelServidor() {
        // Zero debt under the prepaid key. The amount paid comes from the dropdown, not from a
        // debt.
        estado.deudas["DGPR:04121234567"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(7)
        // The Digitel screen is awaited, not asserted at once, because it is not reached within
        // the tap's idle.
        esperar("la pantalla de Digitel") { navegacion.currentDestination?.id == R.id.pagoServicioDigitelFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        assertTrue(vista<TextView>(R.id.pagoServicioDigitelSaldoCuenta).text.contains("1.500,25"))
        vista<RadioButton>(R.id.pagoServicioDigitelTipoPrepago).isChecked = true
        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04121234567")
        vista<TextInputEditText>(R.id.pagoServicioDigitelDescripcionField).setText("Recarga")
        // The amounts the server's list (LPPS) offers: 50, 100, 200.
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelMontoSpinnerDropdown).setSelectedPosition(1)
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        // After Continuar the confirmation is awaited by polling, since this form does not reach
        // it within the tap's idle.
        esperar("la confirmación") { navegacion.currentDestination?.id == R.id.confirmarPagoServicioFragment }
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("100,00"))
        confirmarYEsperarRecibo()
        assertEquals(BigDecimal("1400.25"), saldo)
        assertEquals("DGPR", estado.operaciones.last().tipo)
    }

    @Test
    fun digitelPostpago_sinDeudaMuestraElMensajeDelServidor_yUnNumeroAjenoSeRechaza() {
        // A postpaid number that has no debt at all.
        estado.deudas["DGPP:04129876543"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(7)
        esperar("la pantalla de Digitel") { navegacion.currentDestination?.id == R.id.pagoServicioDigitelFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(R.id.pagoServicioDigitelTipoPostpago).isChecked = true
        // A number the Digitel form marks invalid before sending anything.
        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04161234567")
        vista<TextInputEditText>(R.id.pagoServicioDigitelDescripcionField).setText("Factura")
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_digitel_edittext_numero_error_invalido),
            vista<TextInputLayout>(R.id.pagoServicioDigitelNumeroLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04129876543")
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        // With a total of zero there is nothing to pay: the screen shows an error dialog under
        // this tag and stays on the form.
        esperar("el error de deuda cero") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioDigitelFragment:error_consulta_digitel_postpago") != null }
        assertEquals(R.id.pagoServicioDigitelFragment, navegacion.currentDestination?.id)
    }

    @Test
    fun movistarPrepago_recargaElMovilConUnMontoDeLaLista() {
        // Zero debt under the prepaid key. As with Digitel, the amount comes from the dropdown.
        estado.deudas["PSMR:04141234567"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(6)
        esperar("la pantalla de Movistar") { navegacion.currentDestination?.id == R.id.pagoServicioMovistarFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovistarCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(R.id.pagoServicioMovistarPlanPrepago).isChecked = true
        // Rejected by the Movistar form as invalid. The valid number is set next.
        vista<TextInputEditText>(R.id.pagoServicioMovistarNumeroField).setText("04161234567")
        vista<TextInputEditText>(R.id.pagoServicioMovistarDescripcionField).setText("Recarga")
        tocar(vista(R.id.pagoServicioMovistarBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_movistar_edittext_numero_error_invalido),
            vista<TextInputLayout>(R.id.pagoServicioMovistarNumeroLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioMovistarNumeroField).setText("04141234567")
        // Position 2 gives 240,00, and 1500.25 - 240 = 1260.25.
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovistarMontoSpinnerDropdown).setSelectedPosition(2)
        tocar(vista(R.id.pagoServicioMovistarBotonContinuar))
        // Unlike Digitel, the confirmation is reached within the tap's idle, so it is checked at
        // once.
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("240,00"))
        confirmarYEsperarRecibo()
        assertEquals(BigDecimal("1260.25"), saldo)
        assertEquals("PSMR", estado.operaciones.last().tipo)
    }

    @Test
    fun movistarPostpago_contratoConDigitosDeControlPagaSuDeuda() {
        val base = "5123456789"
        // The contract is the base followed by two check digits. The second digit is computed over
        // the base plus the first one.
        val digito = PagoServicioMovistarFragment.computeCheckDigit(base)
        val contrato = base + digito + PagoServicioMovistarFragment.computeCheckDigit(base + digito)
        // Overdue 30 and current 20, so the total is 50 and the balance ends at 1450.25.
        estado.deudas["PSMP:$contrato"] = DeudaContrato(BigDecimal("30"), BigDecimal("20"))
        abrirServicio(6)
        esperar("la pantalla de Movistar") { navegacion.currentDestination?.id == R.id.pagoServicioMovistarFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovistarCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(R.id.pagoServicioMovistarPlanPostpago).isChecked = true
        // Base plus 00, or 11 when the real check digits are 00 (takeIf gives null, orEmpty gives
        // an empty string and ifEmpty turns it into 11). Either way the length is right and the
        // last two digits differ from the contract's.
        vista<TextInputEditText>(R.id.pagoServicioMovistarNumeroField).setText(base + "00".takeIf { it != contrato.takeLast(2) }.orEmpty().ifEmpty { "11" })
        vista<TextInputEditText>(R.id.pagoServicioMovistarDescripcionField).setText("Factura")
        tocar(vista(R.id.pagoServicioMovistarBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_movistar_edittext_numero_error_invalido),
            vista<TextInputLayout>(R.id.pagoServicioMovistarNumeroLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioMovistarNumeroField).setText(contrato)
        tocar(vista(R.id.pagoServicioMovistarBotonContinuar))
        // The tag comes from the fragment's own constant, so the lookup follows it if the tag
        // changes.
        val dialogoDeuda = { pantalla.childFragmentManager.findFragmentByTag(PagoServicioMovistarFragment.dialogMontoTag) as DialogFragment? }
        esperar("el diálogo de deuda") { dialogoDeuda()?.dialog?.isShowing == true }
        dialogoDeuda()!!.dialog!!.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoTotal).isChecked = true
        tocar(dialogoDeuda()!!.dialog!!.findViewById(R.id.botonAceptarDialogDeudaServicio))
        confirmarYEsperarRecibo()
        assertEquals(0, estado.deudas["PSMP:$contrato"]!!.total.signum())
        assertEquals(BigDecimal("1450.25"), saldo)
    }

    @Test
    fun movilnet_validaElNumeroYRecargaConUnMontoDeLaLista() {
        // Zero debt under the Movilnet key. The amount comes from the dropdown.
        estado.deudas["PSMN:04261234567"] = DeudaContrato(BigDecimal.ZERO, BigDecimal.ZERO)
        abrirServicio(2)
        esperar("la pantalla de Movilnet") { navegacion.currentDestination?.id == R.id.pagoServicioMovilnetFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovilnetCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioMovilnetDescripcionField).setText("Recarga")
        // The number is left empty, so only the empty-number error shows.
        tocar(vista(R.id.pagoServicioMovilnetBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_movilnet_edittext_numero_telefono_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioMovilnetNumeroTelefonoLayout).error.toString())

        // Position 1 of the area-code dropdown, followed by a seven-digit number. The number key
        // seeded above is PSMN:04261234567.
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovilnetCodigoTelefonoSpinnerDropdown).setSelectedPosition(1)
        vista<TextInputEditText>(R.id.pagoServicioMovilnetNumeroTelefonoField).setText("1234567")
        // Position 0 gives 40,00, and 1500.25 - 40 = 1460.25.
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioMovilnetMontoSpinnerDropdown).setSelectedPosition(0)
        tocar(vista(R.id.pagoServicioMovilnetBotonContinuar))
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("40,00"))
        confirmarYEsperarRecibo()
        assertEquals(BigDecimal("1460.25"), saldo)
        assertEquals("PSMN", estado.operaciones.last().tipo)
    }

    /**
     * Opens Inter and fills the form for the plan whose RadioButton id is given, but does not tap
     * Continuar, so each caller sets any further fields first.
     */
    private fun consultarInter(plan: Int, codigo: String) {
        abrirServicio(8)
        esperar("la pantalla de Inter") { navegacion.currentDestination?.id == R.id.pagoServicioInterFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioInterCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(plan).isChecked = true
        vista<TextInputEditText>(R.id.pagoServicioInterCodigoSuscriptorField).setText(codigo)
        vista<TextInputEditText>(R.id.pagoServicioInterDescripcionField).setText("Cable")
    }

    @Test
    fun interPostpago_pagaLaRentaMensualDelPlan() {
        // The debt sits under the postpaid key PINP with only a current amount, 35.50.
        estado.deudas["PINP:1234567890"] = DeudaContrato(BigDecimal.ZERO, BigDecimal("35.50"))
        consultarInter(R.id.pagoServicioInterTipoPostpago, "1234567890")
        tocar(vista(R.id.pagoServicioInterBotonContinuar))
        val dialogoDeuda = { pantalla.childFragmentManager.findFragmentByTag("PagoServicioInterFragment:dialog_monto_inter_tag") as DialogFragment? }
        esperar("el diálogo de deuda") { dialogoDeuda()?.dialog?.isShowing == true }
        val total = dialogoDeuda()!!.dialog!!.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoTotal)
        assertTrue(total.text.contains("35,50"))
        total.isChecked = true
        tocar(dialogoDeuda()!!.dialog!!.findViewById(R.id.botonAceptarDialogDeudaServicio))
        confirmarYEsperarRecibo()
        assertEquals(0, estado.deudas["PINP:1234567890"]!!.total.signum())
        assertEquals("PINP", estado.operaciones.last().tipo)
    }

    @Test
    fun interPrepago_validaElMontoYRechazaUnCodigoDeOtroPlan() {
        // Again a postpaid debt, but the prepaid plan is chosen below.
        estado.deudas["PINP:1234567890"] = DeudaContrato(BigDecimal.ZERO, BigDecimal("35.50"))
        consultarInter(R.id.pagoServicioInterTipoPrepago, "1234567890")
        // 5 is rejected by the form as below the minimum, before anything is sent.
        vista<TextInputEditText>(R.id.pagoServicioInterMontoField).setText("5")
        tocar(vista(R.id.pagoServicioInterBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_inter_edittext_monto_error_minimo),
            vista<TextInputLayout>(R.id.pagoServicioInterMontoLayout).error.toString())

        // The code is of a postpaid plan: the bank's answer does not match the plan chosen.
        vista<TextInputEditText>(R.id.pagoServicioInterMontoField).setText("50")
        tocar(vista(R.id.pagoServicioInterBotonContinuar))
        // The error dialog is on the activity's fragment manager. The screen stays on the form and
        // nothing is paid.
        esperar("el error de plan") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioInterFragment:error_consulta_inter") != null }
        assertEquals(R.id.pagoServicioInterFragment, navegacion.currentDestination?.id)
    }

    @Test
    fun saren_consultaLaPlanillaYPagaSuMonto() {
        // The server issues this form under this number, and the dialog below shows its
        // beneficiary and date.
        estado.planillasSaren["12345678901"] = PlanillaSarenEmitida("Registro Principal", "G200012345", "2026-11-20")
        // The amount to pay, 120, is its current debt. 1500.25 - 120 = 1380.25.
        estado.deudas["PSAR:12345678901"] = DeudaContrato(BigDecimal.ZERO, BigDecimal("120"))
        abrirServicio(5)
        assertEquals(R.id.pagoServicioSarenFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioSarenCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioSarenNumeroPlanillaField).setText("1234")
        // Four digits fail the length check, which is formatted with 11.
        tocar(vista(R.id.pagoServicioSarenBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_saren_edittext_numero_planilla_error_longitud, 11),
            vista<TextInputLayout>(R.id.pagoServicioSarenNumeroPlanillaLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioSarenNumeroPlanillaField).setText("12345678901")
        tocar(vista(R.id.pagoServicioSarenBotonContinuar))
        val dialogo = { pantalla.childFragmentManager.findFragmentByTag("PagoServicioSarenFragment:planilla_saren_dialog") as DialogFragment? }
        esperar("el diálogo de la planilla") { dialogo()?.dialog?.isShowing == true }
        assertEquals("Registro Principal", dialogo()!!.dialog!!.findViewById<TextView>(R.id.dialogPlanillaSarenBeneficiario).text.toString())
        // The date the server gives is shown in day/month/year order.
        assertEquals("20/11/2026", dialogo()!!.dialog!!.findViewById<TextView>(R.id.dialogPlanillaSarenFecha).text.toString())
        dialogo()!!.dialog!!.findViewById<TextInputEditText>(R.id.dialogPlanillaSarenDescripcionField).setText("Registro")
        tocar(dialogo()!!.dialog!!.findViewById(R.id.botonAceptarDialogPlanillaSaren))
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("120,00"))
        confirmarYEsperarRecibo()
        assertEquals(BigDecimal("1380.25"), saldo)
        assertEquals(0, estado.deudas["PSAR:12345678901"]!!.total.signum())

        // Paid: asking for it again shows the bank's answer.
        navegacion.popBackStack(R.id.cuentasProductosFragment, false)
        looper.idle()
        abrirServicio(5)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioSarenCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioSarenNumeroPlanillaField).setText("12345678901")
        tocar(vista(R.id.pagoServicioSarenBotonContinuar))
        // The same number, now paid, ends in the error dialog under this tag instead of the form's
        // dialog.
        esperar("el error de la planilla") { actividad.supportFragmentManager.findFragmentByTag("PagoServicioSarenFragment:error_consulta_saren") != null }
    }

    @Test
    fun simpleTV_pagaUnMontoParcialDentroDelSaldo() {
        // Current debt 45. The partial payment of 30 below should leave 15.
        estado.deudas["PSTV:123456789012"] = DeudaContrato(BigDecimal.ZERO, BigDecimal("45"))
        abrirServicio(3)
        assertEquals(R.id.pagoServicioSimpleTVFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioSimpleTVCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<TextInputEditText>(R.id.pagoServicioSimpleTVNumeroTarjetaField).setText("1234")
        tocar(vista(R.id.pagoServicioSimpleTVBotonContinuar))
        // Four digits fail the card number check, which is formatted with 12.
        assertEquals(actividad.getString(R.string.pago_servicio_simple_tv_edittext_numero_tarjeta_error_longitud, 12),
            vista<TextInputLayout>(R.id.pagoServicioSimpleTVNumeroTarjetaLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioSimpleTVNumeroTarjetaField).setText("123456789012")
        tocar(vista(R.id.pagoServicioSimpleTVBotonContinuar))
        val dialogo = { pantalla.childFragmentManager.findFragmentByTag("DeudaSimpleTVDialogFragment") as DialogFragment? }
        esperar("el diálogo de SimpleTV") { dialogo()?.dialog?.isShowing == true }
        val vistaDialogo = dialogo()!!.dialog!!
        assertTrue(vistaDialogo.findViewById<TextView>(R.id.dialogDeudaSimpleTVMontoMensual).text.contains("45,00"))
        vistaDialogo.findViewById<RadioButton>(R.id.dialogDeudaSimpleTVMontoParcial).isChecked = true
        // More than the account holds: the dialog says so and stays.
        vistaDialogo.findViewById<TextInputEditText>(R.id.dialogDeudaSimpleTVMontoParcialField).setText("2000")
        tocar(vistaDialogo.findViewById(R.id.botonAceptarDialogDeudaSimpleTV))
        assertEquals(actividad.getString(R.string.dialog_deuda_simple_tv_monto_general_error_saldo_insuficiente),
            vistaDialogo.findViewById<TextInputLayout>(R.id.dialogDeudaSimpleTVMontoParcialLayout).error.toString())
        vistaDialogo.findViewById<TextInputEditText>(R.id.dialogDeudaSimpleTVMontoParcialField).setText("30")
        vistaDialogo.findViewById<TextInputEditText>(R.id.dialogDeudaSimpleTVDescripcionField).setText("Mensualidad")
        tocar(vistaDialogo.findViewById(R.id.botonAceptarDialogDeudaSimpleTV))
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("30,00"))
        confirmarYEsperarRecibo()
        // compareTo rather than equals, so 15 matches whatever scale the server keeps: 45 - 30 =
        // 15.
        assertEquals(0, estado.deudas["PSTV:123456789012"]!!.vigente.compareTo(BigDecimal("15")))
        assertEquals("PSTV", estado.operaciones.last().tipo)
    }

    @Test
    fun directorio_elContratoElegidoLlenaElFormulario() {
        // One saved PSEL contract for the user. This is the entry the directory screen lists at
        // position 0.
        estado.directorio[prueba.cliente.username] = mutableListOf(
            EntradaDirectorio("BMN", "PSEL", "Casa", "V5555", "CASA", "3009876543210", "", "VES"),
        )
        abrirServicio(0)
        tocar(vista(R.id.pagoServicioElectricidadBotonDirectorio))
        esperar("el directorio") { navegacion.currentDestination?.id == R.id.beneficiariosFragment }
        val lista = actividad.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
        // Same reason as in the grid: without a manual layout pass no view holder is bound.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        // Clicked with performClick rather than tocar, so the pause past the half-second window is
        // taken here.
        Thread.sleep(600)
        lista.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.beneficiarioLayout).performClick()
        // Picking the entry goes back to the electricity form, and the form puts the entry's
        // contract into its field.
        esperar("el formulario") { navegacion.currentDestination?.id == R.id.pagoServicioElectricidadFragment }
        assertEquals("3009876543210", vista<TextInputEditText>(R.id.pagoServicioElectricidadNumeroContratoField).text.toString())
    }

    @Test
    fun netuno_consultaLasCuentasDelTitularYPagaUnaDeuda() {
        // The holder's accounts are stored under V12345678, while only the digits are typed below.
        // The account NT-1001 owes 64.30.
        estado.cuentasNetuno["V12345678"] = listOf("NT-1001" to "Cable e internet")
        estado.deudas["PNTU:NT-1001"] = DeudaContrato(BigDecimal.ZERO, BigDecimal("64.30"))
        abrirServicio(4)
        assertEquals(R.id.pagoServicioNetunoFragment, navegacion.currentDestination?.id)
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioNetunoCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        // The identification is left empty, so only that field's error shows.
        tocar(vista(R.id.pagoServicioNetunoBotonContinuar))
        assertEquals(actividad.getString(R.string.pago_servicio_netuno_edittext_identificacion_error_vacio),
            vista<TextInputLayout>(R.id.pagoServicioNetunoIdentificacionLayout).error.toString())

        vista<TextInputEditText>(R.id.pagoServicioNetunoIdentificacionField).setText("12345678")
        tocar(vista(R.id.pagoServicioNetunoBotonContinuar))
        val dialogo = { pantalla.childFragmentManager.findFragmentByTag("DeudaNetunoDialogFragment") as DialogFragment? }
        esperar("el diálogo de Netuno") { dialogo()?.dialog?.isShowing == true }
        val vistaDialogo = dialogo()!!.dialog!!
        // The dialog shows the account's debt, 64,30.
        assertTrue(vistaDialogo.findViewById<TextView>(R.id.dialogDeudaNetunoSaldoCuenta).text.contains("64,30"))
        vistaDialogo.findViewById<RadioButton>(R.id.dialogDeudaNetunoMontoTotal).isChecked = true
        vistaDialogo.findViewById<TextInputEditText>(R.id.dialogDeudaNetunoDescripcionField).setText("Mensualidad")
        tocar(vistaDialogo.findViewById(R.id.botonAceptarDialogDeudaNetuno))
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("64,30"))
        confirmarYEsperarRecibo()
        assertEquals(0, estado.deudas["PNTU:NT-1001"]!!.total.signum())
        assertEquals("PNTU", estado.operaciones.last().tipo)
    }

    @Test
    fun digitelPostpago_pagaLaDeudaConElJsonDeDigitel() {
        // Overdue 12 plus current 30: the total of 42 is what the confirmation shows.
        estado.deudas["DGPP:04121112233"] = DeudaContrato(BigDecimal("12"), BigDecimal("30"))
        abrirServicio(7)
        esperar("la pantalla de Digitel") { navegacion.currentDestination?.id == R.id.pagoServicioDigitelFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.pagoServicioDigitelCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        vista<RadioButton>(R.id.pagoServicioDigitelTipoPostpago).isChecked = true
        vista<TextInputEditText>(R.id.pagoServicioDigitelNumeroField).setText("04121112233")
        vista<TextInputEditText>(R.id.pagoServicioDigitelDescripcionField).setText("Factura")
        tocar(vista(R.id.pagoServicioDigitelBotonContinuar))
        val dialogo = { pantalla.childFragmentManager.findFragmentByTag(PagoServicioDigitelFragment.dialogMontoTag) as DialogFragment? }
        esperar("el diálogo de deuda") { dialogo()?.dialog?.isShowing == true }
        dialogo()!!.dialog!!.findViewById<RadioButton>(R.id.dialogDeudaServicioMontoTotal).isChecked = true
        tocar(dialogo()!!.dialog!!.findViewById(R.id.botonAceptarDialogDeudaServicio))
        assertTrue(vista<TextView>(R.id.confirmarPagoServicioMonto).text.contains("42,00"))
        confirmarYEsperarRecibo()
        assertEquals(0, estado.deudas["DGPP:04121112233"]!!.total.signum())
        assertEquals("DGPP", estado.operaciones.last().tipo)
    }
}
