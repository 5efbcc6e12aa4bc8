/*
 * Drives the card-payment screens reached from "Más" under Robolectric, against the test server in
 * SesionPrueba, for own and third-party cards at the same bank or another one. Before each test, a
 * third-party customer with a Visa card and the customer's own Mastercard are added to the server,
 * and only then is the activity built. Each test fills a form, taps Continue and then confirms. It
 * then checks the confirmation texts, the receipt's status, the card debt and the customer's
 * balance, or else the errors that keep the form or send the app back to products. The balances
 * trace from 1500.25 in the customer's single account, with each accepted amount subtracted from
 * it.
 */
package net.gardaro.samfpagomovil.main.dortenex

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import samfserver.Cliente
import samfserver.Cuenta
import samfserver.EntradaDirectorio
import samfserver.TarjetaCredito

/** Card payments, from the "Más" menu of the main screen to the bank's answer. */
@RunWith(RobolectricTestRunner::class)
class PagoTarjetaTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var activity: MainActivity

    /** A third party of the bank, new to each test, whose Visa card owes 2000 of its 5000. */
    private val cedulaTercero = (System.nanoTime() % 90000000 + 10000000).toString()
    /**
     * Added to the server in entrar; llenarTerceroMismoBanco types its identification digits after
     * picking the first identification type.
     */
    private val tercero = Cliente("tercero$cedulaTercero", "LUIS PEREZ", "V$cedulaTercero", "04147777777", "Clave.777", emptyList())
    /**
     * Available 3000 of a 5000 limit means a debt of 2000, so a 300 payment leaves 1700.
     */
    private val tarjetaTercero = TarjetaCredito(Cuenta("4111111111111111", "Visa", BigDecimal("3000")), BigDecimal("5000"))

    /** The customer's own Mastercard, which owes 1000 of its 5000. */
    private val tarjetaPropia = TarjetaCredito(Cuenta("5500000000000004", "Mastercard", BigDecimal("4000")), BigDecimal("5000"))

    @Before
    fun entrar() {
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        // The third party and both cards are stored before the activity is built, so the screens
        // find them from their first load.
        prueba.servidor.estado.agregar(tercero)
        prueba.servidor.estado.tarjetas[tercero.username] = mutableListOf(tarjetaTercero)
        // Keyed by each owner's username; the customer's own list is what the titular screens
        // offer.
        prueba.servidor.estado.tarjetas[prueba.cliente.username] = mutableListOf(tarjetaPropia)
        val intent = prueba.intentDeMain()
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val navController: NavController get() = Navigation.findNavController(activity, R.id.content_main)

    /** Taps the "Más" item of the bottom bar, then the option with the key [clave]. */
    private fun abrirDesdeMas(clave: Int) {
        activity.findViewById<View>(R.id.menuMasFragment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The child now shown in the nav host must be the Más preferences screen for this cast to
        // hold.
        val mas = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        mas.onPreferenceTreeClick(mas.findPreference<Preference>(activity.getString(clave))!!)
        // Idles again so the navigation the preference starts has run; some screens still need
        // esperar afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun escribir(id: Int, texto: String) = activity.findViewById<TextView>(id).setText(texto)

    /**
     * Only sets the position; unlike in the charge tests, no selection listener is called here.
     */
    private fun elegir(id: Int, posicion: Int) { activity.findViewById<CustomMaterialSpinnerDropdown>(id).setSelectedPosition(posicion) }

    /** Taps [id]; its listener ignores taps within half a second of the last one. */
    private fun tocar(id: Int) {
        // The 600 ms wait is real time and longer than that half second.
        Thread.sleep(600)
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun esperar(listo: () -> Boolean) {
        // Unlike idleFor, idle() doesn't move the looper clock, so only tasks already due run; the
        // loop waits up to about 600 × 25 ms = 15 s of real time for background work to post.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (listo()) return
            Thread.sleep(25)
        }
        assertTrue("la condición no se cumplió a tiempo", listo())
    }

    /** The receipt screen is the operations part's: here a plain destination stands at its id, to read the arguments it gets. */
    private fun reciboDePrueba() {
        // createDestination gives a fragment destination; with the receipt's id it makes
        // navigating there open a plain Fragment, while the back-stack entry still keeps the
        // arguments.
        val navigator = navController.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        navController.graph.addDestination(navigator.createDestination().apply { id = R.id.reciboOperacionFragment; setClassName(Fragment::class.java.name) })
    }

    /**
     * Fills the same-bank third-party form and taps Continue; the tests then check whether the
     * screen moved on.
     */
    private fun llenarTerceroMismoBanco(tarjeta: String, monto: String) {
        abrirDesdeMas(R.string.pref_mas_tdc_terceros_mismo_key)
        assertEquals(R.id.pagoTarjetaTercerosMismoFragment, navController.currentDestination?.id)
        elegir(R.id.pagoTarjetaTercerosMismoCuentaOrigenSpinnerDropdown, 0)
        escribir(R.id.pagoTarjetaTercerosMismoTarjetaPagarField, tarjeta)
        escribir(R.id.pagoTarjetaTercerosMismoNombreBeneficiarioField, "LUIS PEREZ")
        elegir(R.id.pagoTarjetaTercerosMismoTipoIdentificacionSpinnerDropdown, 0)
        // The same digits the third party was created with.
        escribir(R.id.pagoTarjetaTercerosMismoIdentificacionField, cedulaTercero)
        escribir(R.id.pagoTarjetaTercerosMismoMontoField, monto)
        escribir(R.id.pagoTarjetaTercerosMismoDescripcionField, "Pago tarjeta")
        tocar(R.id.pagoTarjetaTercerosMismoBotonContinuar)
    }

    @Test
    fun tarjetaDeTerceroMismoBanco_confirmarPagaLaDeudaConLaCuenta() {
        reciboDePrueba()
        // A 300 payment against a debt of 2000 and a balance of 1500.25.
        llenarTerceroMismoBanco("4111111111111111", "300")
        assertEquals(R.id.confirmarPagoTarjetaFragment, navController.currentDestination?.id)
        // Confirmation shows the card in groups of four digits.
        assertEquals("4111-1111-1111-1111", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaTarjetaPagar).text.toString())
        assertEquals("LUIS PEREZ", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaNombreBeneficiario).text.toString())

        tocar(R.id.botonConfirmarPagoTarjeta)
        esperar { navController.currentDestination?.id == R.id.reciboOperacionFragment }
        val resultado = BundleCompat.getParcelable(navController.currentBackStackEntry!!.arguments!!, "resultadoOperacion", ResultadoOperacion::class.java)!!
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        // 2000 − 300 = 1700; setScale(2) makes equals match whatever scale the stored debt has.
        assertEquals(BigDecimal("1700.00"), tarjetaTercero.deuda.setScale(2))
        // 1500.25 − 300 = 1200.25.
        assertEquals(BigDecimal("1200.25"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible)
    }

    @Test
    fun tarjetaPropiaMismoBanco_pagaElSaldoActualQueMuestraElBanco() {
        reciboDePrueba()
        abrirDesdeMas(R.string.pref_mas_tdc_titular_mismo_key)
        assertEquals(R.id.pagoTarjetaTitularMismoFragment, navController.currentDestination?.id)
        elegir(R.id.pagoTarjetaTitularMismoCuentaOrigenSpinnerDropdown, 0)
        elegir(R.id.pagoTarjetaTitularMismoTarjetaPagarSpinnerDropdown, 0)
        val actual = activity.findViewById<TextView>(R.id.pagoTarjetaTitularMismoMontoActual)
        // The current balance loads asynchronously; the 1000 owed shows as "1.000,00".
        esperar { actual.text.contains("1.000,00") }
        // Tapping it makes that balance the amount, since the checks below expect all 1000 to be
        // paid.
        actual.performClick()
        escribir(R.id.pagoTarjetaTitularMismoDescripcionField, "Pago de mi tarjeta")
        tocar(R.id.pagoTarjetaTitularMismoBotonContinuar)
        assertEquals(R.id.confirmarPagoTarjetaFragment, navController.currentDestination?.id)

        tocar(R.id.botonConfirmarPagoTarjeta)
        esperar { navController.currentDestination?.id == R.id.reciboOperacionFragment }
        // stripTrailingZeros turns a zero of any scale into 0, so equals against ZERO holds.
        assertEquals(BigDecimal.ZERO, tarjetaPropia.deuda.stripTrailingZeros())
        // 1500.25 − 1000 = 500.25.
        assertEquals(BigDecimal("500.25"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible)
    }

    @Test
    fun tarjetaPropiaOtroBanco_losBancosDelBancoYElPagoQuedaEnProceso() {
        reciboDePrueba()
        abrirDesdeMas(R.string.pref_mas_tdc_titular_otro_key)
        esperar { navController.currentDestination?.id == R.id.pagoTarjetaTitularOtroFragment }
        elegir(R.id.pagoTarjetaTitularOtroCuentaOrigenSpinnerDropdown, 0)
        // Position 1 of the bank list is the bank that confirmation names "Banco de Venezuela".
        elegir(R.id.pagoTarjetaTitularOtroBancoDestinoSpinnerDropdown, 1)
        escribir(R.id.pagoTarjetaTitularOtroTarjetaPagarField, "4012888888881881")
        escribir(R.id.pagoTarjetaTitularOtroMontoField, "250")
        escribir(R.id.pagoTarjetaTitularOtroDescripcionField, "Pago tarjeta otro banco")
        tocar(R.id.pagoTarjetaTitularOtroBotonContinuar)
        assertEquals(R.id.confirmarPagoTarjetaFragment, navController.currentDestination?.id)
        assertEquals("Banco de Venezuela", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaBanco).text.toString())

        tocar(R.id.botonConfirmarPagoTarjeta)
        esperar { navController.currentDestination?.id == R.id.reciboOperacionFragment }
        val resultado = BundleCompat.getParcelable(navController.currentBackStackEntry!!.arguments!!, "resultadoOperacion", ResultadoOperacion::class.java)!!
        // A payment to another bank ends in process, yet the 250 is already taken: 1500.25 − 250 =
        // 1250.25.
        assertEquals(ResultadoOperacion.Status.EN_PROCESO, resultado.status)
        assertEquals(BigDecimal("1250.25"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible)
    }

    /**
     * Name and card are parameters so one helper serves both the accepted case and the case with
     * both fields wrong.
     */
    private fun llenarTerceroOtroBanco(nombre: String, tarjeta: String) {
        abrirDesdeMas(R.string.pref_mas_tdc_terceros_otro_key)
        esperar { navController.currentDestination?.id == R.id.pagoTarjetaTercerosOtroFragment }
        elegir(R.id.pagoTarjetaTercerosOtroCuentaOrigenSpinnerDropdown, 0)
        elegir(R.id.pagoTarjetaTercerosOtroBancoDestinoSpinnerDropdown, 1)
        escribir(R.id.pagoTarjetaTercerosOtroNombreBeneficiarioField, nombre)
        elegir(R.id.pagoTarjetaTercerosOtroTipoIdentificacionSpinnerDropdown, 0)
        escribir(R.id.pagoTarjetaTercerosOtroIdentificacionField, "12345678")
        escribir(R.id.pagoTarjetaTercerosOtroTarjetaPagarField, tarjeta)
        escribir(R.id.pagoTarjetaTercerosOtroMontoField, "100")
        escribir(R.id.pagoTarjetaTercerosOtroDescripcionField, "Pago tarjeta de Ana")
        tocar(R.id.pagoTarjetaTercerosOtroBotonContinuar)
    }

    @Test
    fun tarjetaDeTerceroOtroBanco_elTitularLlegaAlBancoYElPagoQuedaEnProceso() {
        llenarTerceroOtroBanco("ANA RIVAS", "4012888888881881")
        assertEquals(R.id.confirmarPagoTarjetaFragment, navController.currentDestination?.id)
        assertEquals("ANA RIVAS", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaNombreBeneficiario).text.toString())

        tocar(R.id.botonConfirmarPagoTarjeta)
        esperar { navController.currentDestination?.id == R.id.reciboOperacionFragment }
        val resultado = BundleCompat.getParcelable(navController.currentBackStackEntry!!.arguments!!, "resultadoOperacion", ResultadoOperacion::class.java)!!
        assertEquals(ResultadoOperacion.Status.EN_PROCESO, resultado.status)
        // 1500.25 − 100 = 1400.25.
        assertEquals(BigDecimal("1400.25"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible)
    }

    @Test
    fun terceroOtroBancoSinNombreYConTarjetaErrada_noAvanzaYMarcaAmbos() {
        // An empty name plus the accepted card with its last digit changed; one Continue must mark
        // both errors together.
        llenarTerceroOtroBanco("", "4012888888881882")
        assertEquals(R.id.pagoTarjetaTercerosOtroFragment, navController.currentDestination?.id)
        assertEquals(activity.getString(R.string.pago_tarjeta_terceros_otro_edittext_nombre_beneficiario_error_vacio),
            activity.findViewById<TextInputLayout>(R.id.pagoTarjetaTercerosOtroNombreBeneficiarioLayout).error.toString())
        assertEquals(activity.getString(R.string.pago_tarjeta_terceros_otro_edittext_tarjeta_pagar_error_invalido),
            activity.findViewById<TextInputLayout>(R.id.pagoTarjetaTercerosOtroTarjetaPagarLayout).error.toString())
    }

    @Test
    fun tarjetaDeTerceroOtroBanco_desdeElDirectorio_llenaYBloqueaSusDatos() {
        // Seeds the customer's directory with a card entry at bank 0102.
        prueba.servidor.estado.directorio[prueba.cliente.username] = mutableListOf(
            EntradaDirectorio("BMN", "PTTO", "Tarjeta Ana", "V12345678", "ANA RIVAS", "4012888888881881", "0102", "VES"))
        abrirDesdeMas(R.string.pref_mas_tdc_terceros_otro_key)
        esperar { navController.currentDestination?.id == R.id.pagoTarjetaTercerosOtroFragment }
        // No spinner is set before opening the directory; the origin account is picked after the
        // return.
        tocar(R.id.pagoTarjetaTercerosOtroBotonDirectorio)
        esperar { navController.currentDestination?.id == R.id.beneficiariosFragment }
        val lista = activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
        // Measuring and laying out give the list a child to click.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        // Real-time pause before the row click, as tocar does, but with no idle before the wait.
        Thread.sleep(600)
        lista.getChildAt(0).findViewById<View>(R.id.beneficiarioLayout).performClick()
        esperar { navController.currentDestination?.id == R.id.pagoTarjetaTercerosOtroFragment }

        assertEquals("ANA RIVAS", activity.findViewById<TextView>(R.id.pagoTarjetaTercerosOtroNombreBeneficiarioField).text.toString())
        // The card's layout is disabled once the card comes from the directory.
        assertFalse(activity.findViewById<View>(R.id.pagoTarjetaTercerosOtroTarjetaPagarLayout).isEnabled)
        elegir(R.id.pagoTarjetaTercerosOtroCuentaOrigenSpinnerDropdown, 0)
        escribir(R.id.pagoTarjetaTercerosOtroMontoField, "100")
        escribir(R.id.pagoTarjetaTercerosOtroDescripcionField, "Pago tarjeta de Ana")
        tocar(R.id.pagoTarjetaTercerosOtroBotonContinuar)
        assertEquals(R.id.confirmarPagoTarjetaFragment, navController.currentDestination?.id)
        // Confirmation shows the entry's card, grouped, and its bank's name.
        assertEquals("4012-8888-8888-1881", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaTarjetaPagar).text.toString())
        assertEquals("Banco de Venezuela", activity.findViewById<TextView>(R.id.confirmarPagoTarjetaBanco).text.toString())
    }

    @Test
    fun pagoQueElBancoRechaza_muestraSuMensajeYVuelveAProductos() {
        // 1000 passes the form's checks: the debt is 2000 and the balance 1500.25.
        llenarTerceroMismoBanco("4111111111111111", "1000")
        // Raising the available amount to 4500 cuts the debt to 500 between Continue and confirm,
        // so the server now sees 1000 as exceeding it.
        tarjetaTercero.cuenta.disponible = BigDecimal("4500")
        tocar(R.id.botonConfirmarPagoTarjeta)
        esperar { navController.currentDestination?.id == R.id.cuentasProductosFragment }
        // The error dialog is on the activity's fragment manager under the confirmation screen's
        // tag, while the app shows products.
        val dialogo = activity.supportFragmentManager.findFragmentByTag("ConfirmarPagoTarjetaFragment:error_confirmar_pago_tarjeta") as androidx.fragment.app.DialogFragment
        // The message is looked for in every TextView of the dialog's window.
        assertTrue(textos(dialogo.dialog!!.window!!.decorView).any { it.contains("El monto excede la deuda de la tarjeta.") })
        // The refused payment leaves the balance at 1500.25.
        assertEquals(BigDecimal("1500.25"), prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible)
    }

    /**
     * Depth-first walk: a TextView gives its text, a ViewGroup gives its children's texts in
     * order, and any other view gives nothing.
     */
    private fun textos(vista: View): List<String> = when (vista) {
        is TextView -> listOf(vista.text.toString())
        is android.view.ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun tarjetaConDigitoVerificadorErrado_noAvanzaYLoDice() {
        // The accepted test card with only its last digit changed, so its check digit no longer
        // fits.
        llenarTerceroMismoBanco("4111111111111112", "300")
        assertEquals(R.id.pagoTarjetaTercerosMismoFragment, navController.currentDestination?.id)
        assertEquals(activity.getString(R.string.pago_tarjeta_terceros_mismo_edittext_tarjeta_pagar_error_invalido),
            activity.findViewById<TextInputLayout>(R.id.pagoTarjetaTercerosMismoTarjetaPagarLayout).error.toString())
    }

    @Test
    fun montoMayorQueElSaldo_noAvanzaYLoDice() {
        // 2000 equals the debt but exceeds the 1500.25 balance, so the balance error is the one
        // shown.
        llenarTerceroMismoBanco("4111111111111111", "2000")
        assertEquals(R.id.pagoTarjetaTercerosMismoFragment, navController.currentDestination?.id)
        assertEquals(activity.getString(R.string.pago_tarjeta_terceros_mismo_edittext_monto_error_saldo_insuficiente),
            activity.findViewById<TextInputLayout>(R.id.pagoTarjetaTercerosMismoMontoLayout).error.toString())
    }
}
