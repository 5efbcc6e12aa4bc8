/*
 * Drives the app's immediate-charge flow end to end under Robolectric, against the test server
 * held by SesionPrueba. Each test opens the charge form from the "Más" preferences screen, fills
 * its spinners and fields, taps through confirmation, and then reads either the receipt's
 * ResultadoOperacion or the error dialog and form errors. Every test starts from a new session and
 * activity built in entrar, and the checks compare the customer's balance on the server before and
 * after. The helpers keep an order: spinners are set through their listener, taps are spaced in
 * real time, and waits advance the main looper until a destination or view appears.
 */
package net.gardaro.samfpagomovil.main.cobros

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import java.time.Duration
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
import samfserver.AfiliadoP2P
import samfserver.BancoP2P
import samfserver.pagoMovil
import samfserver.EntradaDirectorio

/** Immediate charges to a debtor at another bank, from the "Más" menu to the receipt. */
@RunWith(RobolectricTestRunner::class)
class CobroInmediatoTest {
    /**
     * A new session is made before each test; its servidor supplies the accounts, SMS log,
     * directory and banks that the tests read and change.
     */
    private lateinit var prueba: SesionPrueba
    private lateinit var activity: MainActivity

    @Before
    fun entrar() {
        // Runs before the session and activity are created, so the activity built below gets its
        // viewmodels from the reset factory.
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        val intent = prueba.intentDeMain()
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // whatever those steps posted to the main looper, so the first screen is in place before a
        // test begins.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Resolved anew on each read from the nav host content_main, whose current destination most
     * assertions check.
     */
    private val navController: NavController get() = Navigation.findNavController(activity, R.id.content_main)
    /**
     * single() requires the customer to own exactly one account on the server and throws
     * otherwise; disponible is read fresh on every access, so "antes + 150" compares the balance
     * before and after a charge.
     */
    private val saldo: BigDecimal get() = prueba.servidor.estado.cuentas.getValue(prueba.cliente.username).single().disponible

    /**
     * Sets the text directly, without focus or key events; any filters the field has apply to the
     * whole string at once, as the seven-digit phone test shows.
     */
    private fun escribir(id: Int, texto: String) = activity.findViewById<TextView>(id).setText(texto)

    /** Picks the item at [posicion] as a tap on the list does: the spinner's listener is told. */
    private fun elegir(id: Int, posicion: Int) {
        val spinner = activity.findViewById<CustomMaterialSpinnerDropdown>(id)
        spinner.setSelectedPosition(posicion)
        // peekItem returns the item now at the chosen position; passing it to onItemSelected makes
        // the form react as if the user had picked it.
        spinner.onItemSelectedListener?.onItemSelected(spinner, spinner.peekItem<Any>()!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tocar(vista: View) {
        // Six hundred milliseconds of real time pass before each click, which keeps successive
        // taps apart for listeners that drop a tap too close to the previous one; the idle
        // afterwards runs what the click posted.
        Thread.sleep(600)
        vista.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main looper's clock run too: the final-status check waits five seconds. */
    private fun esperar(listo: () -> Boolean) {
        // Each round moves the looper clock 100 ms, so 600 rounds cover 60 s of looper time, past
        // the five-second check; the 25 ms real sleep gives work off the main thread time to post
        // its results.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (listo()) return
            Thread.sleep(25)
        }
        // Reached only when no round saw the condition; one last check fails the test with this
        // message.
        assertTrue("la condición no se cumplió a tiempo", listo())
    }

    /** Opens the charge form from "Más" and fills it for a debtor of Banco de Venezuela; [antes] runs before Continue. */
    private fun llenar(metodo: Int, aprobacion: Int, cuentaDeudor: String, antes: () -> Unit = {}) {
        // Clicks the bottom-bar item, then idles so the Más screen is attached before it is looked
        // up.
        activity.findViewById<View>(R.id.menuMasFragment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host's primary navigation fragment is the screen now shown; the cast requires it
        // to be the Más preferences screen.
        val mas = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        // Calls the preference click handler directly instead of clicking a list row, so a
        // preference with this key must exist on the Más screen.
        mas.onPreferenceTreeClick(mas.findPreference<Preference>(activity.getString(R.string.pref_mas_cobro_inmediato_terceros_key))!!)
        // Navigation may finish on a later looper turn, so the form's views are touched only once
        // its destination is current.
        esperar { navController.currentDestination?.id == R.id.cobroInmediatoTercerosFragment }
        // The positions below pick the first destination account, the method and approval passed
        // in, the second bank (the error test shows it as 0102), the first identification type and
        // the second phone code, which with "7654321" yields "04147654321".
        elegir(R.id.cobroInmediatoTercerosCuentaDestinoSpinnerDropdown, 0)
        elegir(R.id.cobroInmediatoTercerosMetodoCobroSpinnerDropdown, metodo)
        elegir(R.id.cobroInmediatoTercerosMetodoAprobacionSpinnerDropdown, aprobacion)
        elegir(R.id.cobroInmediatoTercerosBancoOrigenSpinnerDropdown, 1)
        escribir(R.id.cobroInmediatoTercerosNombreDeudorField, "MARIA LOPEZ")
        elegir(R.id.cobroInmediatoTercerosTipoIdentificacionSpinnerDropdown, 0)
        escribir(R.id.cobroInmediatoTercerosIdentificacionField, "12345678")
        escribir(R.id.cobroInmediatoTercerosCuentaDeudorField, cuentaDeudor)
        elegir(R.id.cobroInmediatoTercerosCodigoTelefonoSpinnerDropdown, 1)
        escribir(R.id.cobroInmediatoTercerosNumeroTelefonoField, "7654321")
        // Every balance check is built on this 150: one successful charge raises the balance by
        // 150, two raise it by 300.
        escribir(R.id.cobroInmediatoTercerosMontoField, "150")
        escribir(R.id.cobroInmediatoTercerosDescripcionField, "Cobro de alquiler")
        // antes runs after all fields are filled and before Continue, so a test can overwrite a
        // field or change server state and then watch how the form reacts.
        antes()
        tocar(activity.findViewById(R.id.cobroInmediatoTercerosBotonContinuar))
    }

    private fun resultadoDelRecibo(): ResultadoOperacion {
        esperar { navController.currentDestination?.id == R.id.reciboOperacionFragment }
        // The receipt receives its outcome as the "resultadoOperacion" parcelable in its
        // back-stack entry's arguments; the !! fail the test if the entry, the arguments or the
        // value is missing.
        return BundleCompat.getParcelable(navController.currentBackStackEntry!!.arguments!!, "resultadoOperacion", ResultadoOperacion::class.java)!!
    }

    /**
     * The screen now shown in the nav host; confirmarConCodigo reads it after the confirm tap to
     * find the dialog among its child fragments.
     */
    private val confirmar: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!

    /** Types [codigo] in the authorization-code dialog that confirming opens, and accepts it. */
    private fun confirmarConCodigo(codigo: String) {
        tocar(activity.findViewById(R.id.botonConfirmarCobro))
        // The code dialog is a child of the confirmation screen under this tag and must already be
        // showing after the tap's idle, or the cast fails.
        val dialogo = confirmar.childFragmentManager.findFragmentByTag("ConfirmarCobroFragment:codigo_autorizacion_dialog") as DialogFragment
        dialogo.dialog!!.findViewById<TextView>(R.id.codigoFieldDialogCodigoAutorizacionCobro).text = codigo
        tocar(dialogo.dialog!!.findViewById(R.id.botonAceptarDialogCodigoAutorizacionCobro))
    }

    @Test
    fun cobroPorCuentaConAprobacionDirecta_acreditaLaCuentaYTerminaExitoso() {
        // Example: with balance B before, method 0 (account) and approval 0 (direct) go form,
        // confirmation, receipt, and end at B + 150.
        val antes = saldo
        llenar(0, 0, "01020000000000000001")
        assertEquals(R.id.confirmarCobroFragment, navController.currentDestination?.id)
        assertEquals("MARIA LOPEZ", activity.findViewById<TextView>(R.id.confirmarCobroNombreDeudor).text.toString())

        // With direct approval no code is asked for, so this single tap sends the charge.
        tocar(activity.findViewById(R.id.botonConfirmarCobro))
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultadoDelRecibo().status)
        assertEquals(antes + BigDecimal("150"), saldo)
    }

    @Test
    fun cobroPorTelefonoConCodigo_elBancoDelDeudorDaElCodigoYElCobroLoUsa() {
        val antes = saldo
        llenar(1, 1, "")
        esperar { navController.currentDestination?.id == R.id.confirmarCobroFragment }
        // Continue on the form asks the debtor's bank for a code; the server logs it as the latest
        // SMS, sent to "0414" followed by the seven digits typed.
        val (telefono, mensaje) = prueba.servidor.estado.mensajesSms.last()
        assertEquals("04147654321", telefono)

        // The regex takes the six digits that end the message, which is the code the charge must
        // present.
        confirmarConCodigo(Regex("\\d{6}$").find(mensaje)!!.value)
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultadoDelRecibo().status)
        assertEquals(antes + BigDecimal("150"), saldo)

        // A second charge starts on its own form, not on the first one's confirmation, and takes its own code.
        llenar(1, 1, "")
        esperar { navController.currentDestination?.id == R.id.confirmarCobroFragment }
        // Reads the newest SMS again, so the second charge uses the code sent for it and not the
        // first one's.
        confirmarConCodigo(Regex("\\d{6}$").find(prueba.servidor.estado.mensajesSms.last().second)!!.value)
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultadoDelRecibo().status)
        // Two charges of 150 each: B + 300.
        assertEquals(antes + BigDecimal("300"), saldo)
    }

    @Test
    fun codigoQueElBancoNoDio_muestraSuRechazoYNoAcredita() {
        val antes = saldo
        llenar(1, 1, "")
        esperar { navController.currentDestination?.id == R.id.confirmarCobroFragment }
        // A code the server did not send for this charge.
        confirmarConCodigo("000000")
        // On refusal the app goes back to the products screen, and the error dialog sits on the
        // activity's own fragment manager rather than the confirmation screen's.
        esperar { navController.currentDestination?.id == R.id.cuentasProductosFragment }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ConfirmarCobroFragment:error_confirmar_cobro") != null)
        // A refused code leaves the balance as it was.
        assertEquals(antes, saldo)
    }

    @Test
    fun cobroDesdeElDirectorio_tomaAlDeudorYSuCuenta() {
        // Seeds the customer's directory with one entry whose account starts with 0102, matching
        // its bank field.
        prueba.servidor.estado.directorio[prueba.cliente.username] = mutableListOf(
            EntradaDirectorio("BMN", "DIBM", "Maria", "V12345678", "MARIA LOPEZ", "01020000000000000001", "0102", "VES"))
        activity.findViewById<View>(R.id.menuMasFragment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mas = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        mas.onPreferenceTreeClick(mas.findPreference<Preference>(activity.getString(R.string.pref_mas_cobro_inmediato_terceros_key))!!)
        esperar { navController.currentDestination?.id == R.id.cobroInmediatoTercerosFragment }
        // Method 0, by account, is chosen so the directory button opens the beneficiaries list;
        // with the phone method it opens frequent payments instead, as the next test shows.
        elegir(R.id.cobroInmediatoTercerosMetodoCobroSpinnerDropdown, 0)
        tocar(activity.findViewById(R.id.cobroInmediatoTercerosBotonDirectorio))
        esperar { navController.currentDestination?.id == R.id.beneficiariosFragment }
        val lista = activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
        // A RecyclerView creates no child views until it is measured and laid out; giving it a
        // size makes getChildAt(0) exist.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        tocar(lista.getChildAt(0).findViewById(R.id.beneficiarioLayout))
        esperar { navController.currentDestination?.id == R.id.cobroInmediatoTercerosFragment }

        assertEquals("MARIA LOPEZ", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosNombreDeudorField).text.toString())
        // Only digits are compared, so any separators the field adds when showing the account
        // don't affect the check.
        assertEquals("01020000000000000001", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosCuentaDeudorField).text.toString().filter { it.isDigit() })
        // The bank spinner is disabled once the bank comes from the chosen entry.
        assertFalse(activity.findViewById<View>(R.id.cobroInmediatoTercerosBancoOrigenSpinnerDropdown).isEnabled)
    }

    @Test
    fun cobroPorTelefonoDesdeUnPagoFrecuente_tomaAlDeudorYSuTelefono() {
        // A frequent payment with phone 04147654321 and identification V12345678 at bank 0102.
        prueba.servidor.estado.pagoMovil.afiliados[prueba.cliente.username] = mutableListOf(AfiliadoP2P("Maria", "04147654321", "V12345678", "0102"))
        activity.findViewById<View>(R.id.menuMasFragment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mas = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        mas.onPreferenceTreeClick(mas.findPreference<Preference>(activity.getString(R.string.pref_mas_cobro_inmediato_terceros_key))!!)
        esperar { navController.currentDestination?.id == R.id.cobroInmediatoTercerosFragment }
        elegir(R.id.cobroInmediatoTercerosMetodoCobroSpinnerDropdown, 1)
        tocar(activity.findViewById(R.id.cobroInmediatoTercerosBotonDirectorio))
        // The wait also requires tortaLixLayout to be present, because the list's views may appear
        // after the destination changes.
        esperar { navController.currentDestination?.id == R.id.pagosFrecuentesFragment && activity.findViewById<View>(R.id.tortaLixLayout) != null }
        tocar(activity.findViewById(R.id.tortaLixLayout))
        // Also waits until the phone field holds text, since the fields are filled after the
        // return to the form.
        esperar { navController.currentDestination?.id == R.id.cobroInmediatoTercerosFragment && activity.findViewById<TextView>(R.id.cobroInmediatoTercerosNumeroTelefonoField)?.text?.isNotEmpty() == true }

        // The stored "04147654321" appears as its seven trailing digits "7654321", and "V12345678"
        // appears without the leading V.
        assertEquals("7654321", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosNumeroTelefonoField).text.toString())
        assertEquals("12345678", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosIdentificacionField).text.toString())
        assertFalse(activity.findViewById<View>(R.id.cobroInmediatoTercerosBancoOrigenSpinnerDropdown).isEnabled)
    }

    @Test
    fun telefonoConSuCodigoDeArea_quedaEnSieteDigitosYNoCierraLaApp() {
        llenar(1, 0, "") {
            escribir(R.id.cobroInmediatoTercerosNumeroTelefonoField, "04147654321")
            // The field keeps only the first seven characters, so "04147654321" becomes "0414765",
            // area-code digits included.
            assertEquals("0414765", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosNumeroTelefonoField).text.toString())
        }
        // Reaching confirmation shows that the cut number still passes the form's checks and that
        // the app keeps running.
        esperar { navController.currentDestination?.id == R.id.confirmarCobroFragment }
    }

    @Test
    fun cuentaDeOtroBancoQueElElegido_noAvanzaYLoDice() {
        // The account starts with 0105 while the bank chosen at position 1 is 0102, so Continue
        // must stop on the form.
        llenar(0, 0, "01050000000000000001")
        assertEquals(R.id.cobroInmediatoTercerosFragment, navController.currentDestination?.id)
        // The expected text is the resource formatted with the chosen bank's code, "0102".
        assertEquals(activity.getString(R.string.cobro_inmediato_terceros_edittext_cuenta_deudor_error_banco, "0102"),
            activity.findViewById<TextInputLayout>(R.id.cobroInmediatoTercerosCuentaDeudorLayout).error.toString())
    }

    /**
     * An amount over the charge's limit (DIBM) is refused as it is typed; a debtor's bank that
     * stopped answering refuses the code's request (COEX): its message shows and the form stays.
     */
    @Test
    fun montoSobreElLimiteYBancoQueNoResponde_elFormularioNoAvanza() {
        // bancos is the server's mutable list; it is changed inside antes and put back in finally.
        val bancos = prueba.servidor.estado.pagoMovil.bancos
        val venezuela = bancos.first { it.codigo == "0102" }
        // The SMS count before the attempt; an equal count afterwards means no code was sent.
        val mensajes = prueba.servidor.estado.mensajesSms.size
        try {
            llenar(1, 1, "") {
                escribir(R.id.cobroInmediatoTercerosMontoField, "150000")
                // 150000 is refused as it is typed, and the field keeps the 150 that llenar wrote.
                assertEquals("150", activity.findViewById<TextView>(R.id.cobroInmediatoTercerosMontoField).text.toString())
                // The entry is replaced, not mutated, by a copy whose responde is false, just
                // before Continue asks for the code.
                bancos[bancos.indexOf(venezuela)] = BancoP2P("0102", venezuela.nombre, responde = false)
            }
            // The dialog for the failed code request is tagged with the form's fragment name on
            // the activity's fragment manager.
            esperar { activity.supportFragmentManager.findFragmentByTag("CobroInmediatoTercerosFragment:error_codigo_autorizacion_cobro_inmediato_terceros") != null }
        } finally {
            // Restores the original entry even when the wait fails, so the list holds the
            // answering bank afterward.
            bancos.replaceAll { if (it.codigo == "0102") venezuela else it }
        }
        // The form stays current, and the unchanged SMS count shows no code went out.
        assertEquals(R.id.cobroInmediatoTercerosFragment, navController.currentDestination?.id)
        assertEquals(mensajes, prueba.servidor.estado.mensajesSms.size)
    }
}
