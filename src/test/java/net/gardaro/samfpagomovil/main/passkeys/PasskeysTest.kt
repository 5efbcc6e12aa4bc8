/*
 * Robolectric tests that drive MainActivity, and once LoginActivity, through the passkey flows:
 * creating a key in the onboarding, listing and deleting it, and signing payments, transfers and
 * frequent payments, including the cancel and error paths. Each test gets a new SesionPrueba in
 * iniciar and edits the server state's passkeys tables. It then logs in through entrar and steps
 * the paused main looper with esperar until a navigation destination or a server-state condition
 * holds. Taps go through tocar, which waits past the click debounce before each click. The
 * ProveedorPasskeys flags are set on the type itself, so dispositivoComoAntes restores them after
 * every test.
 */
package net.gardaro.samfpagomovil.main.passkeys

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.view.ViewGroup
import android.widget.ListView
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import samfserver.Cliente
import samfserver.pagoMovil
import androidx.navigation.Navigation
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import dispositivo.ProveedorPasskeys
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import samfserver.passkeys

/** Passkeys: created in the onboarding, managed from "Más", used to sign operations; the device's provider and the bank's checks are the stand-ins'. */
@RunWith(RobolectricTestRunner::class)
class PasskeysTest {
    /**
     * Rebuilt before each test; it provides the server, its state and the customer who logs in.
     */
    private lateinit var prueba: SesionPrueba
    private lateinit var actividad: MainActivity
    /**
     * Read from the main looper on each access. Work posted to that looper only runs when a test
     * calls idle or idleFor.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter rather than a stored value, so it always follows the current prueba's server.
     */
    private val estado get() = prueba.servidor.estado
    private val username get() = prueba.cliente.username

    @Before
    fun iniciar() {
        // Runs before the session is built in each test.
        reiniciarFabricaDeViewModels()
        // A device with no system credential service (as before Android 14): the provider app's
        // passkeys are reached through androidx.credentials' provider lookup.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        prueba = SesionPrueba()
        // Every test starts with this customer in the server's passkey-enabled set, which the
        // login session reports as passkeys on.
        estado.passkeys.habilitados += username
    }

    @After
    fun dispositivoComoAntes() {
        // A test that sets CANCELA, such as firmaCancelada, would otherwise leave every later
        // signature cancelled.
        ProveedorPasskeys.respuestaUsuario = ProveedorPasskeys.RespuestaUsuario.ACEPTA
        // Undoes onboarding_sinGestorDeCredenciales, which turns the provider off before logging
        // in.
        ProveedorPasskeys.activo = true
    }

    /** Logs in (the session says passkeys are on; [onboarding] sends the customer to create one). */
    private fun entrar(onboarding: Boolean = false, puedeRechazar: Boolean = false) {
        // The server tables are filled before the activity is built, because the login session
        // already carries the onboarding and refusal choices.
        if (onboarding) estado.passkeys.onboarding += username
        if (puedeRechazar) estado.passkeys.puedenRechazar += username
        val intent = prueba.intentDeMain()
        // setup() takes the activity through create, start and resume. idle() then runs the
        // navigation work those steps posted.
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        looper.idle()
    }

    /**
     * Polls for up to 15 seconds. Each round first idles the looper so posted callbacks run, then
     * checks the condition, then sleeps 20 ms so background server calls can finish. On timeout,
     * check throws with the current destination's entry name and any error message, e.g. "no se
     * llegó a: el recibo (passkeyValidarFirstFragment; …)".
     */
    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que (${destino()?.let { actividad.resources.getResourceEntryName(it) }}; ${mensaje()})" }
            Thread.sleep(20)
        }
    }

    /** The message of the error dialog shown, if any. */
    private fun mensaje() = actividad.supportFragmentManager.fragments.firstNotNullOfOrNull { it.arguments?.getCharSequence("mensaje_tag") }?.toString()

    /**
     * Null until the nav graph hosted in content_main has set a destination.
     */
    private fun destino() = Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id

    /**
     * The NavHost's primary navigation fragment is the screen on show. The !! makes the test fail
     * at once if no screen is there.
     */
    private fun pantalla(): Fragment = actividad.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * idle() only runs the click's looper work. Results that come back from the server on another
     * thread still need esperar.
     */
    private fun tocar(id: Int) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        actividad.findViewById<View>(id).performClick()
        looper.idle()
    }

    private fun texto(id: Int) = actividad.findViewById<TextView>(id).text.toString()

    /** Home's onboarding: first screen, "Crear llave"; the device makes the key, the bank keeps it. */
    private fun crearDesdeOnboarding() {
        // The onboarding appears on its own after login when the customer is in the onboarding
        // set.
        esperar("el onboarding") { destino() == R.id.passkeyOnboardingFirstFragment }
        tocar(R.id.botonContinuarPasskeyOnboardingFirst)
        esperar("el segundo paso") { destino() == R.id.passkeyOnboardingSecondFragment }
        // Continuing on the second step asks the device provider to create the key, which the bank
        // then stores.
        tocar(R.id.botonContinuarPasskeyOnboardingSecond)
    }

    /**
     * "Más" is a preference screen. Its entry is clicked by calling onPreferenceTreeClick with the
     * preference found by its key string, not through a view id.
     */
    private fun abrirAdministrar() {
        tocar(R.id.menuMasFragment)
        val mas = pantalla() as PreferenceFragmentCompat
        mas.onPreferenceTreeClick(mas.findPreference<Preference>(actividad.getString(R.string.pref_mas_administrar_llave_banesco_key))!!)
        esperar("la lista de llaves") { destino() == R.id.administrarPasskeysFragment }
    }

    /**
     * Item count of the passkey list's adapter; !! fails the test if the list has no adapter yet.
     */
    private fun filas() = actividad.findViewById<RecyclerView>(R.id.recyclerViewPasskeys).adapter!!.itemCount

    @Test
    fun onboarding_creaLaLlaveQueElBancoVerifica() {
        entrar(onboarding = true)
        crearDesdeOnboarding()
        esperar("la llave creada") { destino() == R.id.passkeyLlaveCreadaFragment }
        // Exactly one key for this customer must be on the server after one creation.
        assertEquals(1, estado.passkeys.passkeys.count { it.username == username })
        tocar(R.id.botonContinuarPasskeyLlaveCreada)
        esperar("el inicio") { destino() == R.id.cuentasProductosFragment }
    }

    @Test
    fun administrar_listaLasLlavesDelCliente() {
        entrar(onboarding = true)
        crearDesdeOnboarding()
        esperar("la llave creada") { destino() == R.id.passkeyLlaveCreadaFragment }
        tocar(R.id.botonContinuarPasskeyLlaveCreada)
        abrirAdministrar()
        esperar("una fila") { filas() == 1 }
        // The current device row is built from Build.MANUFACTURER and Build.MODEL, joined by one
        // space.
        assertEquals("${Build.MANUFACTURER} ${Build.MODEL}", texto(R.id.administrarPasskeysDispositivoActual))
        // With one row present, the empty-list text stays hidden.
        assertEquals(View.GONE, actividad.findViewById<View>(R.id.administrarPasskeysTextoVacio).visibility)
    }

    /** Onboarding from home up to the created key, then home again. */
    private fun conLlave() {
        // The onboarding path used by the tests that need an existing key before they start.
        entrar(onboarding = true)
        crearDesdeOnboarding()
        esperar("la llave creada") { destino() == R.id.passkeyLlaveCreadaFragment }
        tocar(R.id.botonContinuarPasskeyLlaveCreada)
        esperar("el inicio") { destino() == R.id.cuentasProductosFragment }
    }

    @Test
    fun detalle_eliminarConFirmaBorraLaLlave() {
        conLlave()
        abrirAdministrar()
        esperar("una fila") { filas() == 1 }
        // This click does not go through tocar, so the debounce wait is repeated here.
        Thread.sleep(550)
        // Opens the first row through its view holder, which exists because esperar saw one row.
        actividad.findViewById<RecyclerView>(R.id.recyclerViewPasskeys).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        esperar("el detalle") { destino() == R.id.detallePasskeyFragment }
        // single() fails if the customer has zero or several keys. The detail must show the stored
        // key's marca and modelo joined by a space.
        assertEquals(estado.passkeys.passkeys.single { it.username == username }.let { "${it.marca} ${it.modelo}" }, texto(R.id.detallePasskeyDispositivo))
        assertEquals("www.banco.example", texto(R.id.detallePasskeyRelyingParty))
        tocar(R.id.detallePasskeyBotonEliminar)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The deletion is signed with the passkey itself (SVPK, the device, VOPK), then EPKC.
        esperar("la lista, ya sin la llave") { destino() == R.id.administrarPasskeysFragment && estado.passkeys.passkeys.none { it.username == username } && filas() == 0 }
        // Checked in its own wait because the empty text can change visibility after the row count
        // has already dropped to zero.
        esperar("el texto de lista vacía") { actividad.findViewById<View>(R.id.administrarPasskeysTextoVacio).visibility == View.VISIBLE }
    }

    @Test
    fun onboarding_rechazarPorUltimaVez() {
        // With one refusal allowed and the customer allowed to refuse, cancelling on the second
        // step must lead to the last-refusal screen and record one refusal.
        estado.passkeys.rechazosPermitidos = 1
        entrar(onboarding = true, puedeRechazar = true)
        esperar("el onboarding") { destino() == R.id.passkeyOnboardingFirstFragment }
        tocar(R.id.botonContinuarPasskeyOnboardingFirst)
        esperar("el segundo paso") { destino() == R.id.passkeyOnboardingSecondFragment }
        tocar(R.id.botonCancelarPasskeyOnboardingSecond)
        esperar("el último rechazo") { destino() == R.id.passkeyUltimoRechazoFragment }
        assertEquals(1, estado.passkeys.rechazos[username])
        tocar(R.id.botonContinuarPasskeyUltimoRechazo)
        esperar("el inicio") { destino() == R.id.cuentasProductosFragment }
    }

    /**
     * Set by pagarHastaFirmar; only valid after that call.
     */
    private lateinit var beneficiario: Cliente

    /** Mobile payment from the bottom bar to a payee of this bank, confirmed: with a passkey, the signing screen opens. */
    private fun pagarHastaFirmar(monto: String) {
        // A payee with a unique username (from nanoTime), a random seven-digit identification and
        // a random phone made of 0424 and seven digits. It is registered in the server state
        // through also(estado::agregar) before the form is filled.
        beneficiario = Cliente("luis${System.nanoTime()}", "LUIS PEREZ", "V${(1_000_000..9_999_999).random()}",
            "0424${(1_000_000..9_999_999).random()}", "Clave123", emptyList()).also(estado::agregar)
        tocar(R.id.submenu_pago_movil)
        // The bottom-bar item opens a popup. Its ListView is found inside the latest popup window
        // and item 0 is clicked.
        lista(shadowOf(actividad.application).latestPopupWindow.contentView)!!.performItemClick(null, 0, 0)
        // Waits for the destination and also the inflated pay button, since the destination can
        // change before the form's views exist.
        esperar("el formulario de pago móvil") { destino() == R.id.talneTorFragment && actividad.findViewById<View>(R.id.talneTorBotonRealizarPago) != null }
        // The phone is split for the form, e.g. 04241234567 gives 0424 to the code spinner and
        // 1234567 to the phone field.
        actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.talneTorCodigoTelefonoSpinnerDropdown).containsObject(beneficiario.telefonoCelular.take(4))
        actividad.findViewById<TextView>(R.id.talneTorTelefonoField).text = beneficiario.telefonoCelular.drop(4)
        // drop(1) removes the identification's one-letter prefix, e.g. V1234567 becomes 1234567.
        actividad.findViewById<TextView>(R.id.talneTorIdentificacionField).text = beneficiario.identificacion.drop(1)
        actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.talneTorBancoSpinnerDropdown).setSelectedPosition(1)
        // The amount is typed with a decimal comma, e.g. "80,00", as the app's locale shows it.
        actividad.findViewById<TextView>(R.id.talneTorMontoField).text = monto
        actividad.findViewById<TextView>(R.id.talneTorConceptoField).text = "Almuerzo"
        tocar(R.id.talneTorBotonRealizarPago)
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        tocar(R.id.botonConfirmarTalneTor)
        // Because the customer has a passkey, confirming does not pay yet; it opens the signing
        // screen.
        esperar("la firma con la llave") { destino() == R.id.passkeyValidarFirstFragment }
    }

    /**
     * Depth-first search of the view tree that returns the first ListView met, or null if there is
     * none.
     */
    private fun lista(vista: View): ListView? = when (vista) {
        is ListView -> vista
        is ViewGroup -> (0 until vista.childCount).firstNotNullOfOrNull { lista(vista.getChildAt(it)) }
        else -> null
    }

    @Test
    fun pagoMovil_firmadoConLaLlave() {
        conLlave()
        // cuenta(...).second is the customer's balance on the mobile-payment side, read before
        // paying for the later comparison.
        val p2p = estado.pagoMovil
        val saldo = p2p.cuenta(prueba.cliente).second
        pagarHastaFirmar("80,00")
        tocar(R.id.botonContinuarPasskeyValidarFirst)
        // VOPK verified the signature; the payment goes out authorised by its UUID (PAGMOV).
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
        // The receipt shows the reference of the last payment the server recorded.
        assertEquals(p2p.pagos.last().referencia, texto(R.id.reciboTalneTorNumeroReferencia))
        // Typing "80,00" must take exactly 80.00 off the balance.
        assertEquals(saldo - BigDecimal("80.00"), p2p.cuenta(prueba.cliente).second)
        // After the signed payment, no authorisation entry whose first element is this customer
        // remains on the server.
        assertTrue(estado.passkeys.autorizaciones.values.none { it.first == username })
    }

    @Test
    fun transferenciaInmediata_firmadaConLaLlave() {
        conLlave()
        // This is the server's own account object, so reading disponible later reflects the
        // transfer.
        val cuenta = estado.cuentas.getValue(username).first()
        val saldo = cuenta.disponible
        tocar(R.id.submenu_transferencias)
        // Item 2 of the transfers popup opens the transfer to another bank's account of the same
        // holder.
        lista(shadowOf(actividad.application).latestPopupWindow.contentView)!!.performItemClick(null, 2, 2)
        esperar("el formulario") { destino() == R.id.transferenciaInmediataTitularOtroFragment && actividad.findViewById<View>(R.id.transferenciaInmediataTitularOtroBotonContinuar) != null }
        actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown).setSelectedPosition(1)
        // A 20-digit destination account number.
        actividad.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroCuentaDestinoField).text = "01020000000000000042"
        actividad.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroMontoField).text = "300"
        actividad.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroDescripcionField).text = "Ahorro"
        tocar(R.id.transferenciaInmediataTitularOtroBotonContinuar)
        esperar("la confirmación") { destino() == R.id.confirmarTransferenciaFragment }
        tocar(R.id.botonConfirmarTransferencia)
        esperar("la firma con la llave") { destino() == R.id.passkeyValidarFirstFragment }
        tocar(R.id.botonContinuarPasskeyValidarFirst)
        // VOPK verified the signature; CIBM carries its UUID, then the final status is asked (CEOD) a few seconds later.
        esperar("el recibo") { looper.idleFor(java.time.Duration.ofMillis(100)); destino() == R.id.reciboOperacionFragment }
        // The 300 typed must be debited from the source account.
        assertEquals(saldo - BigDecimal("300"), cuenta.disponible)
        assertTrue(estado.passkeys.autorizaciones.values.none { it.first == username })
    }

    @Test
    fun firmaCancelada_elClientePagaConSuClave() {
        conLlave()
        pagarHastaFirmar("15,00")
        // Set after the signing screen is up, so only the signature, not the earlier steps, sees
        // the cancellation.
        ProveedorPasskeys.respuestaUsuario = ProveedorPasskeys.RespuestaUsuario.CANCELA
        tocar(R.id.botonContinuarPasskeyValidarFirst)
        esperar("la firma cancelada") { destino() == R.id.passkeyValidarCanceladaFragment }
        // startsWith is used because the dialog text can carry more after the resource string.
        assertTrue(mensaje()!!.startsWith(actividad.getString(R.string.passkeys_error_crear_validar_cancelada)))
        // The secondary button goes back to the confirmation screen, which then asks for the
        // password in a dialog fragment.
        tocar(R.id.boton_secundario_passkey_validar_cancelada)
        esperar("la confirmación") { destino() == R.id.confirmarTalneTorFragment }
        val confirmar = pantalla()
        // The password dialog is a child of the confirmation screen, not of the activity, so it is
        // looked for in that screen's child manager.
        esperar("la clave") { confirmar.childFragmentManager.fragments.any { it is DialogFragment } }
        val dialogo = confirmar.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialogo.findViewById<TextView>(R.id.autorizarOperacionPasswordField).text = prueba.cliente.clave
        // The accept button is clicked directly, so the debounce wait is repeated.
        Thread.sleep(550)
        dialogo.findViewById<View>(R.id.autorizarOperacionBotonAceptar).performClick()
        esperar("el recibo") { destino() == R.id.reciboTalneTorFragment }
    }

    @Test
    fun firma_sinLlaveEnElDispositivo() {
        conLlave()
        pagarHastaFirmar("15,00")
        // Clears the device-side key store with commit(), which writes synchronously, so the key
        // is gone before the tap. The server still has the key but the device does not.
        actividad.getSharedPreferences("dispositivo.passkeys", Context.MODE_PRIVATE).edit().clear().commit()
        tocar(R.id.botonContinuarPasskeyValidarFirst)
        esperar("la firma cancelada") { destino() == R.id.passkeyValidarCanceladaFragment }
        assertTrue(mensaje()!!.startsWith(actividad.getString(R.string.passkeys_error_validar_sin_credencial_valida)))
    }

    @Test
    fun firma_elBancoRechazaUnaLlaveQueYaNoTiene() {
        conLlave()
        pagarHastaFirmar("15,00")
        // The reverse case: the device keeps its key while the server forgets it.
        estado.passkeys.passkeys.removeIf { it.username == username }
        tocar(R.id.botonContinuarPasskeyValidarFirst)
        esperar("el error del banco") { mensaje() != null }
        assertTrue(mensaje()!!.startsWith("La llave de acceso no está registrada."))
        // After the bank's error, navigation stays on the signing screen.
        assertEquals(R.id.passkeyValidarFirstFragment, destino())
        assertTrue(estado.passkeys.autorizaciones.values.none { it.first == username })
    }

    /**
     * Before login (the login home's mobile payment, the customer logged out), a frequent payment
     * is created and then deleted, each signed with the passkey: its payload, SVPK, the device,
     * VOPK, then CRPFRE / ELPFRE with the signature's UUID.
     */
    @Test
    fun pagosFrecuentesAntesDelLogin_firmadosConLaLlave() {
        conLlave()
        // The server session is dropped and the application marked CERRADA, so the flow below runs
        // as a logged-out customer.
        estado.sesiones.remove(username)
        (RuntimeEnvironment.getApplication() as SAMFApplication).estado = SAMFApplication.EstadoSesion.CERRADA
        // A separate LoginActivity is built while the MainActivity from conLlave is still alive;
        // the helpers below act only on login.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Same check as destino, but on the login activity's nav controller.
        val enLogin = { id: Int -> login.navController.currentDestination?.id == id }
        // Same steps as tocar, but finding the view in the login activity.
        val tocarEnLogin = { id: Int -> Thread.sleep(550); login.findViewById<View>(id).performClick(); looper.idle() }
        // Used twice: once to sign the creation and once to sign the deletion.
        val firmar = {
            esperar("la firma con la llave") { enLogin(R.id.passkeyValidarFirstFragment) }
            tocarEnLogin(R.id.botonContinuarPasskeyValidarFirst)
        }
        tocarEnLogin(R.id.loginMainBotonTalneTor)
        esperar("el formulario de pago móvil") { enLogin(R.id.talneTorFragment) }
        tocarEnLogin(R.id.talneTorBotonTortaLix)
        esperar("los pagos frecuentes (PAGFRE)") { enLogin(R.id.pagosFrecuentesFragment) }
        tocarEnLogin(R.id.fabCrearTortaLix)
        esperar("el formulario de creación") { enLogin(R.id.crearTortaLixFragment) }
        login.findViewById<TextView>(R.id.crearTortaLixAliasField).text = "Ana"
        // Prefix 0424 plus 7654321 must be stored on the server as 04247654321.
        login.findViewById<CustomMaterialSpinnerDropdown>(R.id.crearTortaLixCodigoTelefonoSpinnerDropdown).containsObject("0424")
        login.findViewById<TextView>(R.id.crearTortaLixTelefonoField).text = "7654321"
        login.findViewById<TextView>(R.id.crearTortaLixIdentificacionField).text = "12345678"
        login.findViewById<CustomMaterialSpinnerDropdown>(R.id.crearTortaLixBancoSpinnerDropdown).setSelectedPosition(1)
        tocarEnLogin(R.id.botonConfirmarCrearTortaLix)
        firmar()
        // Waits for the list screen and also for one frequent-payment item layout to be present.
        esperar("el pago frecuente creado (CRPFRE)") { enLogin(R.id.pagosFrecuentesFragment) && login.findViewById<View>(R.id.tortaLixLayout) != null }
        assertEquals("Ana", login.findViewById<TextView>(R.id.tortaLixTextoAlias).text.toString())
        assertEquals(listOf("04247654321"), estado.pagoMovil.afiliados[username]!!.map { it.telefono })
        // The item's more button asks for confirmation in an AlertDialog.
        tocarEnLogin(R.id.tortaLixBotonMas)
        // The list screen is the primary fragment of the login activity's nav host. Its child
        // manager holds the confirmation dialog.
        val lista = login.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        (lista.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        firmar()
        // Deletion is done when the customer's afiliados list on the server is empty and the list
        // screen is back.
        esperar("el pago frecuente eliminado (ELPFRE)") { estado.pagoMovil.afiliados[username]!!.isEmpty() && enLogin(R.id.pagosFrecuentesFragment) }
        esperar("la lista vacía") { login.findViewById<View>(R.id.pagosFrecuentesTextoVacio).visibility == View.VISIBLE }
        assertTrue(estado.passkeys.autorizaciones.values.none { it.first == username })
    }

    @Test
    fun onboarding_sinGestorDeCredenciales() {
        // With the provider off, creation must end in the no-active-manager error and leave no key
        // on the server.
        ProveedorPasskeys.activo = false
        entrar(onboarding = true)
        crearDesdeOnboarding()
        esperar("el error") { mensaje() != null }
        assertTrue(mensaje(), mensaje()!!.startsWith(actividad.getString(R.string.passkeys_error_crear_sin_gestor_activo)))
        assertTrue(estado.passkeys.passkeys.none { it.username == username })
    }
}
