/*
 * Drives MainActivity under Robolectric through the mobile-payment screens: form, confirmation,
 * password or biometric authorisation and receipt, plus frequent payees, clipboard and contact
 * filling, and the operations query. Each test gets a new SesionPrueba and a newly registered
 * payee with a random username, ID and phone, and then the main screen is opened. The helpers
 * build on one another: abrirMenuPagoMovil opens the bottom-bar popup, abrirPagoMovil waits for
 * the form, llenarYEnviar fills and submits it, and confirmarConClave authorises. Assertions read
 * the navigation destination and the server's estado: balances, payments and payees. Tests that
 * change a rate or the clearing banks put them back in finally.
 */
package net.gardaro.samfpagomovil.main.talnetor

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import com.google.android.material.chip.ChipGroup
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Vibrator
import android.provider.ContactsContract
import com.google.android.material.textfield.TextInputLayout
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
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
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
import samfserver.Cliente
import samfserver.Cuenta
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import net.gardaro.samfpagomovil.login.AlmacenLlavesPrueba
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import samfserver.PagoP2P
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
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        // Random values give each test a payee that doesn't exist yet: "V" plus 7 digits, and
        // "0424" plus 7 digits. The helpers split the phone with take(4)/drop(4) and drop the ID's
        // letter, so "04241234567" fills the code "0424" and the field "1234567".
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}",
            "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList()).also(estado::agregar)
        abrirPrincipal()
    }

    /** The main screen as login opens it. */
    private fun abrirPrincipal() {
        val intent = prueba.intentDeMain()
        // setup() takes the activity to resumed, and idle() runs what that posted;
        // cotizarDesdeDolares calls this again so a rebuilt screen loads a newly added account.
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        looper.idle()
    }

    private fun esperar(que: String, condicion: () -> Boolean) {
        // A 15 s deadline. On failure the message names the current destination's resource entry,
        // which shows where the flow stopped.
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que (${destino()?.let { actividad.resources.getResourceEntryName(it) }})" }
            Thread.sleep(20)
        }
    }

    /**
     * Null while the nav controller has no destination.
     */
    private fun destino() = Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id

    private fun tocar(vista: View) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        vista.performClick()
        looper.idle()
    }

    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)

    private fun texto(id: Int) = vista<TextView>(id).text.toString()

    /**
     * Depth-first search for the first ListView under a view; the popup's content view may wrap
     * its list.
     */
    private fun lista(vista: View): ListView? = when (vista) {
        is ListView -> vista
        is ViewGroup -> (0 until vista.childCount).firstNotNullOfOrNull { lista(vista.getChildAt(it)) }
        else -> null
    }

    /** Bottom bar: Pago Móvil, then the popup's [item] (0 "Realizar pago", 1 "Pagos frecuentes"). */
    private fun abrirMenuPagoMovil(item: Int) {
        tocar(vista(R.id.submenu_pago_movil))
        // The popup opened by the tap is the application's latest popup window; its item is
        // clicked with no view and id 0.
        val menu = lista(shadowOf(actividad.application).latestPopupWindow.contentView)!!
        menu.performItemClick(null, item, 0)
    }

    /** "Realizar pago": the form opens with the parameters. */
    private fun abrirPagoMovil() {
        abrirMenuPagoMovil(0)
        // Requires the submit button too, not only the destination, so callers can touch the
        // form's views right away.
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment && actividad.findViewById<View>(R.id.talneTorBotonRealizarPago) != null }
    }

    /** "Pagos frecuentes" with the customer's saved payee Luis (at another bank): the list shows him. */
    private fun abrirPagosFrecuentes() {
        // Stored before the menu opens so the list loads with this payee; it replaces any earlier
        // list for the customer.
        estado.pagoMovil.afiliados[prueba.cliente.username] = mutableListOf(AfiliadoP2P("Luis", beneficiario.telefonoCelular, beneficiario.identificacion, "0105"))
        abrirMenuPagoMovil(1)
        esperar("la lista de pagos frecuentes") { destino() == R.id.pagosFrecuentesFragment && actividad.findViewById<View>(R.id.tortaLixLayout) != null }
        assertEquals("Luis", texto(R.id.tortaLixTextoAlias))
    }

    /** Fills the form for the payee at the own bank and submits it. */
    private fun llenarYEnviar(monto: String, banco: Int = 1) {
        // The amount uses a decimal comma, so "125,50" is checked as 125.50. banco is a position
        // in the bank spinner; position 1 is the default.
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
        vista<TextView>(R.id.talneTorTelefonoField).text = beneficiario.telefonoCelular.drop(4)
        vista<TextView>(R.id.talneTorIdentificacionField).text = beneficiario.identificacion.drop(1)
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).setSelectedPosition(banco)
        vista<TextView>(R.id.talneTorMontoField).text = monto
        vista<TextView>(R.id.talneTorConceptoField).text = "Almuerzo"
        tocar(vista(R.id.talneTorBotonRealizarPago))
    }

    @Test
    fun pagoMovil_conClave_mueveElDineroYMuestraElRecibo() {
        val p2p = estado.pagoMovil
        // The second part of the pair is the balance that the assertions below do arithmetic on.
        val saldoPagador = p2p.cuenta(prueba.cliente).second
        val saldoBeneficiario = p2p.cuenta(beneficiario).second
        abrirPagoMovil()
        llenarYEnviar("125,50")
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        assertEquals("Almuerzo", texto(R.id.confirmarTalneTorConcepto))

        tocar(vista(R.id.botonConfirmarTalneTor))
        // The confirmation screen is the nav host's primary fragment, and the password dialog must
        // be its only DialogFragment child, or single() throws.
        val confirmar = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        val dialogo = confirmar.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        tocar(dialogo.findViewById(R.id.autorizarOperacionBotonAceptar))

        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(actividad.getString(R.string.recibo_pago_movil_titulo_status_exitosa), texto(R.id.reciboTalneTorTitulo))
        // The receipt's reference must match the payment the server appended last.
        assertEquals(p2p.pagos.last().referencia, texto(R.id.reciboTalneTorNumeroReferencia))
        assertEquals(saldoPagador - BigDecimal("125.50"), p2p.cuenta(prueba.cliente).second)
        assertEquals(saldoBeneficiario + BigDecimal("125.50"), p2p.cuenta(beneficiario).second)
        // One vibration for the payment done; the reference is copied with its button.
        assertTrue(shadowOf(actividad.getSystemService(Vibrator::class.java)).isVibrating)
        tocar(vista(R.id.reciboTalneTorBotonCopiar))
        // The copy button puts the reference in the first item of the primary clip.
        assertEquals(p2p.pagos.last().referencia, actividad.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // The same payment again, right after, asks before going on.
        abrirPagoMovil()
        llenarYEnviar("125,50")
        // Submitting the same payment again right after does not navigate; the form stays and
        // shows a dialog whose accept button lets the flow go on.
        assertEquals(R.id.talneTorFragment, destino())
        tocar(pantalla().childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!.findViewById(R.id.botonAceptarDialogOperacionReciente))
        esperar("la confirmación del pago repetido") { destino() == R.id.confirmarTalneTorFragment }
    }

    /**
     * The form paid from the customer's dollar account: the sale's fund descriptions (one each,
     * chosen alone), then the bank's quote on the foreign-currency confirmation.
     */
    private fun cotizarDesdeDolares(): Cuenta {
        // A 200.00 USD account is added to the customer's accounts; the activity is rebuilt so the
        // account spinner offers it at position 2.
        val dolares = Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("200.00"), "USD", "2105")
        estado.cuentas.getValue(prueba.cliente.username) += dolares
        abrirPrincipal()
        abrirPagoMovil()
        vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCuentaSpinnerDropdown).setSelectedPosition(2)
        llenarYEnviar("720,00")
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(vista(R.id.confirmarTalneTorBotonContinuar))
        esperar("la cotización") { destino() == R.id.confirmarTalneTorMonedaExtranjeraFragment }
        return dolares
    }

    @Test
    fun fromADollarAccountTheBankQuotesThePaymentAndPaysItInBolivares() {
        val p2p = estado.pagoMovil
        val saldoBolivares = p2p.cuenta(prueba.cliente).second
        val saldoBeneficiario = p2p.cuenta(beneficiario).second
        val dolares = cotizarDesdeDolares()
        // 720 Bs and the 0.50 % commission (3.60 Bs) at the bank's 36.00 Bs a dollar: 20.10 $.
        assertTrue(texto(R.id.confirmarTalneTorMonedaExtranjeraMontoTotal).endsWith("20,10"))
        assertTrue(texto(R.id.confirmarTalneTorMonedaExtranjeraComisionExchange).endsWith("3,60"))

        tocar(vista(R.id.botonConfirmarTalneTorMonedaExtranjera))
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(p2p.pagos.last().referencia, texto(R.id.reciboTalneTorNumeroReferencia))
        // 200.00 − 20.10 = 179.90 taken in dollars, while the payee gets the full 720.00 and the
        // customer's bolivar balance does not move.
        assertEquals(BigDecimal("179.90"), dolares.disponible)
        assertEquals(saldoBeneficiario + BigDecimal("720.00"), p2p.cuenta(beneficiario).second)
        assertEquals(saldoBolivares, p2p.cuenta(prueba.cliente).second)
    }

    @Test
    fun aQuoteTheBankNoLongerHoldsIsRefusedAndNoMoneyMoves() {
        val dolares = cotizarDesdeDolares()
        val pagos = estado.pagoMovil.pagos.size
        // getValue throws if the server has no USD rate. Changing compra after the quote was shown
        // makes the quote the bank holds stale.
        val tasa = estado.tasasCambio.getValue("USD")
        val compra = tasa.compra
        tasa.compra = BigDecimal("37.00")

        // The server is shared by every test class: its rate is put back whatever happens here.
        try {
            tocar(vista(R.id.botonConfirmarTalneTorMonedaExtranjera))
            // A refused payment is a failed one: after its status query (5 s) the receipt gives the bank's reason.
            esperar("el recibo del pago rechazado") { looper.idleFor(java.time.Duration.ofSeconds(1)); destino() == R.id.reciboTalneTorFragment }
        } finally {
            tasa.compra = compra
        }
        assertEquals(actividad.getString(R.string.recibo_pago_movil_titulo_status_fallida), texto(R.id.reciboTalneTorTitulo))
        assertEquals("La tasa de cambio cambió. Consulte de nuevo la operación.", texto(R.id.reciboTalneTorMensaje))
        // No dollars were taken and no payment was appended.
        assertEquals(BigDecimal("200.00"), dolares.disponible)
        assertEquals(pagos, estado.pagoMovil.pagos.size)
    }

    /** A payment from the form, confirmed with the password; [banco] is the payee's bank's place in its list. */
    private fun pagarConClave(monto: String, banco: Int = 1) {
        abrirPagoMovil()
        llenarYEnviar(monto, banco)
        confirmarConClave()
    }

    /** The form sent: its confirmation, then the password. */
    private fun confirmarConClave() {
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(vista(R.id.botonConfirmarTalneTor))
        // The password dialog is found as in the first test, as the only DialogFragment of the
        // current screen.
        val dialogo = pantalla().childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        tocar(dialogo.findViewById(R.id.autorizarOperacionBotonAceptar))
    }

    @Test
    fun aPaymentThroughTheClearingHouseShowsTheStatusTheBankGivesAfterwards() {
        // Mercantil (second after the own bank) clears through the CCE; by the query it has settled.
        val demora = estado.pagoMovil.demoraCce
        estado.pagoMovil.bancosCce += "0105"
        estado.pagoMovil.demoraCce = 0
        // The server is shared by every test class: its clearing banks are put back whatever happens here.
        try {
            // Position 2 of the bank list is the one that pays to "0105", as the assertion after
            // the finally checks.
            pagarConClave("80,00", banco = 2)
            // The app asks for the status 5 s after the bank took the payment (CEOD).
            esperar("el recibo") { looper.idleFor(java.time.Duration.ofSeconds(1)); destino() == R.id.reciboTalneTorFragment }
        } finally {
            estado.pagoMovil.bancosCce -= "0105"
            estado.pagoMovil.demoraCce = demora
        }
        assertEquals("0105", estado.pagoMovil.pagos.last().banco)
        assertEquals(actividad.getString(R.string.recibo_pago_movil_titulo_status_exitosa), texto(R.id.reciboTalneTorTitulo))
    }

    @Test
    fun theReceiptsImageIsSharedOrSavedAmongThePictures() {
        pagarConClave("80,00")
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        val referencia = estado.pagoMovil.pagos.last().referencia

        tocar(vista(R.id.botonCompartirReciboTalneTor))
        var elegir: Intent? = null
        // nextStartedActivity hands out each started intent once, so polling stops at the first
        // one.
        esperar("el selector para compartir") { elegir = shadowOf(actividad).nextStartedActivity; elegir != null }
        assertEquals(Intent.ACTION_CHOOSER, elegir!!.action)
        // The chooser carries the real SEND intent in EXTRA_INTENT.
        val envio = androidx.core.content.IntentCompat.getParcelableExtra(elegir!!, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/png", envio.action to envio.type)
        // The shared image is written to cacheDir/images/image.png and must decode to a bitmap
        // with a positive height.
        assertTrue(android.graphics.BitmapFactory.decodeFile(java.io.File(actividad.cacheDir, "images/image.png").path).height > 0)

        tocar(vista(R.id.botonDescargarReciboTalneTor))
        var snackbar: View? = null
        esperar("el aviso de la descarga") {
            // The snackbar action is found by its text anywhere in the window's decor view.
            snackbar = ArrayList<View>().also { actividad.window.decorView.findViewsWithText(it, actividad.getString(R.string.recibo_pago_movil_snackbar_descarga_accion), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
            snackbar != null
        }
        tocar(snackbar!!)
        val ver = shadowOf(actividad).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "image/png", ver.action to ver.type)
        // The viewed URI is queried for its display name, which must start with "Pago Móvil nro. "
        // followed by the reference.
        actividad.contentResolver.query(ver.data!!, arrayOf(android.provider.MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst()
            assertTrue(it.getString(0).startsWith("Pago M\u00f3vil nro. $referencia. "))
        }
    }

    /**
     * The screen shown by the nav host; the !! throws when there is none.
     */
    private fun pantalla() = actividad.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Null when the layout shows no error.
     */
    private fun error(id: Int) = vista<TextInputLayout>(id).error?.toString()

    @Test
    fun theFormConsumesTheWindowsInsets() {
        abrirPagoMovil()
        val barras = androidx.core.view.WindowInsetsCompat.Builder()
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 24, 0, 48)).build()
        // Top and bottom bar insets of 24 and 48 are dispatched to the form's root, and what comes
        // back must be consumed.
        assertTrue(androidx.core.view.ViewCompat.dispatchApplyWindowInsets(pantalla().requireView(), barras).isConsumed)
    }

    @Test
    fun theFormShowsEachWrongFieldWithItsMessage() {
        abrirPagoMovil()
        // Too short a phone gives the length error for 7 digits. The ID is left empty, 0,50 is
        // below the minimum, and "!" is an invalid concept character.
        vista<TextView>(R.id.talneTorTelefonoField).text = "123"
        vista<TextView>(R.id.talneTorMontoField).text = "0,50"
        vista<TextView>(R.id.talneTorConceptoField).text = "Hola!"
        tocar(vista(R.id.talneTorBotonRealizarPago))
        assertEquals(actividad.getString(R.string.pago_movil_edittext_telefono_error_longitud, 7), error(R.id.talneTorTelefonoLayout))
        assertEquals(actividad.getString(R.string.pago_movil_edittext_identificacion_error_vacio), error(R.id.talneTorIdentificacionLayout))
        assertEquals(actividad.getString(R.string.pago_movil_edittext_monto_error_minimo), error(R.id.talneTorMontoLayout))
        assertEquals(actividad.getString(R.string.pago_movil_edittext_concepto_error_caracteres_invalidos), error(R.id.talneTorConceptoLayout))
        // Above the account's balance (5 000) at the own bank.
        llenarYEnviar("6000,00")
        assertEquals(actividad.getString(R.string.pago_movil_edittext_monto_error_saldo_insuficiente), error(R.id.talneTorMontoLayout))
        // With the amount error the form stays where it is.
        assertEquals(R.id.talneTorFragment, destino())
    }

    /** The phone's contacts, as the picker hands one back. */
    class Contactos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aContactFillsThePhoneAndAnotherNumberIsRefused() {
        // Registered under "contactos.prueba", the authority of the URIs that elegir builds.
        Robolectric.setupContentProvider(Contactos::class.java, "contactos.prueba")
        shadowOf(actividad.application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        abrirPagoMovil()
        val elegir = { numero: String ->
            tocar(vista(R.id.talneTorBotonContactos))
            val pedido = shadowOf(actividad).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pedido.intent.action)
            shadowOf(actividad).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(Uri.Builder().scheme("content").authority("contactos.prueba").appendPath(numero).build()))
            looper.idle()
        }
        // The number in international form: "04241234567" becomes "+584241234567". The form shows
        // "1234567" and locks the phone layout.
        elegir("+58${beneficiario.telefonoCelular.drop(1)}")
        assertEquals(beneficiario.telefonoCelular.drop(4), texto(R.id.talneTorTelefonoField))
        assertFalse(vista<View>(R.id.talneTorTelefonoLayout).isEnabled)
        // A number that cannot be split into code and phone brings up a dialog in the activity's
        // fragment manager.
        elegir("12345")
        val aviso = actividad.supportFragmentManager.findFragmentByTag("TalneTorFragment:dialog_contacto_invalido_tag") as DialogFragment
        assertTrue(aviso.dialog!!.isShowing)
    }

    @Test
    fun aFrequentPaymentFillsTheFormWithThePayee() {
        abrirPagosFrecuentes()
        tocar(vista(R.id.tortaLixLayout))
        esperar("el formulario lleno") { destino() == R.id.talneTorFragment && texto(R.id.talneTorTelefonoField).isNotEmpty() }
        assertEquals(beneficiario.telefonoCelular.drop(4), texto(R.id.talneTorTelefonoField))
        assertEquals(beneficiario.identificacion.drop(1), texto(R.id.talneTorIdentificacionField))
        // The bank spinner's selection is unwrapped from Objeto to Banco, and its code must be the
        // payee's "0105".
        assertEquals("0105", ((vista<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).peekItemSeleccionado() as CustomSpinnerTextView.Item.Objeto<*>).datos as Banco).codigo)
        assertEquals(actividad.getString(R.string.pago_movil_edittext_concepto_default_infoqr, "Luis"), texto(R.id.talneTorConceptoField))
        assertFalse(vista<View>(R.id.talneTorTelefonoLayout).isEnabled)
    }

    @Test
    fun aFrequentPaymentToAPayeeAtThisBankIsPaidFromTheList() {
        val saldo = estado.pagoMovil.cuenta(beneficiario).second
        estado.pagoMovil.afiliados[prueba.cliente.username] =
            mutableListOf(AfiliadoP2P("Luis", beneficiario.telefonoCelular, beneficiario.identificacion, actividad.getString(R.string.codigo_banco)))
        abrirMenuPagoMovil(1)
        esperar("la lista de pagos frecuentes") { actividad.findViewById<View>(R.id.tortaLixLayout) != null }
        tocar(vista(R.id.tortaLixLayout))
        esperar("el formulario lleno") { destino() == R.id.talneTorFragment && texto(R.id.talneTorTelefonoField).isNotEmpty() }
        // An amount with no decimals is paid as 40.00, as the balance check shows.
        vista<TextView>(R.id.talneTorMontoField).text = "40"
        tocar(vista(R.id.talneTorBotonRealizarPago))
        confirmarConClave()
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(saldo + BigDecimal("40.00"), estado.pagoMovil.cuenta(beneficiario).second)
    }

    @Test
    fun aFrequentPaymentIsDeletedAtTheBankAfterConfirming() {
        abrirPagosFrecuentes()
        // The "más" button opens a confirmation dialog, and its positive button asks the server to
        // delete the payee.
        tocar(vista(R.id.tortaLixBotonMas))
        val dialogo = pantalla().childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as androidx.appcompat.app.AlertDialog
        dialogo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        esperar("el pago frecuente eliminado (EPFP)") { estado.pagoMovil.afiliados[prueba.cliente.username]!!.isEmpty() }
        esperar("la lista vacía") { vista<View>(R.id.pagosFrecuentesTextoVacio).visibility == View.VISIBLE }
    }

    @Test
    fun aPhoneCopiedToTheClipboardIsOfferedAndFillsThePhone() {
        actividad.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Págame al 04241234567"))
        abrirPagoMovil()
        // What the window's focus starts when the form comes back to the front.
        (pantalla() as ClipboardParserFragment).checkClipboard()
        looper.idle()
        val globo = shadowOf(actividad.application).latestPopupWindow.contentView
        // The first chip of the clipboard popup holds the phone found in the text.
        globo.findViewById<ChipGroup>(R.id.clipboardParserChipGroup).getChildAt(0).performClick()
        looper.idle()
        assertEquals("1234567", texto(R.id.talneTorTelefonoField))
        assertEquals("0424", vista<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).selectedString)
    }

    @Test
    fun anAmountWithDecimalsCopiedToTheClipboardIsPaidExactly() {
        actividad.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Son Bs. 150,25"))
        abrirPagoMovil()
        (pantalla() as ClipboardParserFragment).checkClipboard()
        looper.idle()
        shadowOf(actividad.application).latestPopupWindow.contentView.findViewById<ChipGroup>(R.id.clipboardParserChipGroup).getChildAt(0).performClick()
        looper.idle()
        assertEquals("150,25", texto(R.id.talneTorMontoField))
        // Passes the field's own text, so llenarYEnviar writes back the same amount.
        llenarYEnviar(texto(R.id.talneTorMontoField))
        confirmarConClave()
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        // The server records 150.25 with nothing lost to rounding.
        assertEquals(BigDecimal("150.25"), estado.pagoMovil.pagos.last().monto)
    }

    @Test
    fun aFrequentPaymentIsCreatedOncePerPayeeAndBank() {
        abrirPagosFrecuentes()
        tocar(vista(R.id.fabCrearTortaLix))
        esperar("el formulario de creación") { destino() == R.id.crearTortaLixFragment }
        val crear = {
            vista<TextView>(R.id.crearTortaLixAliasField).text = "Luis Mercantil"
            vista<CustomMaterialSpinnerDropdown>(R.id.crearTortaLixCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
            vista<TextView>(R.id.crearTortaLixTelefonoField).text = beneficiario.telefonoCelular.drop(4)
            vista<TextView>(R.id.crearTortaLixIdentificacionField).text = beneficiario.identificacion.drop(1)
            vista<CustomMaterialSpinnerDropdown>(R.id.crearTortaLixBancoSpinnerDropdown).setSelectedPosition(1)
            tocar(vista(R.id.botonConfirmarCrearTortaLix))
        }
        crear()
        esperar("el pago frecuente creado (CPFP)") { destino() == R.id.pagosFrecuentesFragment }
        // The created payee is appended after the existing one, and bank position 1 gives "0134".
        assertEquals(listOf("0105", "0134"), estado.pagoMovil.afiliados[prueba.cliente.username]!!.map { it.banco })
        // The same payee at the same bank again is refused before anything is sent.
        tocar(vista(R.id.fabCrearTortaLix))
        esperar("el formulario de creación") { destino() == R.id.crearTortaLixFragment }
        crear()
        // A duplicate payee and bank stays on the form with a "pago_frecuente_existente" dialog,
        // and the server list keeps its 2 entries.
        assertEquals(R.id.crearTortaLixFragment, destino())
        assertTrue(actividad.supportFragmentManager.findFragmentByTag("CrearTortaLixFragment:dialog_pago_frecuente_existente_tag") != null)
        assertEquals(2, estado.pagoMovil.afiliados[prueba.cliente.username]!!.size)
    }

    /** "Más", "Consulta de operaciones", Pago Móvil, today (day tab, date picker), Consultar. */
    private fun consultarPagosMovilDeHoy() {
        tocar(vista(R.id.menuMasFragment))
        (pantalla() as androidx.preference.PreferenceFragmentCompat)
            .findPreference<androidx.preference.Preference>(actividad.getString(R.string.pref_mas_consulta_operaciones_key))!!.performClick()
        looper.idle()
        tocar(vista(R.id.consultaOperacionesRadioP2P))
        tocar(vista<com.google.android.material.tabs.TabLayout>(R.id.consultaOperacionesTabLayout).getTabAt(0)!!.view)
        val picker = pantalla().childFragmentManager.fragments.filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().single()
        val ventana = picker.dialog!!.window!!.decorView
        // Today at the app's offset, as UTC midnight in epoch milliseconds, which is the value the
        // calendar grid's adapter items are compared with.
        val hoy = java.time.LocalDate.now(app.dialog.AppUtils.TIMEZONE_OFFSET)
        val milis = hoy.atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
        // Several views can contain the day's number. Only a cell in an AdapterView whose item
        // equals milis is taken, and first throws if none matches.
        val celdas = ArrayList<View>().also { ventana.findViewsWithText(it, hoy.dayOfMonth.toString(), View.FIND_VIEWS_WITH_TEXT) }
        val celda = celdas.first { c ->
            val grilla = c.parent as? android.widget.AdapterView<*> ?: return@first false
            grilla.adapter.getItem(grilla.indexOfChild(c) + grilla.firstVisiblePosition) == milis
        }
        (celda.parent as android.widget.AdapterView<*>).let { it.performItemClick(celda, it.indexOfChild(celda) + it.firstVisiblePosition, 0) }
        looper.idle()
        ventana.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        looper.idle()
        tocar(vista(R.id.consultaOperacionesBotonConsultar))
    }

    @Test
    fun theMobilePaymentsAreListedInTheOperationsQuery() {
        // The reference is "77" plus 6 zero-padded digits, e.g. 42 gives "77000042". The payment
        // is added straight to the server and dated now so today's query lists it.
        val pago = PagoP2P("77%06d".format((0..999_999).random()), prueba.cliente.username, beneficiario.telefonoCelular, "0105",
            BigDecimal("80.00"), "Taxi", java.time.LocalDateTime.now())
        estado.pagoMovil.pagos += pago
        consultarPagosMovilDeHoy()
        esperar("la lista de operaciones (COPS)") { destino() == R.id.listaOperacionesFragment }
        // A fixed layout binds the rows, so row 0's holder exists.
        val lista = vista<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewMovimientosListaOperaciones).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val fila = lista.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(fila.findViewById<TextView>(R.id.transaccionFechaHoraReferencia).text.endsWith(pago.referencia))
        tocar(fila.findViewById(R.id.transaccionLayout))
        esperar("su recibo") { destino() == R.id.reciboTalneTorFragment }
        assertEquals(pago.referencia, texto(R.id.reciboTalneTorNumeroReferencia))
    }

    @Test
    fun withBiometricsOnThePaymentIsAuthorisedByTheFinger() {
        // Biometric login is on, with the password kept under the keystore key the prompt unlocks.
        AlmacenLlavesPrueba.instalar()
        Shadow.extract<ShadowBiometricManager>(actividad.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        BioAuthHelper.setEnabled(actividad, true)
        // The cipher is made for activation and encrypts the password. The token is stored as
        // base64 ciphertext, "|", then base64 IV, under "token" in the "bioAuth" preferences.
        val cifrador = BioAuthHelper.createCipher(actividad, BioAuthHelper.Accion.ACTIVAR_BIO_AUTH)
        val cifrada = cifrador.doFinal(prueba.cliente.clave.toByteArray())
        actividad.getSharedPreferences("bioAuth", 0).edit()
            .putString("token", Base64.encodeToString(cifrada, Base64.NO_WRAP) + "|" + Base64.encodeToString(cifrador.iv, Base64.NO_WRAP)).commit()
        val saldo = estado.pagoMovil.cuenta(prueba.cliente).second
        abrirPagoMovil()
        llenarYEnviar("50,00")
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(vista(R.id.botonConfirmarTalneTor))

        // The finger on the sensor: the prompt answers with the cipher it unlocked.
        esperar("el lector de huella") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        val confirmar = pantalla()
        // BiometricViewModel is reached by reflection. The activity, the confirmation screen and
        // its parent are tried in turn until one gives a non-null CryptoObject, and firstNotNullOf
        // throws if none does.
        val clase = Class.forName("androidx.biometric.BiometricViewModel").asSubclass(ViewModel::class.java)
        val cripto = listOf<ViewModelStoreOwner>(actividad, confirmar, confirmar.requireParentFragment()).firstNotNullOf { dueno ->
            val modelo = ViewModelProvider(dueno)[clase]
            modelo.javaClass.getDeclaredMethod("getCryptoObject").apply { isAccessible = true }.invoke(modelo) as BiometricPrompt.CryptoObject?
        }
        // The shadow's pending session holds the callback. reset() clears the prompt, and the
        // callback then gets success with the cipher the prompt unlocked.
        val sesion = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val llamada = ReflectionHelpers.getField<android.hardware.biometrics.BiometricPrompt.AuthenticationCallback>(sesion, "callback")
        ShadowBiometricPrompt.reset()
        llamada.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(
            android.hardware.biometrics.BiometricPrompt.AuthenticationResult::class.java,
            ReflectionHelpers.ClassParameter.from(android.hardware.biometrics.BiometricPrompt.CryptoObject::class.java, android.hardware.biometrics.BiometricPrompt.CryptoObject(cripto.cipher!!)),
            ReflectionHelpers.ClassParameter.from(Int::class.java, 2),
        ))
        looper.idle()

        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        // The payer's balance dropped by exactly the 50.00 paid.
        assertEquals(saldo - BigDecimal("50.00"), estado.pagoMovil.cuenta(prueba.cliente).second)
    }
}
