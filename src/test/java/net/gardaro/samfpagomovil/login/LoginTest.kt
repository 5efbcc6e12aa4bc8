/*
 * Runs LoginActivity under Robolectric against SesionPrueba. Its servidor.estado holds the
 * server's maps of sessions, devices, accounts and suite tickets, which tests both seed and read
 * back. @Before activates the device. Each test then opens the activity, fills fields, clicks
 * views, and waits with esperar for answers that arrive off the main thread. Dialogs are found by
 * fragment tag, and a started activity is checked through the intent the shadow recorded. The
 * biometric tests install the in-memory key store and use reflection to report a fingerprint that
 * unlocked the app's own cipher.
 */
package net.gardaro.samfpagomovil.login

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.dialog.ThemeUtils
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper
import net.welsarel.samfmobile.SAMFCripto
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.time.Duration
import kotlin.concurrent.thread
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import com.google.android.material.textfield.TextInputLayout
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.error.ErrorActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import net.welsarel.samfmobile.SAMFToken

/** The login screens of an activated device, from the launcher through the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var sesion: SesionPrueba
    private lateinit var control: ActivityController<LoginActivity>
    /**
     * Read through control on each use, because every call to abrir replaces control with a new
     * controller.
     */
    private val actividad get() = control.get()
    private val contexto: Context get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun iniciar() {
        reiniciarFabricaDeViewModels()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        sesion = SesionPrueba()
        // The device is activated before any screen opens, so the launcher shows the login home
        // instead of the activation welcome.
        sesion.activar()
    }

    private fun abrir(intent: Intent? = null): LoginActivity {
        // setup() takes the activity through create, start, resume and visible. Idling the looper
        // afterwards runs navigation and any posted work before the caller looks at the screen.
        control = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        looper.idle()
        return actividad
    }

    /**
     * Each round runs pending main-thread work, tests the condition, and sleeps 20 ms of real
     * time, because work finishing off the main thread cannot be driven by the looper. The wait
     * gives up after 15 seconds.
     */
    private fun esperar(que: String, condicion: () -> Boolean) {
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            looper.idle()
            if (condicion()) return
            // The deadline is checked only after the condition, so a condition that became true on
            // the last round still passes. A failure throws IllegalStateException carrying the
            // label.
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    private fun destino() = actividad.navController.currentDestination?.id
    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)
    /**
     * A real-time sleep, not looper time, so System.currentTimeMillis in the app moves on by 520
     * ms before each click.
     */
    private fun pausa() = Thread.sleep(520)
    private fun tocar(id: Int) {
        pausa()
        vista<View>(id).performClick()
        looper.idle()
    }
    private fun escribir(id: Int, texto: String) = vista<EditText>(id).setText(texto)
    private fun errorDe(id: Int) = vista<TextInputLayout>(id).error?.toString()
    /**
     * Searches top-level fragments, their children and their grandchildren, because a dialog may
     * be shown from a nested child fragment manager. The first fragment with the tag is returned,
     * or null if none has it.
     */
    private fun dialogo(tag: String) = actividad.supportFragmentManager.fragments.asSequence()
        .flatMap { sequenceOf(it) + it.childFragmentManager.fragments + it.childFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments } }
        .firstOrNull { it.tag == tag } as DialogFragment?
    private fun mensajeDe(tag: String) =
        (dialogo(tag)!!.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Leaves the test on the sign-in form, reached through the login home's button.
     */
    private fun hastaIniciarSesion() {
        abrir()
        tocar(R.id.loginMainBotonIniciarSesion)
        assertEquals(R.id.iniciarSesionFragment, destino())
    }

    private fun entrar(usuario: String, clave: String) {
        escribir(R.id.loginIniciarSesionTextFieldUsuario, usuario)
        escribir(R.id.loginIniciarSesionTextFieldPassword, clave)
        tocar(R.id.loginIniciarSesionBotonIniciarSesion)
    }

    /** The intent that opens the main screen, once the bank's session answer came. */
    private fun esperarMain(): Intent {
        var siguiente: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // siguiente.
        esperar("la pantalla principal") { shadowOf(actividad).nextStartedActivity?.also { siguiente = it } != null }
        assertEquals(MainActivity::class.java.name, siguiente!!.component?.className)
        return siguiente!!
    }

    @Test
    fun theLauncherShowsTheLoginHomeOfAnActivatedDevice() {
        abrir()
        assertEquals(R.id.loginMainFragment, destino())
        assertTrue(actividad.title.toString().startsWith("Buen"))
        assertEquals("Iniciar sesión", vista<TextView>(R.id.loginMainBotonIniciarSesion).text.toString())
    }

    @Test
    fun theUserLogsInAndTheMainScreenOpensWithTheSession() {
        hastaIniciarSesion()
        entrar(sesion.cliente.username, sesion.cliente.clave)
        val main = esperarMain()
        // The session data travel to the main screen as a Parcelable extra named datosSesion.
        val datos = BundleCompat.getParcelable(main.extras!!, "datosSesion", DatosSesion::class.java)!!
        assertEquals(sesion.cliente.username, datos.usuario.username)
        assertTrue(actividad.isFinishing)
    }

    @Test
    fun theFieldsAreCheckedAndAWrongPasswordIsRefusedByTheBank() {
        hastaIniciarSesion()
        // Empty fields get the required-field messages, while a semicolon in the user name and
        // spaces in the password get the invalid-character messages.
        entrar("", "")
        assertEquals("Ingrese su usuario", errorDe(R.id.loginIniciarSesionTextLayoutUsuario))
        assertEquals("Ingrese su contraseña", errorDe(R.id.loginIniciarSesionTextLayoutPassword))
        entrar("ana;rivas", "clave con espacios")
        assertEquals("El usuario contiene caracteres no válidos", errorDe(R.id.loginIniciarSesionTextLayoutUsuario))
        assertEquals("La contraseña contiene caracteres no válidos", errorDe(R.id.loginIniciarSesionTextLayoutPassword))

        // A well-formed but wrong password reaches the server. Its refusal comes back as an error
        // dialog, and the form stays on screen.
        entrar(sesion.cliente.username, "Otra.Clave1")
        esperar("el error del banco") { dialogo("IniciarSesionFragment:error_login") != null }
        assertTrue(mensajeDe("IniciarSesionFragment:error_login").startsWith("Usuario o clave incorrectos."))
        assertEquals(R.id.iniciarSesionFragment, destino())
    }

    @Test
    fun anotherOpenSessionIsClosedOnlyWhenTheUserAgrees() {
        val estado = sesion.servidor.estado
        // Seeding another device's code for this user makes the server report a session that is
        // already open elsewhere.
        estado.sesiones[sesion.cliente.username] = "otro-dispositivo"
        hastaIniciarSesion()
        val tag = "IniciarSesionFragment:forzar_cierre_dialog"
        entrar(sesion.cliente.username, sesion.cliente.clave)
        esperar("la pregunta") { dialogo(tag) != null }
        assertEquals("Ya tiene una sesión abierta en otro dispositivo. ¿Desea cerrarla e iniciar sesión aquí?", mensajeDe(tag))
        (dialogo(tag)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        looper.idle()
        // Declining keeps the form on screen and leaves the other device's session entry
        // untouched.
        assertEquals(R.id.iniciarSesionFragment, destino())
        assertEquals("otro-dispositivo", estado.sesiones[sesion.cliente.username])

        // Tapping sign in again reuses the text still in the fields, and the same question comes
        // back.
        tocar(R.id.loginIniciarSesionBotonIniciarSesion)
        esperar("la pregunta") { dialogo(tag) != null }
        (dialogo(tag)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        esperarMain()
        // After accepting, the entry no longer points to the other device.
        assertNotEquals("otro-dispositivo", estado.sesiones[sesion.cliente.username])
    }

    @Test
    fun anUnrecoverableAnswerOpensTheErrorScreen() {
        hastaIniciarSesion()
        var siguiente: Intent? = null
        // The finally block switches maintenance off again whatever happens while waiting.
        sesion.servidor.estado.enMantenimiento = true
        try {
            entrar(sesion.cliente.username, sesion.cliente.clave)
            esperar("la pantalla de error") { shadowOf(actividad).nextStartedActivity?.also { siguiente = it } != null }
        } finally {
            sesion.servidor.estado.enMantenimiento = false
        }
        assertEquals(ErrorActivity::class.java.name, siguiente!!.component?.className)
        assertTrue(actividad.isFinishing)

        // The error screen is built with the intent LoginActivity fired, so its title, message and
        // button come from what that intent carries.
        val error = Robolectric.buildActivity(ErrorActivity::class.java, siguiente).setup().get()
        assertEquals("Estamos en mantenimiento", error.findViewById<TextView>(R.id.textViewErrorTitulo).text.toString())
        assertEquals("Estamos en mantenimiento. Intente más tarde.", error.findViewById<TextView>(R.id.textViewErrorMensaje).text.toString())
        val boton = error.findViewById<TextView>(R.id.botonError)
        assertEquals("Iniciar sesión", boton.text.toString())
        pausa()
        boton.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(error).nextStartedActivity.component?.className)
    }

    @Test
    fun aLoginThatAsksForReactivationMakesTheTokenAgainAndLogsIn() {
        // Devices are keyed by the code SAMFToken derives for this context. Setting reactivar on
        // this entry makes the next login ask for reactivation.
        val dispositivo = sesion.servidor.estado.dispositivos.getValue(SAMFToken.getSAMFToken().generarCodigoDispositivo(contexto))
        dispositivo.reactivar = true
        hastaIniciarSesion()
        entrar(sesion.cliente.username, sesion.cliente.clave)
        esperarMain()
        val nuevo = sesion.servidor.estado.dispositivos.getValue(SAMFToken.getSAMFToken().generarCodigoDispositivo(contexto))
        // The entry under the same device code now holds a different seed, which shows the token
        // was made again.
        assertNotEquals(dispositivo.semilla, nuevo.semilla)
        assertFalse(nuevo.reactivar)
    }

    @Test
    fun theDynamicCodeIsTheTokensCodeAndIsCopied() {
        abrir()
        tocar(R.id.loginMainBotonClaveDinamica)
        assertEquals(R.id.OTPFragment, destino())
        val semilla = sesion.servidor.estado.dispositivos.getValue(SAMFToken.getSAMFToken().generarCodigoDispositivo(contexto)).semilla
        // The text switcher's current child is the view that shows the code right now.
        val digitos = vista<TextSwitcher>(R.id.textSwitcherOTP).currentView as TextView
        assertEquals(contexto.getColor(R.color.textViewColor), digitos.currentTextColor)
        val mostrada = digitos.text.toString()
        val paso = SAMFCripto.pasoActual()
        // The code is shown as its first four digits, a space, then the rest. It must equal the
        // HOTP of the seed at the current time step or at the one before, so a step that ends
        // between display and check does not fail the test. For example, a code of 12345678 would
        // be shown as "1234 5678".
        assertTrue(mostrada, (paso - 1..paso).map { SAMFCripto.hotp(semilla, it) }.any { "${it.take(4)} ${it.drop(4)}" == mostrada })
        val licencia = SAMFToken.getSAMFToken().mostrarLicencia(contexto)
        // The licence is shown with hyphens inserted after its 4th and 9th characters.
        assertEquals("${licencia.take(4)}-${licencia.substring(4, 9)}-${licencia.drop(9)}", vista<TextView>(R.id.otpTextoLicencia).text.toString())

        tocar(R.id.botonCopiarOTP)
        val copiada = contexto.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        // The clipboard gets the code with the space removed, and the toast repeats that same
        // text.
        assertEquals(mostrada.replace(" ", ""), copiada)
        assertEquals("Clave $copiada copiada", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theHelpScreenShowsTheLicenceAndTheChosenThemeIsSavedAndApplied() {
        abrir()
        tocar(R.id.loginMainBotonAyuda)
        assertEquals(R.id.ayudaFragment, destino())
        assertEquals(SAMFToken.getSAMFToken().mostrarLicencia(contexto), vista<TextView>(R.id.ayudaTextoLicencia).text.toString())
        assertEquals("1.25.8", vista<TextView>(R.id.ayudaTextoVersion).text.toString())

        // The theme menu item opens the dialog tagged u:modo_oscuro.
        assertTrue(shadowOf(actividad).clickMenuItem(R.id.menuTemaItemTema))
        looper.idle()
        val tema = dialogo("u:modo_oscuro")!!.dialog!!
        tema.findViewById<RadioButton>(R.id.dialogModoOscuroRadioButtonOscuro).performClick()
        pausa()
        tema.findViewById<View>(R.id.dialogModoOscuroBotonAceptar).performClick()
        looper.idle()
        // Choosing dark and accepting both saves the theme and sets the app-wide default night
        // mode to MODE_NIGHT_YES.
        assertEquals(ThemeHelper.Tema.MODO_OSCURO, ThemeUtils.getSavedTheme(contexto))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /** The user's finger on the sensor: the system's prompt answers with the cipher it unlocked. */
    private fun huella() {
        // Waits for the system prompt, because the app shows it only after its own work finishes.
        esperar("el lector de huella") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The androidx BiometricViewModel is found by class name in the activity's
        // ViewModelProvider, and its CryptoObject is read through a non-public getter.
        val modelo = ViewModelProvider(actividad)[Class.forName("androidx.biometric.BiometricViewModel").asSubclass(ViewModel::class.java)]
        val cripto = modelo.javaClass.getDeclaredMethod("getCryptoObject").apply { isAccessible = true }.invoke(modelo) as BiometricPrompt.CryptoObject
        // The framework callback lives in Robolectric's current prompt session, which is kept in a
        // static field.
        val sesionPrompt = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val llamada = ReflectionHelpers.getField<android.hardware.biometrics.BiometricPrompt.AuthenticationCallback>(sesionPrompt, "callback")
        // Clearing the shadow's prompt lets a later call to huella wait for a new one.
        ShadowBiometricPrompt.reset()
        // The result wraps the app's own cipher, so the app receives it as though the sensor had
        // unlocked it. The int passed is the constructor's authentication-type argument.
        llamada.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(
            android.hardware.biometrics.BiometricPrompt.AuthenticationResult::class.java,
            ReflectionHelpers.ClassParameter.from(android.hardware.biometrics.BiometricPrompt.CryptoObject::class.java, android.hardware.biometrics.BiometricPrompt.CryptoObject(cripto.cipher!!)),
            ReflectionHelpers.ClassParameter.from(Int::class.java, 2),
        ))
        looper.idle()
    }

    @Test
    fun biometricsAreEnrolledWhileLoggingInAndThenLogIn() {
        // Gives the app an AndroidKeyStore in which it can create and later read its AES key.
        AlmacenLlavesPrueba.instalar()
        // The system reports that biometrics can be used, and setEnabled switches on the app's own
        // biometric option.
        Shadow.extract<ShadowBiometricManager>(contexto.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        BioAuthHelper.setEnabled(contexto, true)
        hastaIniciarSesion()
        entrar(sesion.cliente.username, sesion.cliente.clave)
        // With credentials typed and biometrics enabled, the login asks for the finger and ends in
        // state ACTIVA_CON_CREDENCIALES.
        huella()
        esperarMain()
        assertEquals(BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES, BioAuthHelper.getEstado(contexto))
        assertEquals("Autenticación biométrica activada", ShadowToast.getTextOfLatestToast())
        // The first screen is destroyed before a second one is opened. The key made during
        // enrolment stays in the key store map, where the second login can use it.
        control.destroy()

        // Next time the prompt opens by itself and the finger alone logs in.
        hastaIniciarSesion()
        huella()
        val main = esperarMain()
        assertEquals(sesion.cliente.username, BundleCompat.getParcelable(main.extras!!, "datosSesion", DatosSesion::class.java)!!.usuario.username)
    }

    @Test
    fun theFingerprintIconOffersToSwitchBiometricsOn() {
        Shadow.extract<ShadowBiometricManager>(contexto.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        hastaIniciarSesion()
        pausa()
        // The end icon of the password field is the fingerprint icon, and clicking it opens the
        // dialog for turning biometrics on.
        vista<TextInputLayout>(R.id.loginIniciarSesionTextLayoutPassword).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        looper.idle()
        val activar = dialogo("IniciarSesionFragment:dialog_activar_bio_auth")!!.dialog!!
        activar.findViewById<View>(R.id.switchDialogActivarBioAuth).performClick()
        activar.findViewById<View>(R.id.botonAceptarDialogActivarBioAuth).performClick()
        looper.idle()
        // Turned on from this dialog without logging in, the state becomes
        // ACTIVA_SIN_CREDENCIALES, not the state reached after the enrolling login.
        assertEquals(BioAuthHelper.Estado.ACTIVA_SIN_CREDENCIALES, BioAuthHelper.getEstado(contexto))
    }

    /**
     * Collects the text of every TextView under a view, depth first and in child order. Other
     * kinds of view add nothing.
     */
    private fun textos(vista: View): List<String> = when (vista) {
        is TextView -> listOf(vista.text.toString())
        is android.view.ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theQuickBalanceShowsTheAccountsWithoutLoggingInAndThenMakesTheUserWait() {
        // The user's single account gets an available balance of 321.50 before the screen opens.
        sesion.servidor.estado.cuentas.getValue(sesion.cliente.username).single().disponible = BigDecimal("321.50")
        abrir()
        tocar(R.id.loginMainBotonConsultarSaldo)
        val tag = "LoginMainFragment:consultar_saldo_dialog"
        esperar("los saldos") { dialogo(tag) != null }
        val lista = dialogo(tag)!!.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewCuentasConsultaSaldo)
        // The dialog's list is measured and laid out by hand so its adapter binds rows whose text
        // can then be read.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 1000)
        // 321.50 appears as "Bs. 321,50" with a decimal comma, and the account number is masked
        // down to its last four digits.
        assertEquals(listOf("Cuenta Corriente ****0042", "Bs. 321,50"), textos(lista))
        // The balance query does not open a session for the user at the server.
        assertFalse(sesion.servidor.estado.sesiones.containsKey(sesion.cliente.username))

        (dialogo(tag)!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the dialog closes, a second query right away is refused with a message to wait 10
        // seconds.
        looper.idle()
        tocar(R.id.loginMainBotonConsultarSaldo)
        assertEquals("Espere 10 segundos para consultar de nuevo", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun afterATimeoutLoginClosesTheSessionAtTheBankAndSaysWhy() {
        // The server holds a session for this device, so its removal can be seen.
        sesion.servidor.estado.sesiones[sesion.cliente.username] = SAMFToken.getSAMFToken().generarCodigoDispositivo(contexto)
        // Both extras are passed: one makes the screen close the session at the server, the other
        // makes it explain the time-out.
        abrir(Intent(contexto, LoginActivity::class.java).putExtra("cierrePorTimeout", true).putExtra("enviarCierreDeSesion", true))
        esperar("el cierre remoto") { !sesion.servidor.estado.sesiones.containsKey(sesion.cliente.username) }
        // The notice is found with the activity's own tag constant on the top-level fragment
        // manager.
        val aviso = actividad.supportFragmentManager.findFragmentByTag(LoginActivity.dialogTimeoutTag) as DialogFragment
        assertEquals("Tu sesión se cerró por inactividad. Inicia sesión nuevamente.",
            (aviso.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(R.id.loginMainFragment, destino())
    }

    @Test
    fun theFingerprintIconShowsTheBiometricStateAndExplainsItOnALongPress() {
        Shadow.extract<ShadowBiometricManager>(contexto.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        BioAuthHelper.setEnabled(contexto, true)
        hastaIniciarSesion()
        val campo = vista<TextInputLayout>(R.id.loginIniciarSesionTextLayoutPassword)
        val icono = campo.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        // The tint is read from the private endIconTintList of the layout's endLayout field, and
        // only its default colour is compared.
        val tinte = { ReflectionHelpers.getField<android.content.res.ColorStateList>(ReflectionHelpers.getField(campo, "endLayout"), "endIconTintList").defaultColor }
        // With biometrics enabled but no credentials stored, the icon takes the colour resource
        // for that state, and a long press asks the user to log in with the password.
        assertEquals(contexto.getColor(R.color.banescoTarjetaAmarillo31a70), tinte())
        icono.performLongClick()
        assertEquals("Entre con su contraseña para activar la huella", ShadowToast.getTextOfLatestToast())

        // The change is picked up without reopening the screen, in both the tint and the
        // long-press message.
        BioAuthHelper.setEnabled(contexto, false)
        assertEquals(contexto.getColorStateList(R.color.icono_huella).defaultColor, tinte())
        icono.performLongClick()
        assertEquals("La autenticación biométrica está desactivada", ShadowToast.getTextOfLatestToast())
    }

    /** What the page itself would post through the "Android" bridge, on the WebView's own thread. */
    private fun laPaginaDice(web: WebView, mensaje: String) {
        // This is the object the screen registered under the JavaScript name Android.
        val puente = shadowOf(web).getJavascriptInterface("Android") as JavascriptBridge
        // On a device, JavaScript interface methods run on a WebView thread rather than the main
        // thread, so the call is made from a separate thread. join waits for it, and idling then
        // runs what it posted.
        thread { puente.receiveMessage("{\"message\":\"$mensaje\"}") }.join()
        looper.idle()
    }

    @Test
    fun theVirtualAssistantOpensItsPageAndClosesWhenThePageAsks() {
        abrir()
        tocar(R.id.loginMainBotonAsistenteVirtual)
        assertEquals(R.id.asistenteVirtualFragment, destino())
        val web = vista<WebView>(R.id.webView)
        // The assistant's address comes from a string resource and is loaded unchanged.
        assertEquals(contexto.getString(R.string.ruta_asistente_virtual), shadowOf(web).lastLoadedUrl)
        laPaginaDice(web, "close-chatbot-window")
        assertEquals(R.id.loginMainFragment, destino())
    }

    @Test
    fun anAssistantPageThatDoesNotLoadInTimeGoesBackWithAMessage() {
        abrir()
        tocar(R.id.loginMainBotonAsistenteVirtual)
        val web = vista<WebView>(R.id.webView)
        // After onLoadResource is reported for the page, the main looper's clock moves ahead by
        // exactly timeout_ms with no real waiting. The screen must then go back and show its error
        // dialog.
        web.webViewClient.onLoadResource(web, contexto.getString(R.string.ruta_asistente_virtual))
        looper.idleFor(Duration.ofMillis(contexto.resources.getInteger(R.integer.timeout_ms).toLong()))
        assertEquals(R.id.loginMainFragment, destino())
        assertTrue(dialogo("AsistenteVirtualFragment:error_asistente_virtual") != null)
    }

    @Test
    fun thePaymentsSuiteOpensWithTheBanksTicketAndEndsWhenThePageSaysSo() {
        abrir()
        tocar(R.id.loginMainBotonSuiteDePagos)
        assertEquals(R.id.suiteDePagosFragment, destino())
        val web = vista<WebView>(R.id.webView)
        // The page is loaded only once the server has issued a ticket, so the test waits for a URL
        // to appear.
        esperar("la página de la suite") { shadowOf(web).lastLoadedUrl != null }
        // The ticket is the last path segment. The URL must be the suite address plus that ticket,
        // and the server must have issued the ticket for this user.
        val ticket = shadowOf(web).lastLoadedUrl.substringAfterLast('/')
        assertEquals(contexto.getString(R.string.ruta_suite_de_pagos) + "/" + ticket, shadowOf(web).lastLoadedUrl)
        assertEquals(sesion.cliente.username, sesion.servidor.estado.ticketsSuite[ticket])
        laPaginaDice(web, "suite-de-pagos-fin")
        assertEquals(R.id.loginMainFragment, destino())
    }
}
