package net.gardaro.samfpagomovil.activacion

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.data.SamfServidorPrueba
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputLayout
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.LoginActivity
import net.welsarel.samfmobile.SAMFToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import samfserver.Cliente
import samfserver.SamfServidor

/** The activation of a new device, from the launcher through the SAMF server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ActivacionTest {
    private lateinit var servidor: SamfServidor
    private lateinit var cliente: Cliente
    /**
     * Replaced in abrir and when the activity is recreated, so actividad always means the latest
     * controller's activity.
     */
    private lateinit var control: ActivityController<ActivacionActivity>
    private val actividad get() = control.get()
    private val contexto: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Running this looper delivers work that the app posted to the main thread, including results
     * from background requests.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun iniciar() {
        // On a device one Application lives for the process; here each test has its own, so the
        // AndroidViewModel factory that keeps the first one is dropped.
        reiniciarFabricaDeViewModels()
        servidor = SamfServidorPrueba.iniciar()
        // A fresh customer per test, so earlier tests' activations on the same server state cannot
        // interfere.
        cliente = SamfServidorPrueba.nuevoCliente(servidor)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS_PERMISO)
        // consentimiento lives in a companion object that outlasts a single test, so it is reset
        // before each one.
        PlayServicesSms.consentimiento = false
    }

    /**
     * Play services' SMS client on the phone: it tells which of its two APIs the app started (a
     * shadow named in robolectric.properties, so that every test class keeps one sandbox).
     */
    @Implements(SmsRetriever::class)
    class PlayServicesSms {
        companion object {
            var consentimiento = false
            @JvmStatic @Implementation
            fun getClient(context: Context): SmsRetrieverClient = object : SmsRetrieverClient(context) {
                override fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
                // Only this User Consent call sets the flag; startSmsRetriever leaves it
                // untouched, which lets entregarSms tell the two APIs apart.
                override fun startSmsUserConsent(remitente: String?): Task<Void> = Tasks.forResult<Void>(null).also { consentimiento = true }
            }
        }
    }

    /** Opens the app from the launcher, which sends a device that is not activated on to here. */
    private fun abrir(): ActivacionActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val siguiente = shadowOf(login).nextStartedActivity
        // On a device that is not activated, LoginActivity must hand on to ActivacionActivity.
        assertEquals(ActivacionActivity::class.java.name, siguiente.component?.className)
        // Built from the intent LoginActivity started, so the activity gets whatever extras the
        // launcher put in it.
        control = Robolectric.buildActivity(ActivacionActivity::class.java, siguiente).setup()
        return actividad
    }

    private fun esperar(que: String, condicion: () -> Boolean) {
        // Gives up after 15 s.
        val fin = System.currentTimeMillis() + 15_000
        while (true) {
            // Idling comes before each check, so a condition that is already met returns without
            // sleeping.
            looper.idle()
            if (condicion()) return
            // On timeout, check throws IllegalStateException naming what was awaited.
            check(System.currentTimeMillis() < fin) { "no se llegó a: $que" }
            Thread.sleep(20)
        }
    }

    /**
     * Null when the nav controller has no current destination.
     */
    private fun destino() = actividad.findNavController(R.id.content_activacion).currentDestination?.id
    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)
    /** A user's pause between taps (the app ignores a tap within 500 ms of the one before). */
    private fun pausa() = Thread.sleep(520)
    private fun tocar(id: Int) {
        // The pause comes first, so back-to-back taps are never dropped as repeats.
        pausa()
        vista<View>(id).performClick()
        // Runs the work that the click posted before the caller asserts.
        looper.idle()
    }
    /**
     * Only sets the text; nothing is submitted until a button is tapped.
     */
    private fun escribir(id: Int, texto: String) = vista<EditText>(id).setText(texto)
    private fun errorDe(id: Int) = vista<TextInputLayout>(id).error?.toString()
    /**
     * Null when no fragment has the tag; tags are the fragment's class name, a colon and the
     * dialog's key.
     */
    private fun dialogo(tag: String) = actividad.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun mensajeDe(tag: String) =
        (dialogo(tag)!!.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun cerrarDialogo(tag: String) {
        dialogo(tag)!!.dismiss()
        // Idling lets the dismissal finish before the next step.
        looper.idle()
    }
    /**
     * The timeout message names the screen by its resource entry name.
     */
    private fun esperarPantalla(id: Int) = esperar(actividad.resources.getResourceEntryName(id)) { destino() == id }

    private fun hastaTerminos() {
        abrir()
        tocar(R.id.activacionBienvenidaBotonContinuar)
        esperarPantalla(R.id.activacionEULAFragment)
    }

    private fun hastaLogin() {
        hastaTerminos()
        tocar(R.id.activacionEULASwitchTerminosYCondiciones)
        tocar(R.id.activacionEULABotonAceptar)
        esperarPantalla(R.id.activacionOnlineLoginFragment)
    }

    private fun preguntas() = vista<RecyclerView>(R.id.activacionOnlinePreguntasDeSeguridadRecyclerViewPreguntas)
    /**
     * getChildAt only sees rows that are laid out, so this relies on hastaPreguntas having waited
     * for both rows.
     */
    private fun respuesta(i: Int) = preguntas().getChildAt(i).findViewById<EditText>(R.id.preguntaDeSeguridadField)

    private fun hastaPreguntas() {
        hastaLogin()
        escribir(R.id.activacionOnlineLoginTextFieldUsuario, cliente.username)
        tocar(R.id.activacionOnlineLoginBotonRegistrar)
        // Two rows match the two questions nuevoCliente registers.
        esperar("las preguntas") { destino() == R.id.activacionOnlinePreguntasDeSeguridadFragment && preguntas().childCount == 2 }
    }

    private fun responder(vararg respuestas: String) {
        // Answers fill rows by index; rows beyond the answers given keep their text.
        respuestas.forEachIndexed { i, r -> respuesta(i).setText(r) }
        tocar(R.id.activacionOnlinePreguntasDeSeguridadBotonAceptar)
    }

    /** Up to the code screen, once the bank sent the SMS; answers the SMS's text. */
    private fun hastaClave(): String {
        // Counted first, so only an SMS sent after this point satisfies the wait below.
        val enviados = servidor.estado.mensajesSms.size
        hastaPreguntas()
        // "azul" differs from the registered "Azul" only by case, and the flow is still expected
        // to reach the code screen.
        responder("azul", "Bolivar")
        // The SMS is on the server before the app has the code's timestamp: wait for its answer too.
        esperar("el SMS") {
            // Also waits for the progress view to hide, so the app has finished handling the
            // server's answer.
            destino() == R.id.activacionOnlineCodigoOTPFragment && servidor.estado.mensajesSms.size > enviados &&
                vista<View>(R.id.progress_activacion).visibility != View.VISIBLE
        }
        // The second element of the last pair is the SMS text.
        return servidor.estado.mensajesSms.last().second
    }

    /**
     * The first run of six digits in the SMS; the !! fails the test if there is none.
     */
    private fun claveDe(sms: String) = Regex("\\d{6}").find(sms)!!.value
    /**
     * The code view's first child is expected to be the EditText the user types into.
     */
    private fun campoClave() = vista<ViewGroup>(R.id.activacionOnlineOTPTextView).getChildAt(0) as EditText

    /** The system's SMS User Consent: the broadcast, the consent screen, and the user's "allow". */
    private fun entregarSms(texto: String) {
        // The bank's SMS has no app hash: only the User Consent API hands it to the app.
        assertTrue("the app listens through the SMS User Consent API", PlayServicesSms.consentimiento)
        pausa()
        val consentimiento = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        // Stands in for the system broadcast: a success status plus a consent intent for the app
        // to launch.
        actividad.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consentimiento)
        )
        looper.idle()
        // The app must start the consent intent for a result.
        val pantalla = shadowOf(actividad).nextStartedActivityForResult
        assertEquals(consentimiento.action, pantalla.intent.action)
        // Answers as if the user allowed it, with the SMS text in the result extras.
        shadowOf(actividad).receiveResult(pantalla.intent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, texto))
        looper.idle()
    }

    /**
     * Null when no final code is stored in the activation preferences.
     */
    private fun codigoPendiente() = contexto.getSharedPreferences(ActivacionActivity.PREFS_NAME, 0)
        .getString(ActivacionActivity.EXTRA_CODIGO_FINAL_KEY, null)

    /**
     * The device counts as activated once the SAMF token shows a non-empty licence.
     */
    private fun activado() = SAMFToken.getSAMFToken().mostrarLicencia(contexto).isNotEmpty()

    @Test
    fun theTermsOfBothServicesAreRead() {
        hastaTerminos()
        tocar(R.id.activacionEULABotonLeerBancaMovil)
        val bancaMovil = dialogo("ActivacionEULAFragment:dialog_eula_banca_movil")!!.dialog!!
        assertEquals("Condiciones de uso de la banca móvil", bancaMovil.findViewById<TextView>(R.id.dialogBanescoTitulo).text.toString())
        pausa()
        // Closes the first terms dialog before the second one is opened.
        bancaMovil.findViewById<View>(R.id.botonAceptarDialogBanesco).performClick()
        looper.idle()
        tocar(R.id.activacionEULABotonLeerTalneTor)
        val pagoMovil = dialogo("ActivacionEULAFragment:dialog_eula_pago_movil")!!.dialog!!
        assertEquals("Condiciones de uso del pago móvil", pagoMovil.findViewById<TextView>(R.id.dialogBanescoTitulo).text.toString())
    }

    @Test
    fun theTermsMustBeTickedBeforeGoingOn() {
        hastaTerminos()
        // performClick runs the listener even on a disabled view, so the tap below still reaches
        // the app's own check.
        assertFalse(vista<View>(R.id.activacionEULABotonAceptar).isEnabled)
        tocar(R.id.activacionEULABotonAceptar)
        assertEquals(
            "Debes aceptar los términos y condiciones para continuar.",
            mensajeDe("ActivacionEULAFragment:error_activacion_aceptar_eula")
        )
        assertEquals(R.id.activacionEULAFragment, destino())
        cerrarDialogo("ActivacionEULAFragment:error_activacion_aceptar_eula")
        tocar(R.id.activacionEULASwitchTerminosYCondiciones)
        assertTrue(vista<View>(R.id.activacionEULABotonAceptar).isEnabled)
        tocar(R.id.activacionEULABotonAceptar)
        esperarPantalla(R.id.activacionOnlineLoginFragment)
    }

    @Test
    fun theUserFieldIsCheckedAndAnUnknownUserIsRefusedByTheBank() {
        hastaLogin()
        val campo = R.id.activacionOnlineLoginTextFieldUsuario
        val layout = R.id.activacionOnlineLoginTextLayoutUsuario
        tocar(R.id.activacionOnlineLoginBotonRegistrar)
        assertEquals("Ingresa tu usuario.", errorDe(layout))
        escribir(campo, "ana;rivas")
        tocar(R.id.activacionOnlineLoginBotonRegistrar)
        assertEquals("El usuario tiene caracteres no permitidos.", errorDe(layout))
        // One character over usuario_len, which triggers the length message.
        escribir(campo, "a".repeat(actividad.resources.getInteger(R.integer.usuario_len) + 1))
        tocar(R.id.activacionOnlineLoginBotonRegistrar)
        assertEquals("El usuario tiene más de ${actividad.resources.getInteger(R.integer.usuario_len)} caracteres.", errorDe(layout))

        escribir(campo, "nadie.registrado")
        tocar(R.id.activacionOnlineLoginBotonRegistrar)
        // The name passes every local check, so any refusal can only come from the bank, as a
        // dialog.
        assertNull(errorDe(layout))
        esperar("el error del banco") { dialogo("ActivacionOnlineLoginFragment:error_login_activacion") != null }
        assertTrue(mensajeDe("ActivacionOnlineLoginFragment:error_login_activacion").startsWith("El usuario no está registrado."))
        assertEquals(R.id.activacionOnlineLoginFragment, destino())
    }

    @Test
    fun theCustomersQuestionsAreAnsweredAndWrongAnswersRefused() {
        hastaPreguntas()
        assertEquals("¿Color favorito?", preguntas().getChildAt(0).findViewById<TextView>(R.id.preguntaDeSeguridadTextoPregunta).text.toString())
        responder("", "Bolivar")
        assertEquals("Ingresa la respuesta.", preguntas().getChildAt(0).findViewById<TextInputLayout>(R.id.preguntaDeSeguridadLayout).error?.toString())
        responder("Rojo", "Bolivar")
        esperar("el error del banco") { dialogo("ActivacionOnlinePreguntasDeSeguridadFragment:error_validar_preguntas_seguridad") != null }
        assertTrue(mensajeDe("ActivacionOnlinePreguntasDeSeguridadFragment:error_validar_preguntas_seguridad").startsWith("Las respuestas de seguridad no son correctas."))
        // After the bank refuses, the first answer field is cleared.
        assertEquals("", respuesta(0).text.toString())
        cerrarDialogo("ActivacionOnlinePreguntasDeSeguridadFragment:error_validar_preguntas_seguridad")
        responder("azul", "Bolivar")
        esperarPantalla(R.id.activacionOnlineCodigoOTPFragment)
    }

    @Test
    fun anElectronicPaymentCustomerGetsEachQuestionToAnswer() {
        // The name is "pe" plus up to 9 digits, at most 11 characters; the questions are reused
        // and only codigoPE is added.
        cliente = Cliente("pe${System.nanoTime() % 1_000_000_000}", "ANA RIVAS", "V5555", "04141112233", "Clave.123",
            cliente.preguntas, codigoPE = "PE0001").also { servidor.estado.agregar(it) }
        hastaPreguntas()
        assertEquals("¿Nombre de su escuela?", preguntas().getChildAt(1).findViewById<TextView>(R.id.preguntaDeSeguridadTextoPregunta).text.toString())
        responder("azul", "Bolivar")
        esperarPantalla(R.id.activacionOnlineCodigoOTPFragment)
    }

    @Test
    fun theCodeIsReadFromTheSmsAndTheDeviceIsActivated() {
        val sms = hastaClave()
        entregarSms(sms)
        esperarPantalla(R.id.activacionOnlineExitosaFragment)
        assertTrue(activado())
        assertNull(codigoPendiente())
        // The server records the device under the code the SAMF token derives from this context.
        assertNotNull(servidor.estado.dispositivos[SAMFToken.getSAMFToken().generarCodigoDispositivo(contexto)])
        assertTrue(vista<TextView>(R.id.activacionOnlineExitosaTitulo).text.toString().contains(cliente.nombreCompleto))
    }

    @Test
    fun anActivationLeftForAnotherAppAtTheCodeGoesOnWhenTheUserComesBack() {
        hastaClave()
        val enviados = servidor.estado.mensajesSms.size
        // Android keeps the state of the activity the user left, and may end the process meanwhile;
        // back in it, the app asks for the code again.
        val estado = Bundle()
        // Saving state and then destroying stands in for Android ending the process while the user
        // is elsewhere.
        control.pause().stop().saveInstanceState(estado).destroy()
        // The same intent and the saved bundle bring the activity back as Android would.
        control = Robolectric.buildActivity(ActivacionActivity::class.java, control.intent).setup(estado)
        // A new SMS shows that the app requested the code again.
        esperar("el nuevo SMS") {
            destino() == R.id.activacionOnlineCodigoOTPFragment && servidor.estado.mensajesSms.size > enviados &&
                vista<View>(R.id.progress_activacion).visibility != View.VISIBLE
        }
        entregarSms(servidor.estado.mensajesSms.last().second)
        esperarPantalla(R.id.activacionOnlineExitosaFragment)
        assertTrue(activado())
    }

    @Test
    fun afterTheActivationTheLauncherShowsTheLoginHome() {
        entregarSms(hastaClave())
        esperarPantalla(R.id.activacionOnlineExitosaFragment)
        tocar(R.id.activacionOnlineExitosaBotonContinuar)
        val siguiente = shadowOf(actividad).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, siguiente.component?.className)
        assertTrue(actividad.isFinishing)
        // Built from the intent the success screen started, after it finished itself.
        val login = Robolectric.buildActivity(LoginActivity::class.java, siguiente).setup().get()
        assertEquals(R.id.loginMainFragment, login.navController.currentDestination?.id)
    }

    @Test
    fun aTypedCodeIsCheckedAndAWrongOrExpiredOneRefused() {
        val clave = claveDe(hastaClave())
        val error = vista<TextView>(R.id.activacionOnlineCodigoOTPError)
        tocar(R.id.activacionOnlineCodigoOTPBotonAceptar)
        assertEquals("Ingresa la clave.", error.text.toString())
        campoClave().setText("12a")
        tocar(R.id.activacionOnlineCodigoOTPBotonAceptar)
        assertEquals("La clave debe tener solo números.", error.text.toString())

        // The code plus one, wrapped to six digits: "123456" becomes "123457", and "999999"
        // becomes "000000".
        val otra = ((clave.toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        pausa()
        // No button is tapped: a full code typed into the field is submitted on its own.
        campoClave().setText(otra)
        esperar("el error del banco") { dialogo("ActivacionOnlineCodigoOTPFragment:error_validar_clave_operaciones_especiales") != null }
        assertTrue(mensajeDe("ActivacionOnlineCodigoOTPFragment:error_validar_clave_operaciones_especiales").startsWith("La clave no es correcta."))
        // A refused code empties the field.
        assertEquals("", campoClave().text.toString())
        cerrarDialogo("ActivacionOnlineCodigoOTPFragment:error_validar_clave_operaciones_especiales")

        // 1 ms past the validity, measured from now.
        val vencida = System.currentTimeMillis() + servidor.estado.vigenciaClaveMs + 1
        servidor.estado.reloj = { vencida }
        try {
            pausa()
            campoClave().setText(clave)
            esperar("el error del banco") { dialogo("ActivacionOnlineCodigoOTPFragment:error_validar_clave_operaciones_especiales") != null }
            assertTrue(mensajeDe("ActivacionOnlineCodigoOTPFragment:error_validar_clave_operaciones_especiales").startsWith("La clave está vencida."))
        } finally {
            // Restored even if an assertion fails, so the server clock is real again.
            servidor.estado.reloj = System::currentTimeMillis
        }
        assertEquals(R.id.activacionOnlineCodigoOTPFragment, destino())
        // Neither refusal activates the device.
        assertFalse(activado())
    }

    @Test
    fun anInterruptedActivationIsResumedFromTheLauncher() {
        val clave = claveDe(hastaClave())
        pausa()
        campoClave().setText(clave)
        // getValue throws if the server holds no activation for this customer.
        val activacion = servidor.estado.activaciones.getValue(cliente.username)
        val fin = System.currentTimeMillis() + 15_000
        // Polls a server-side flag directly; the main looper is not needed for this.
        while (!activacion.claveValidada) {
            check(System.currentTimeMillis() < fin) { "no se validó la clave" }
            Thread.sleep(5)
        }
        // The bank holds the activation request until the app has gone to the background; the
        // app is then closed with the token made but not yet confirmed: its final code stays.
        synchronized(servidor.estado) {
            // While the lock is held, the app can reach the pending screen and go to the
            // background, but the server cannot answer.
            esperarPantalla(R.id.activacionOnlinePendienteFragment)
            control.pause().stop()
        }
        // Once the lock is released, the server answers and the app stores the final code it has
        // not yet confirmed.
        esperar("el código final") { codigoPendiente() != null }
        control.destroy()
        // Already activated even though the final code is still pending.
        assertTrue(activado())

        abrir()
        // Opened again, the app resumes straight to success and clears the pending code.
        esperarPantalla(R.id.activacionOnlineExitosaFragment)
        assertNull(codigoPendiente())
        assertTrue(activado())
    }

    @Test
    fun theProgressShowsWhileTheBankAnswersAndBackIsIgnoredMeanwhile() {
        hastaLogin()
        escribir(R.id.activacionOnlineLoginTextFieldUsuario, cliente.username)
        val progreso = vista<View>(R.id.progress_activacion)
        // Holding the lock delays the server's answer, so the progress state can be checked.
        synchronized(servidor.estado) {
            tocar(R.id.activacionOnlineLoginBotonRegistrar)
            assertEquals(View.VISIBLE, progreso.visibility)
            assertEquals("Autenticando…", vista<TextView>(R.id.textoProgressView).text.toString())
            // Back pressed during the request must leave the screen where it is.
            actividad.onBackPressedDispatcher.onBackPressed()
            looper.idle()
            assertEquals(R.id.activacionOnlineLoginFragment, destino())
        }
        esperar("las preguntas") { destino() == R.id.activacionOnlinePreguntasDeSeguridadFragment && progreso.visibility != View.VISIBLE }
        // Once the answer has arrived, back works again and returns to the login screen.
        actividad.onBackPressedDispatcher.onBackPressed()
        looper.idle()
        assertEquals(R.id.activacionOnlineLoginFragment, destino())
    }

    private companion object {
        /**
         * The permission granted in iniciar.
         */
        const val SMS_PERMISO = "com.google.android.gms.auth.api.phone.permission.SEND"
    }
}
