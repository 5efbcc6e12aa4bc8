/*
 * Drives the exchange screens of MainActivity under Robolectric against the SesionPrueba server,
 * then checks the balances that the server keeps. Each test adds a dollar account and opens main
 * with abrirPaginaDolares. It picks sale, buy, CVA or buy orders from the exchange popup with
 * abrirExchange, fills the form through the small view helpers, and taps through confirmation to
 * the receipt. Every tap goes through tocar, and every wait goes through esperar, which drains the
 * main looper until a condition holds. The helpers must run in that order, because each one
 * expects the screen that the one before it left.
 */
package net.gardaro.samfpagomovil.main.exchange

import net.gardaro.samfpagomovil.main.negrita
import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import samfserver.Cuenta
import samfserver.EntradaDirectorio
import samfserver.OrdenCompra

/** Foreign-currency exchange, from the products' foreign page to the server's balances. */
@RunWith(RobolectricTestRunner::class)
class ExchangeTest {

    @Before
    fun fabricaDeViewModelsDeEstaPrueba() {
        reiniciarFabricaDeViewModels()
    }

    /**
     * JUnit builds a new ExchangeTest for every test method, so each test gets its own session and
     * server. estado, cuentas and bolivares are getters, so they always read this session's server
     * state.
     */
    private val prueba = SesionPrueba()
    private val estado get() = prueba.servidor.estado
    /**
     * getValue throws NoSuchElementException if the server has no accounts entry for the client's
     * username.
     */
    private val cuentas get() = estado.cuentas.getValue(prueba.cliente.username)
    /**
     * The first account, in bolívares. The asserts show it starts at 1500.25: the failed buy
     * leaves it there, and 1133.42 + 366.83 gives the same figure.
     */
    private val bolivares get() = cuentas[0]
    /**
     * The test's own instance. It is added to the server's list, and the asserts read this same
     * object, so the server's balance changes show up on it directly.
     */
    private val dolares = Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("200.00"), "USD", "2105")

    /** Main as login opens it, for a customer with a dollar account; the products pager on its dollar page. */
    private fun abrirPaginaDolares(): MainActivity {
        // This must happen before main is built, so that the server already lists the account when
        // main asks for it. A second call in one test would add it twice.
        cuentas += dolares
        val intent = prueba.intentDeMain()
        // setup() takes the activity through create, start and resume; esperar() with no condition
        // drains the looper once.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { esperar() }
        // Page 1 of the products pager is the dollar page. The test then waits until main's view
        // model holds the exchange parameters, which the screens below need.
        activity.findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos).currentItem = 1
        esperar { activity.getViewModel().parametrosExchange.value != null }
        return activity
    }

    /**
     * Each of up to 600 rounds drains the main looper, checks the condition and sleeps 25 ms so
     * background work can finish, which adds up to about 15 s of sleeping. On timeout it returns
     * without failing, so the next assert reports the problem. With the default condition it
     * drains the looper once and returns.
     */
    private fun esperar(hasta: () -> Boolean = { true }) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (hasta()) return
            Thread.sleep(25)
        }
    }

    private fun MainActivity.navController() = Navigation.findNavController(this, R.id.content_main)

    /** Taps the exchange item of the foreign-currency bar, then the popup's item at [posicion]. */
    private fun MainActivity.abrirExchange(posicion: Int) {
        findViewById<View>(R.id.submenu_exchange).performClick()
        esperar()
        // The popup's content view may be the ListView itself, may hold one under
        // android.R.id.list, or may hold one as a direct child. The chain tries the three cases in
        // that order, and first() throws if none of them matches.
        val lista = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            it as? ListView ?: it.findViewById(android.R.id.list) ?: (0 until (it as ViewGroup).childCount).map(it::getChildAt).filterIsInstance<ListView>().first()
        }
        // This fires the popup's item listener with the adapter's own row view, as a real tap
        // would. The destinations asserted in the tests show position 0 is sale, 1 is buy, 2 is
        // CVA and 3 is buy orders.
        lista.performItemClick(lista.adapter.getView(posicion, null, lista), posicion, lista.adapter.getItemId(posicion))
        // The sale, buy and CVA forms fill their accounts once the bank's product rule arrives.
        esperar {
            // The primary navigation fragment of the NavHost's child manager is the destination on
            // screen. Any other destination ends the wait at once.
            when (val forma = supportFragmentManager.findFragmentById(R.id.content_main)?.childFragmentManager?.primaryNavigationFragment) {
                is ExchangeVentaFragment -> forma.exchangeViewModel.reglaProducto.value != null
                is ExchangeCompraFragment -> forma.exchangeViewModel.reglaProducto.value != null
                is ExchangeCompraVentaAutoFirstFragment -> forma.exchangeViewModel.reglaProducto.value != null
                else -> true
            }
        }
    }

    /** A tap after a user's pause (the app ignores a tap within 500 ms of the one before). */
    private fun MainActivity.tocar(id: Int) {
        // This is a real sleep, not looper time, because the app measures the gap in wall-clock
        // time; 520 ms clears the 500 ms window with a margin. After the click it drains the
        // looper, so navigation and server replies have landed before the asserts.
        Thread.sleep(520)
        findViewById<View>(id).performClick()
        esperar()
    }

    private fun MainActivity.escribir(id: Int, texto: String) = findViewById<TextInputEditText>(id).setText(texto)
    private fun MainActivity.elegir(id: Int, posicion: Int) = findViewById<CustomMaterialSpinnerDropdown>(id).setSelectedPosition(posicion)
    /**
     * Returns null when the layout shows no error, so an assertEquals against an expected message
     * then fails showing null.
     */
    private fun MainActivity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    private fun MainActivity.recibo(): ResultadoOperacion {
        // This waits for the receipt before reading it. The !! operators throw if the back-stack
        // entry lacks the resultadoOperacion argument.
        esperar { navController().currentDestination?.id == R.id.reciboOperacionFragment }
        // getParcelable(String) is deprecated from API 33 on.
        @Suppress("DEPRECATION")
        return navController().currentBackStackEntry!!.arguments!!.getParcelable("resultadoOperacion")!!
    }

    /** The buy form filled: retail method, 10 dollars from the bolívares account. */
    private fun MainActivity.llenarCompra(monto: String = "10") {
        // Method position 2 is the one that needs only an amount. Position 1, used in other tests,
        // also asks for a minimum and maximum rate.
        elegir(R.id.exchangeCompraMetodoSpinnerDropdown, 2)
        elegir(R.id.exchangeCompraCuentaOrigenSpinnerDropdown, 1)
        escribir(R.id.exchangeCompraMontoField, monto)
        elegir(R.id.exchangeCompraDescripcionOrigenSpinnerDropdown, 1)
        escribir(R.id.exchangeCompraDescripcionField, "Viaje")
    }

    @Test
    fun paginaEnDolares_traeLosParametrosYMuestraLaBarraDeMonedaExtranjera() {
        val activity = abrirPaginaDolares()
        assertNotNull(activity.getViewModel().parametrosMonedaExtranjera)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.monedaExtranjeraBottomNavigation).visibility)
    }

    @Test
    fun compra_cotizaConfirmaYElServidorMueveLosSaldos() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(1)
        assertEquals(R.id.exchangeCompraFragment, activity.navController().currentDestination?.id)
        // The buy uses the default amount of 10 dollars.
        activity.llenarCompra()
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        // Continue asks the bank for a quote; the confirmation screen appears only after the
        // answer arrives.
        esperar { activity.navController().currentDestination?.id == R.id.confirmarExchangeFragment }
        assertEquals(R.id.confirmarExchangeFragment, activity.navController().currentDestination?.id)

        activity.tocar(R.id.botonConfirmarExchange)
        val resultado = activity.recibo()
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        assertEquals(estado.operaciones.last().referencia, resultado.numeroReferencia)
        // 10 dollars at the bank's 36.50, and its 0.50 % commission: Bs. 366.83.
        assertEquals(BigDecimal("1133.42"), bolivares.disponible)
        assertEquals(BigDecimal("210.00"), dolares.disponible)
    }

    @Test
    fun compra_conUnaTasaFueraDelRangoDeLaMesa_elBancoNoLaCotiza() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(1)
        activity.llenarCompra()
        // The method is changed after filling, so the rest of the form stays valid. The range
        // 30–35 leaves out the bank's 36.50, so the quote is refused; the refusal shows as a
        // dialog fragment with this tag, and neither the screen nor the dollar balance changes.
        activity.elegir(R.id.exchangeCompraMetodoSpinnerDropdown, 1)
        activity.escribir(R.id.exchangeCompraRangoTasaMinField, "30")
        activity.escribir(R.id.exchangeCompraRangoTasaMaxField, "35")
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        esperar { activity.supportFragmentManager.findFragmentByTag("ExchangeCompraFragment:error_tasas_comisiones") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ExchangeCompraFragment:error_tasas_comisiones"))
        assertEquals(R.id.exchangeCompraFragment, activity.navController().currentDestination?.id)
        assertEquals(BigDecimal("200.00"), dolares.disponible)
    }

    @Test
    fun compra_validaElMetodoYLosLimitesAntesDeCotizar() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(1)
        // 6000 passes the retail method's maximum, and "Viaje #1" is rejected for its characters.
        // Both errors come from a single tap on Continue.
        activity.llenarCompra(monto = "6000")
        activity.escribir(R.id.exchangeCompraDescripcionField, "Viaje #1")
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        assertEquals(activity.getString(R.string.exchange_compra_edittext_monto_error_maximo_metodo), activity.error(R.id.exchangeCompraMontoLayout))
        assertEquals(activity.getString(R.string.exchange_compra_edittext_descripcion_error_caracteres_invalidos), activity.error(R.id.exchangeCompraDescripcionLayout))
        // Switching to the rate-range method makes the empty minimum rate the error, and the form
        // still does not move on.
        activity.elegir(R.id.exchangeCompraMetodoSpinnerDropdown, 1)
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        assertEquals(activity.getString(R.string.exchange_compra_edittext_rango_tasa_min_error_vacio), activity.error(R.id.exchangeCompraRangoTasaMinLayout))
        assertEquals(R.id.exchangeCompraFragment, activity.navController().currentDestination?.id)
    }

    @Test
    fun compra_laTasaCambioAntesDeConfirmar_elReciboLaMuestraFallida() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(1)
        activity.llenarCompra()
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        esperar { activity.navController().currentDestination?.id == R.id.confirmarExchangeFragment }
        // The bank's rate moves on meanwhile (and back, for the other tests on this server).
        val tasas = estado.tasasCambio.getValue("USD")
        // The rate changes between the quote and the confirmation, so the server refuses the
        // operation and the receipt shows FALLIDA. The finally block restores 36.50 even if the
        // assert fails.
        tasas.venta = BigDecimal("37.00")
        try {
            activity.tocar(R.id.botonConfirmarExchange)
            assertEquals(ResultadoOperacion.Status.FALLIDA, activity.recibo().status)
        } finally {
            tasas.venta = BigDecimal("36.50")
        }
        // Both balances are the starting ones: the failed operation moved nothing.
        assertEquals(BigDecimal("1500.25"), bolivares.disponible)
        assertEquals(BigDecimal("200.00"), dolares.disponible)
    }

    @Test
    fun venta_cotizaConfirmaYElServidorMueveLosSaldos() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(0)
        assertEquals(R.id.exchangeVentaFragment, activity.navController().currentDestination?.id)
        activity.elegir(R.id.exchangeVentaMetodoSpinnerDropdown, 2)
        activity.elegir(R.id.exchangeVentaCuentaDestinoSpinnerDropdown, 1)
        activity.escribir(R.id.exchangeVentaMontoField, "20")
        activity.elegir(R.id.exchangeVentaDescripcionOrigenSpinnerDropdown, 1)
        activity.escribir(R.id.exchangeVentaDescripcionField, "Gastos")
        activity.tocar(R.id.exchangeVentaBotonContinuar)
        esperar { activity.navController().currentDestination?.id == R.id.confirmarExchangeFragment }

        activity.tocar(R.id.botonConfirmarExchange)
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        // 20 dollars at the bank's 36.00, less its 0.50 % commission: Bs. 716.40.
        assertEquals(BigDecimal("2216.65"), bolivares.disponible)
        assertEquals(BigDecimal("180.00"), dolares.disponible)

        // The receipt's Aceptar leaves the operation made: back on the form, not on its confirmation.
        val operaciones = estado.operaciones.size
        activity.tocar(R.id.botonAceptarReciboOperacion)
        assertEquals(R.id.exchangeVentaFragment, activity.navController().currentDestination?.id)
        assertEquals(operaciones, estado.operaciones.size)
    }

    @Test
    fun venta_masQueElSaldo_noContinua() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(0)
        activity.elegir(R.id.exchangeVentaMetodoSpinnerDropdown, 2)
        // 250 is more than the 200.00 dollar balance. No destination account is chosen, so the
        // spinner shows its own error after the same tap.
        activity.escribir(R.id.exchangeVentaMontoField, "250")
        activity.tocar(R.id.exchangeVentaBotonContinuar)
        assertEquals(activity.getString(R.string.exchange_venta_edittext_monto_error_saldo_insuficiente), activity.error(R.id.exchangeVentaMontoLayout))
        assertEquals(activity.getString(R.string.exchange_venta_spinner_cuenta_destino_error_no_seleccionada),
            activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.exchangeVentaCuentaDestinoSpinnerDropdown).error)
    }

    @Test
    fun ordenesDeCompra_aceptarUna_compraContraLaOrdenYDescuentaLoDisponible() {
        // An order with 50.00 available; the asserts show a buy against it draws that figure down.
        val orden = OrdenCompra("MNO", 1, BigDecimal("50.00"))
        estado.ordenesDeCompra[prueba.cliente.username] = mutableListOf(orden)
        val activity = abrirPaginaDolares()
        activity.abrirExchange(3)
        assertEquals(R.id.exchangeOrdenesDeCompraFragment, activity.navController().currentDestination?.id)
        // The order list comes from the server, so its row and buttons appear only after the
        // answer.
        esperar { activity.findViewById<View>(R.id.botonAceptarOrdenDeCompra) != null }
        activity.tocar(R.id.botonAceptarOrdenDeCompra)
        assertEquals(R.id.exchangeCompraFragment, activity.navController().currentDestination?.id)
        // The method is the order's, and cannot be changed.
        val metodo = activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.exchangeCompraMetodoSpinnerDropdown)
        assertEquals(false, metodo.isEnabled)
        activity.elegir(R.id.exchangeCompraCuentaOrigenSpinnerDropdown, 1)
        // 60 is more than the order's 50.00, so the error is the buy-order one rather than the
        // plain balance error.
        activity.escribir(R.id.exchangeCompraMontoField, "60")
        activity.elegir(R.id.exchangeCompraDescripcionOrigenSpinnerDropdown, 1)
        activity.escribir(R.id.exchangeCompraDescripcionField, "Orden")
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        assertEquals(activity.getString(R.string.exchange_compra_edittext_monto_error_saldo_insuficiente_odc), activity.error(R.id.exchangeCompraMontoLayout))

        // Buying 20 leaves the order at 50.00 − 20 = 30.00 and the dollars at 220.00. The
        // bolívares fall by 20 × 36.50 = 730.00 plus 0.50 % (3.65), that is 733.65, so 1500.25 −
        // 733.65 = 766.60.
        activity.escribir(R.id.exchangeCompraMontoField, "20")
        activity.tocar(R.id.exchangeCompraBotonContinuar)
        esperar { activity.navController().currentDestination?.id == R.id.confirmarExchangeFragment }
        activity.tocar(R.id.botonConfirmarExchange)
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        assertEquals(BigDecimal("30.00"), orden.disponible)
        assertEquals(BigDecimal("220.00"), dolares.disponible)
        assertEquals(BigDecimal("766.60"), bolivares.disponible)
    }

    @Test
    fun ordenesDeCompra_desistirDeUna_laConfirmaYLaListaQuedaVacia() {
        estado.ordenesDeCompra[prueba.cliente.username] = mutableListOf(OrdenCompra("MCO", 2, BigDecimal("80.00")))
        val activity = abrirPaginaDolares()
        activity.abrirExchange(3)
        esperar { activity.findViewById<View>(R.id.botonDesistirOrdenDeCompra) != null }
        // The row and the dialog show the method in bold.
        val metodo = activity.getString(R.string.exchange_metodo_mesa)
        // negrita is applied to the row's text and must give the currency code, while for the
        // dialog's message it must give the method's name.
        assertEquals("USD", negrita(activity.findViewById<TextView>(R.id.ordenDeCompraTexto).text))
        activity.tocar(R.id.botonDesistirOrdenDeCompra)
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(metodo, negrita(dialogo.findViewById<TextView>(android.R.id.message)!!.text))
        // The positive button confirms giving up the order. The server's list for the client then
        // empties, and the screen shows its empty-list text.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        esperar { activity.findViewById<View>(R.id.ordenesDeCompraTextoVacio).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ordenesDeCompraTextoVacio).visibility)
        assertTrue(estado.ordenesDeCompra.getValue(prueba.cliente.username).isEmpty())
    }

    /** CVA step 1 filled ([elegirBeneficiario] picks the beneficiary, else V-12345678 is typed), then step 2. */
    private fun MainActivity.llenarCompraVentaAuto(monto: String, elegirBeneficiario: MainActivity.() -> Unit = { escribir(R.id.exchangeCompraVentaAutoFirstIdentificacionField, "12345678") }) {
        // This opens the CVA form through popup position 2.
        abrirExchange(2)
        // The origin account spinner has a selected item only after the accounts have loaded;
        // before that, choosing other fields could be overwritten.
        esperar { findViewById<CustomMaterialSpinnerDropdown>(R.id.exchangeCompraVentaAutoFirstCuentaOrigenSpinnerDropdown).peekItemSeleccionado() != null }
        elegirBeneficiario()
        elegir(R.id.exchangeCompraVentaAutoFirstCuentaNacionalSpinnerDropdown, 1)
        escribir(R.id.exchangeCompraVentaAutoFirstMontoField, monto)
        tocar(R.id.exchangeCompraVentaAutoFirstBotonContinuar)
        esperar { navController().currentDestination?.id == R.id.exchangeCompraVentaAutoSecondFragment }
        elegir(R.id.exchangeCompraVentaAutoSecondDescripcionOrigenSpinnerDropdown, 1)
        escribir(R.id.exchangeCompraVentaAutoSecondDescripcionField, "Ahorro")
        tocar(R.id.exchangeCompraVentaAutoSecondBotonContinuar)
    }

    @Test
    fun compraVentaAuto_conUnBeneficiarioDelDirectorio_confirmaYElServidorConvierteEntreLasCuentas() {
        // The directory holds "V12345678", while the form's identification field ends up with
        // "12345678". The CVTA type and the "Hermano" name are matched later against the operation
        // that the server records.
        estado.directorio[prueba.cliente.username] = mutableListOf(EntradaDirectorio("BME", "CVTA", "Hermano", "V12345678", "JOSE PEREZ", "", "0134", "USD"))
        val activity = abrirPaginaDolares()
        activity.llenarCompraVentaAuto("20") {
            tocar(R.id.exchangeCompraVentaAutoFirstBotonDirectorio)
            esperar { navController().currentDestination?.id == R.id.beneficiariosFragment }
            val lista = findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
            // The RecyclerView gets no layout pass here until the test runs one, and only after
            // measuring and laying it out at 1000×2000 does it have rows, so that getChildAt(0)
            // returns the first entry.
            lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
            // This pause clears the app's 500 ms tap window before the row's click.
            Thread.sleep(600)
            lista.getChildAt(0).findViewById<View>(R.id.beneficiarioLayout).performClick()
            esperar { navController().currentDestination?.id == R.id.exchangeCompraVentaAutoFirstFragment }
            // The beneficiary's identification is filled and cannot be changed.
            assertEquals("12345678", findViewById<TextInputEditText>(R.id.exchangeCompraVentaAutoFirstIdentificacionField).text.toString())
            assertEquals(false, findViewById<View>(R.id.exchangeCompraVentaAutoFirstIdentificacionLayout).isEnabled)
        }
        esperar { activity.navController().currentDestination?.id == R.id.confirmarExchangeFragment }
        assertEquals(R.id.confirmarExchangeFragment, activity.navController().currentDestination?.id)
        // The 20 dollars sold, and the bolívares credited.
        val montos = "USD 20,00 = Bs. 716,40"
        assertEquals(montos, activity.findViewById<TextView>(R.id.confirmarExchangeMontoTotal).text.toString())

        activity.tocar(R.id.botonConfirmarExchange)
        val resultado = activity.recibo()
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        assertEquals(montos, activity.findViewById<TextView>(R.id.reciboExchangeMontoTotal).text.toString())
        assertEquals("CVTA", estado.operaciones.last().tipo)
        assertEquals("Hermano", estado.operaciones.last().nombreBeneficiario)
        // 20 dollars at the bank's 36.00, less its 0.50 % commission: Bs. 716.40.
        assertEquals(BigDecimal("180.00"), dolares.disponible)
        assertEquals(BigDecimal("2216.65"), bolivares.disponible)
    }

    @Test
    fun compraVentaAuto_validaElFormularioYElBancoRechazaUnMontoBajoSuMinimo() {
        val activity = abrirPaginaDolares()
        activity.abrirExchange(2)
        assertEquals(R.id.exchangeCompraVentaAutoFirstFragment, activity.navController().currentDestination?.id)
        // 250 is more than the 200.00 balance, and the identification and national account are
        // left untouched, so one tap shows three errors.
        activity.escribir(R.id.exchangeCompraVentaAutoFirstMontoField, "250")
        activity.tocar(R.id.exchangeCompraVentaAutoFirstBotonContinuar)
        assertEquals(activity.getString(R.string.exchange_compra_venta_auto_first_edittext_monto_error_saldo_insuficiente), activity.error(R.id.exchangeCompraVentaAutoFirstMontoLayout))
        assertEquals(activity.getString(R.string.exchange_compra_venta_auto_first_edittext_identificacion_error_vacio), activity.error(R.id.exchangeCompraVentaAutoFirstIdentificacionLayout))
        assertEquals(activity.getString(R.string.exchange_compra_venta_auto_first_spinner_cuenta_nacional_error_no_seleccionada),
            activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.exchangeCompraVentaAutoFirstCuentaNacionalSpinnerDropdown).error)
        assertEquals(R.id.exchangeCompraVentaAutoFirstFragment, activity.navController().currentDestination?.id)

        // 5 dollars pass the form, but the bank converts no less than 10.
        activity.navController().popBackStack()
        activity.llenarCompraVentaAuto("5")
        // The bank's refusal shows as a dialog on step 2. The screen stays on step 2, and the
        // dollar balance stays at 200.00.
        esperar { activity.supportFragmentManager.findFragmentByTag("ExchangeCompraVentaAutoSecondFragment:error_tasas_comisiones") != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ExchangeCompraVentaAutoSecondFragment:error_tasas_comisiones"))
        assertEquals(R.id.exchangeCompraVentaAutoSecondFragment, activity.navController().currentDestination?.id)
        assertEquals(BigDecimal("200.00"), dolares.disponible)
    }
}
