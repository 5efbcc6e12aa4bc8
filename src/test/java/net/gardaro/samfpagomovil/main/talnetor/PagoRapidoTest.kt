/*
 * Drives the pre-login mobile payment flows of LoginActivity end to end under Robolectric, against
 * server state held in the test process. iniciar resets the view-model factory, activates a
 * SesionPrueba, registers a new payee customer and builds the activity. Each test then taps views
 * and waits on navigation destinations through the tocar and esperar helpers. Before and after
 * driving the UI, tests read or change prueba.servidor.estado to check balances, recorded payments
 * and saved payees.
 */
package net.gardaro.samfpagomovil.main.talnetor

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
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
import org.robolectric.android.controller.ActivityController
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import samfserver.AfiliadoP2P
import samfserver.Cliente
import samfserver.Cuenta
import java.time.Duration
import samfserver.pagoMovil

/** Mobile payment before login ("pago rápido"), from the login home's button to the receipt. */
@RunWith(RobolectricTestRunner::class)
class PagoRapidoTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var control: ActivityController<LoginActivity>
    private lateinit var actividad: LoginActivity
    private lateinit var beneficiario: Cliente
    /**
     * Main looper's shadow, read fresh on each access. In Robolectric's paused mode, posted work
     * only runs when idle() or idleFor() is called, so every wait and tap drains it.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Server state shared with the app under test. Tests read balances and payments from it and
     * change it directly before driving the UI.
     */
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        prueba.activar()
        // A username from nanoTime and random seven-digit numbers make each payee unlikely to
        // clash in the shared state. The phone is "0424" plus seven digits, so take(4) is the area
        // code and drop(4) is the seven-digit number the form wants. drop(1) strips the
        // identification's letter.
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}",
            "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList()).also(estado::agregar)
        // setup() carries the activity through create, start and resume. The idle() after it runs
        // whatever the first screen posted.
        control = Robolectric.buildActivity(LoginActivity::class.java).setup()
        actividad = control.get()
        looper.idle()
    }

    /**
     * Polls for up to 15 s of wall-clock time and drains the looper before each check, because the
     * server may answer on other threads. On timeout, check() throws IllegalStateException naming
     * the step in que.
     */
    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    /**
     * Null while the nav controller has no destination. Null never equals a destination id, so the
     * waits keep polling.
     */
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
        // The second value of the pair is the balance. It is taken before paying so the debit can
        // be checked exactly.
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
        // The receipt must show the reference of the payment the server recorded last, which is
        // this one.
        assertEquals(p2p.pagos.last().referencia, vista<TextView>(R.id.reciboTalneTorNumeroReferencia).text.toString())
        // The balance must fall by exactly the 40,00 typed. BigDecimal equality also compares
        // scale, so the literal keeps two decimals.
        assertEquals(saldo - BigDecimal("40.00"), p2p.cuenta(prueba.cliente).second)
        // The payee is not saved: the receipt offers it to the frequent payments' form, filled.
        vista<CompoundButton>(R.id.checkBoxAgregarTortaLixRecibo).isChecked = true
        tocar(R.id.botonAceptarReciboTalneTor)
        esperar("el formulario de pago frecuente") { destino() == R.id.crearTortaLixFragment }
        assertEquals(beneficiario.telefonoCelular.drop(4), vista<TextView>(R.id.crearTortaLixTelefonoField).text.toString())
        vista<TextView>(R.id.crearTortaLixAliasField).text = "Luis"
        tocar(R.id.botonConfirmarCrearTortaLix)
        // Before login it is authorised (CRPFRE): no passkeys for this customer (SVPK), so the password.
        val crear = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        esperar("la clave") { crear.childFragmentManager.fragments.any { it is DialogFragment } }
        // single() fails the test if more than one dialog is showing.
        val dialogo = crear.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        // The dialog's views are in their own window, outside the activity lookup that tocar uses,
        // so the debounce pause is repeated by hand.
        Thread.sleep(550)
        dialogo.findViewById<View>(R.id.autorizarOperacionBotonAceptar).performClick()
        // Success is read from this customer's saved payees on the server rather than from the UI.
        esperar("el pago frecuente guardado") { p2p.afiliados[prueba.cliente.username].orEmpty().any { it.alias == "Luis" && it.banco == "0134" } }
    }

    @Test
    fun beforeLoginASavedPayeeWithinTheShareIsPaidWithoutAuthorizationAndItsClearingStatusAsked() {
        // A single saved payee at bank 0105, so the frequent payments list holds only it.
        estado.pagoMovil.afiliados[prueba.cliente.username] = mutableListOf(AfiliadoP2P("Luis", beneficiario.telefonoCelular, beneficiario.identificacion, "0105"))
        val saldo = estado.pagoMovil.cuenta(prueba.cliente).second
        // Mercantil clears through the CCE and has settled by the order's status query (COESOD); the shared server is put back.
        val demora = estado.pagoMovil.demoraCce
        estado.pagoMovil.bancosCce += "0105"
        estado.pagoMovil.demoraCce = 0
        try {
            tocar(R.id.loginMainBotonTalneTor)
            esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment }
            tocar(R.id.talneTorBotonTortaLix)
            esperar("los pagos frecuentes (PAGFRE)") { vista<View>(R.id.tortaLixLayout) != null }
            // findViewById returns the first matching row, which is the only payee here.
            tocar(R.id.tortaLixLayout)
            // The destination alone is not enough, because the form can show before the chosen
            // payee's fields are filled.
            esperar("el formulario lleno") { destino() == R.id.talneTorFragment && vista<TextView>(R.id.talneTorTelefonoField).text.isNotEmpty() }
            vista<TextView>(R.id.talneTorMontoField).text = "100,00"
            tocar(R.id.talneTorBotonRealizarPago)
            esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
            // 100 is within 25 % of the 10 000 maximum for another bank: no password is asked.
            tocar(R.id.botonConfirmarTalneTor)
            // The app asks for the status 5 s after the bank took the payment.
            esperar("el recibo") { looper.idleFor(Duration.ofSeconds(1)); destino() == R.id.reciboTalneTorFragment }
        } finally {
            estado.pagoMovil.bancosCce -= "0105"
            estado.pagoMovil.demoraCce = demora
        }
        // The title shows the successful-status text, so the status query's answer reached the
        // receipt.
        assertEquals(actividad.getString(R.string.recibo_pago_movil_titulo_status_exitosa), vista<TextView>(R.id.reciboTalneTorTitulo).text.toString())
        assertEquals(saldo - BigDecimal("100.00"), estado.pagoMovil.cuenta(prueba.cliente).second)
        // The recorded payment went to the saved payee's bank.
        assertEquals("0105", estado.pagoMovil.pagos.last().banco)
    }

    @Test
    fun beforeLoginAPaymentFromADollarAccountIsQuotedAuthorisedAndPaid() {
        val dolares = Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("200.00"), "USD", "2105")
        // Appended to the paying customer's server-side accounts so the form can offer it as a
        // source.
        estado.cuentas.getValue(prueba.cliente.username) += dolares
        val saldoBeneficiario = estado.pagoMovil.cuenta(beneficiario).second
        tocar(R.id.loginMainBotonTalneTor)
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment }
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCuentaSpinnerDropdown).setSelectedPosition(2)
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
        vista<TextView>(R.id.talneTorTelefonoField).text = beneficiario.telefonoCelular.drop(4)
        vista<TextView>(R.id.talneTorIdentificacionField).text = beneficiario.identificacion.drop(1)
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).setSelectedPosition(1)
        vista<TextView>(R.id.talneTorMontoField).text = "720,00"
        vista<TextView>(R.id.talneTorConceptoField).text = "Cafe"
        tocar(R.id.talneTorBotonRealizarPago)
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        // Continue rather than confirm: for this source the flow passes through the quotation
        // screen, as the next wait expects.
        tocar(R.id.confirmarTalneTorBotonContinuar)
        esperar("la cotización (CMCV)") { destino() == R.id.confirmarTalneTorMonedaExtranjeraFragment }
        // Before login the customer authorises the payment with the password; it goes out as PAGMOE.
        tocar(R.id.botonConfirmarTalneTorMonedaExtranjera)
        val pantalla = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        // No wait here, because tocar's idle() already ran the click that shows the password
        // dialog.
        val dialogo = pantalla.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        Thread.sleep(550)
        dialogo.findViewById<View>(R.id.autorizarOperacionBotonAceptar).performClick()
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(estado.pagoMovil.pagos.last().referencia, vista<TextView>(R.id.reciboTalneTorNumeroReferencia).text.toString())
        // 720 Bs and the 0.50 % commission at the bank's 36.00 Bs a dollar: 20.10 $.
        assertEquals(BigDecimal("179.90"), dolares.disponible)
        // The payee is credited with the typed bolivar amount, without the commission.
        assertEquals(saldoBeneficiario + BigDecimal("720.00"), estado.pagoMovil.cuenta(beneficiario).second)
    }

    @Test
    fun theFormComesBackWithItsParametersAfterProcessDeath() {
        tocar(R.id.loginMainBotonTalneTor)
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment }
        // The maximum is read before the process dies, to compare it with the restored screen.
        val maximo = vista<TextView>(R.id.talneTorMaximoNatural).text.toString()
        // saveInstanceState fills the bundle the way the system would before killing the process.
        val guardado = Bundle().also { control.saveInstanceState(it) }
        control.pause().stop().destroy()
        // A new process: new view models, the activity rebuilt from what the system kept.
        control = Robolectric.buildActivity(LoginActivity::class.java).setup(guardado)
        actividad = control.get()
        looper.idle()
        // The restored navigation state must land back on the payment form, not the login home.
        assertEquals(R.id.talneTorFragment, destino())
        assertEquals(maximo, vista<TextView>(R.id.talneTorMaximoNatural).text.toString())
    }
}
