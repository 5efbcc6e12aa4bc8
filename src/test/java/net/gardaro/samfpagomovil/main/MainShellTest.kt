/*
 * Drives MainActivity under Robolectric through entry, bottom-bar navigation, dialogs, logout,
 * loss of network and inactivity timeouts. A test either builds the session by hand with abrir, or
 * uses controlConSesion with a SesionPrueba so that logout and session checks reach a server
 * running in the same process. abrir puts the session state and consolidated data on the
 * application and passes a DatosSesion in the intent extras under "datosSesion". After each start
 * or tap the main looper is idled, so posted work and fragment transactions finish before the
 * assertions. Tests waiting for a reply from another thread poll with esperar.
 */
package net.gardaro.samfpagomovil.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Comando
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.MenuNavegacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.ParametrosPasskey
import net.gardaro.samfpagomovil.comun.model.TreeNode
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import androidx.core.os.BundleCompat
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import org.junit.Test
import java.time.Duration
import timeout.TimeoutActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen, entered as login hands over to it: the session in the application, the
 * arguments in the intent.
 */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    /**
     * Robolectric starts a new Application for each test, but AndroidViewModelFactory keeps the
     * first one in a static field; the view models must see this test's.
     */
    @Before
    fun fabricaDeViewModelsDeEstaPrueba() {
        reiniciarFabricaDeViewModels()
    }

    /**
     * Builds a tree with a root item and one active child per name given. With no names the root
     * has no children, so entries gated on the menu, such as P2P, stay off.
     */
    private fun menu(vararg activas: String): MenuNavegacion {
        val raiz = TreeNode(MenuNavegacion.Item("root", true))
        activas.forEach { raiz.children.add(TreeNode(MenuNavegacion.Item(it, true))) }
        return MenuNavegacion(raiz)
    }

    /**
     * Before launch the application is set to INICIANDO with one VES consolidated entry, because
     * main reads that data from the application rather than from the intent. The commands are
     * stored under BANCA_MOVIL_NACIONAL. The 3 among the numeric arguments equals the badge count
     * asserted in notificaciones_laInsigniaMuestraLasNoLeidas;
     * sinLaSesionEnLaAplicacion_vuelveAlLogin passes 0 there instead.
     */
    private fun abrir(
        invitado: Boolean = false,
        menu: MenuNavegacion = menu(),
        comandos: List<Comando> = emptyList(),
    ): MainActivity {
        val app = RuntimeEnvironment.getApplication() as SAMFApplication
        val consolidados = listOf(ConsolidadoMoneda(Moneda("VES"), emptyList()))
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        app.datos = consolidados
        val usuario = Usuario("pedrop", "Pedro Perez", Identificacion("V12345678"), "04141234567", isInvitado = invitado)
        val sesion = DatosSesion(usuario, emptyList(), emptyList(), menu, mapOf(TipoServicio.BANCA_MOVIL_NACIONAL to comandos),
            "", 90, 5, 3, ParametrosPasskey(false, false, false))
        val intent = Intent(app, MainActivity::class.java).putExtras(bundleOf("datosSesion" to sesion))
        // setup() runs create, start, resume and visible. The idle afterwards lets navigation and
        // observers posted during startup run before the activity is returned.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Opens main as login does after a password login at the server stand-in. */
    private fun abrirConSesion(prueba: SesionPrueba): MainActivity = controlConSesion(prueba).get()

    /**
     * Returns the controller rather than the activity, so a test can call recreate() on it and
     * then take the new instance with get().
     */
    private fun controlConSesion(prueba: SesionPrueba): ActivityController<MainActivity> {
        val intent = prueba.intentDeMain()
        val control = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return control
    }

    @Test
    fun recrear_restauraLaSesionYElInicio() {
        val prueba = SesionPrueba()
        val control = controlConSesion(prueba)
        // recreate destroys the activity and rebuilds it from saved state. The assertions then
        // check that the start destination, the visible bottom bar and the same username all come
        // back.
        control.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = control.get()
        assertEquals(R.id.cuentasProductosFragment, activity.destino())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mainBottomNavigation).visibility)
        assertEquals(prueba.cliente.username, activity.getViewModel().sesionDatos().usuario.username)
    }

    /**
     * A click only posts navigation and menu work; idling the looper makes its result observable
     * at once.
     */
    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Destination id of the NavController hosted in content_main, or null while the graph has
     * none.
     */
    private fun MainActivity.destino() = Navigation.findNavController(this, R.id.content_main).currentDestination?.id

    @Test
    fun entrar_muestraLaBarraNacional_pagoMovilSoloConP2P() {
        // With the default empty menu the pago móvil entry is hidden and service payments stay
        // visible; a second activity opened with a "P2P" item shows pago móvil.
        val sinP2P = abrir()
        val barra = sinP2P.findViewById<BottomNavigationView>(R.id.mainBottomNavigation)
        assertEquals(View.VISIBLE, barra.visibility)
        assertEquals(View.GONE, sinP2P.findViewById<View>(R.id.monedaExtranjeraBottomNavigation).visibility)
        assertFalse(barra.menu.findItem(R.id.submenu_pago_movil).isVisible)
        assertTrue(barra.menu.findItem(R.id.submenu_pago_servicios).isVisible)

        val conP2P = abrir(menu = menu("P2P"))
        assertTrue(conP2P.findViewById<BottomNavigationView>(R.id.mainBottomNavigation).menu.findItem(R.id.submenu_pago_movil).isVisible)
    }

    @Test
    fun pagoDeServicios_abreLaCuadriculaDeServicios() {
        val activity = abrir()
        activity.tap(R.id.submenu_pago_servicios)
        // Looks the selector dialog up by the tag it is added under; the cast fails the test if
        // the tap shows a different fragment.
        val dialogo = activity.supportFragmentManager.findFragmentByTag("b0:selector_elementos_menu_tag") as DialogFragment
        val lista = dialogo.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewElementosMenu)
        assertEquals(9, lista.adapter!!.itemCount) // the nine providers, Inter included (menu_pago_servicios_inter)
    }

    @Test
    fun servicioConComandoInactivo_muestraElMensajeYNoNavega() {
        // The test treats the command for this provider's method as inactive, carrying the message
        // that must later appear in a dialog.
        val cantv = PagoServicio.Tipo.CANTV.metodo
        val activity = abrir(comandos = listOf(Comando(TipoServicio.BANCA_MOVIL_NACIONAL, cantv, false, true, "CANTV no está disponible")))
        activity.tap(R.id.submenu_pago_servicios)
        val dialogo = activity.supportFragmentManager.findFragmentByTag("b0:selector_elementos_menu_tag") as DialogFragment
        val lista = dialogo.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewElementosMenu)
        // A RecyclerView binds no rows until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null. Position 1 is the second provider, the
        // one with the inactive command.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        lista.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.elementoMenuBackground).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Staying on cuentasProductosFragment shows that the tap did not navigate. The fragment
        // tagged with the method name, and the dialog's text, show that the command's message was
        // displayed instead.
        assertEquals(R.id.cuentasProductosFragment, activity.destino())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("BancaMovilActivityViewModel:comando_inactivo_$cantv"))
        assertTrue(textos(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("CANTV no está disponible") })
    }

    /**
     * Collects the text of every TextView under a view, depth first; other leaf views add nothing.
     * A layout holding TextViews "A" and "" yields ["A", ""], which callers may filter for empty
     * strings.
     */
    private fun textos(vista: View): List<String> = when (vista) {
        is TextView -> listOf(vista.text.toString())
        is android.view.ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun transferencias_abreElMenuEmergente() {
        val activity = abrir()
        activity.tap(R.id.submenu_transferencias)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mainMenuBlock).visibility)
    }

    @Test
    fun mas_abreSusOpciones_sinCobrosParaInvitados() {
        val activity = abrir()
        activity.tap(R.id.menuMasFragment)
        assertEquals(R.id.menuMasFragment, activity.destino())
        // The destination fragment is the primary navigation fragment of the NavHost in
        // content_main; it is cast to a preference screen so its categories can be looked up by
        // key.
        val mas = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        assertTrue(mas.findPreference<androidx.preference.Preference>(activity.getString(R.string.pref_mas_categoria_cobros_key))!!.isVisible)
        // Llave Banesco only when the session's passkey parameters enable it.
        assertFalse(mas.findPreference<androidx.preference.Preference>(activity.getString(R.string.pref_mas_categoria_llave_banesco_key))!!.isVisible)

        // A guest session hides the collections category that a regular user sees.
        val invitado = abrir(invitado = true)
        invitado.tap(R.id.menuMasFragment)
        val masInvitado = invitado.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        assertFalse(masInvitado.findPreference<androidx.preference.Preference>(invitado.getString(R.string.pref_mas_categoria_cobros_key))!!.isVisible)
    }

    @Test
    fun notificaciones_laInsigniaMuestraLasNoLeidas() {
        val activity = abrir()
        // lazyCallbacks holds the notifications badge; its number must equal the count passed in
        // abrir's DatosSesion, and it must be visible.
        assertEquals(3, activity.lazyCallbacks.value.number)
        assertTrue(activity.lazyCallbacks.value.isVisible)
    }

    /**
     * The login that main's logout opens: on a phone it stands above main, not its task's root.
     * It closes the session at the bank (CSES) and shows its home.
     */
    private fun alLoginDeLaSalida(prueba: SesionPrueba, main: MainActivity) {
        // Logout must finish main and start LoginActivity. setIsTaskRoot(false) reproduces login
        // standing above main, as on a phone.
        assertTrue(main.isFinishing)
        val siguiente = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, siguiente.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, siguiente)
        shadowOf(login.get()).setIsTaskRoot(false)
        login.setup()
        // Polls until the server's session map no longer holds the username, which is when the
        // close request answered on another thread has been handled.
        esperar { !prueba.servidor.estado.sesiones.containsKey(prueba.cliente.username) }
        assertFalse(login.get().isFinishing)
        assertEquals(R.id.loginMainFragment, login.get().navController.currentDestination?.id)
    }

    @Test
    fun salir_confirmaCierraLaSesionYMuestraElLogin() {
        val prueba = SesionPrueba()
        val activity = abrirConSesion(prueba)
        // Triggers the options menu's exit item as a real selection would, which shows the
        // confirmation dialog.
        shadowOf(activity).clickMenuItem(R.id.menuSalir)
        val confirmacion = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.main_dialog_salir_texto), confirmacion.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirmacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        alLoginDeLaSalida(prueba, activity)
    }

    @Test
    fun sinRed_muestraElAvisoDeConexion() {
        val activity = abrir()
        val aviso = activity.findViewById<View>(R.id.errorConexionMainActivity)!!
        assertEquals(View.GONE, aviso.visibility)
        val conectividad = activity.getSystemService(ConnectivityManager::class.java)
        // Sends onLost for the active network to every registered callback. With no active
        // network, return@forEach skips the call and the banner stays hidden.
        shadowOf(conectividad).networkCallbacks.forEach { it.onLost(conectividad.activeNetwork ?: return@forEach) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, aviso.visibility)
    }

    @Test
    fun sinLaSesionEnLaAplicacion_vuelveAlLogin() {
        val app = RuntimeEnvironment.getApplication() as SAMFApplication
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        // The session state is INICIANDO while the data is null: the case in which main must hand
        // back to login, flagged as a timeout close.
        app.datos = null
        val usuario = Usuario("pedrop", "Pedro Perez", Identificacion("V12345678"), "04141234567")
        val sesion = DatosSesion(usuario, emptyList(), emptyList(), menu(), emptyMap(), "", 90, 5, 0, ParametrosPasskey(false, false, false))
        val intent = Intent(app, MainActivity::class.java).putExtras(bundleOf("datosSesion" to sesion))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Checked straight after setup, without idling: main finishes while it is still being
        // created.
        assertTrue(activity.isFinishing)
        val siguiente = shadowOf(app).nextStartedActivity
        assertEquals("net.gardaro.samfpagomovil.login.LoginActivity", siguiente.component!!.className)
        assertTrue(siguiente.getBooleanExtra("cierrePorTimeout", false))
    }

    /** Runs the main looper until [listo] holds (a request answers on another thread). */
    private fun esperar(listo: () -> Boolean) {
        // 600 rounds of at least 25 ms each give roughly 15 seconds before the final assertion,
        // which repeats the check and fails with the message.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (listo()) return
            Thread.sleep(25)
        }
        assertTrue("la condición no se cumplió a tiempo", listo())
    }

    @Test
    fun inactividad_avisaYContinuarExtiendeLaSesion() {
        val activity = abrirConSesion(SesionPrueba())
        val aviso = { activity.supportFragmentManager.findFragmentByTag(TimeoutActivity.dialogTag) as DialogFragment? }
        // The warning is due after the session time minus the warning time. One second before that
        // no dialog exists; two more seconds pass the threshold.
        val advertencia = activity.resources.getInteger(R.integer.tiempo_sesion_segundos) -
            activity.resources.getInteger(R.integer.tiempo_advertencia_sesion_segundos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(advertencia - 1L))
        assertNull(aviso())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Lets the button's half-second debounce window pass, so that the click is not ignored.
        Thread.sleep(600)
        aviso()!!.dialog!!.findViewById<View>(R.id.dialogAdvertenciaInactividadBotonContinuar).performClick()
        // Continue sends a request on another thread; the dialog is dismissed only after it
        // answers, and the state is then ACTIVA.
        esperar { aviso() == null }
        assertEquals(SAMFApplication.EstadoSesion.ACTIVA, (activity.application as SAMFApplication).estado)
    }

    @Test
    fun inactividad_alCierreVuelveAlLoginConElAviso() {
        val activity = abrirConSesion(SesionPrueba())
        // Idling one second past the whole session time lets the timeout close the session and
        // start login with cierrePorTimeout set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(activity.resources.getInteger(R.integer.tiempo_sesion_segundos) + 1L))
        val siguiente = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("net.gardaro.samfpagomovil.login.LoginActivity", siguiente.component!!.className)
        assertTrue(siguiente.getBooleanExtra("cierrePorTimeout", false))
        assertEquals(SAMFApplication.EstadoSesion.CERRADA, (activity.application as SAMFApplication).estado)
    }

    @Test
    fun sesionCerradaEnElBanco_alContinuarAbreLaPantallaDeError() {
        val prueba = SesionPrueba()
        val activity = abrirConSesion(prueba)
        // Another device takes the customer's session.
        prueba.servidor.estado.sesiones.remove(prueba.cliente.username)
        // Calls the timeout warning directly instead of idling through the session time.
        activity.onTimeoutWarning()
        shadowOf(Looper.getMainLooper()).idle()
        val aviso = activity.supportFragmentManager.findFragmentByTag(TimeoutActivity.dialogTag) as DialogFragment
        // The button ignores taps within half a second of the last one (DebouncedClickListener).
        Thread.sleep(600)
        aviso.dialog!!.findViewById<View>(R.id.dialogAdvertenciaInactividadBotonContinuar).performClick()
        val app = RuntimeEnvironment.getApplication()
        var siguiente: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the intent is kept in siguiente
        // as soon as it appears.
        esperar { siguiente = shadowOf(app).nextStartedActivity; siguiente != null }
        assertEquals("net.gardaro.samfpagomovil.error.ErrorActivity", siguiente!!.component!!.className)
        // The error screen receives the SAMFException as a parcelable extra, and its message must
        // be the expired-session string.
        val error = BundleCompat.getParcelable(siguiente!!.extras!!, "samfException", SAMFException::class.java)!!
        assertEquals(activity.getString(R.string.error_sesion_expirada), error.mensaje)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun atrasEnElInicio_preguntaYSiCierraLaSesion() {
        val prueba = SesionPrueba()
        val activity = abrirConSesion(prueba)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back on the start destination shows the exit dialog instead of finishing the activity.
        val dialogo = activity.supportFragmentManager.findFragmentByTag("l:salir_dialog_tag") as DialogFragment
        assertFalse(activity.isFinishing)
        // The buttons ignore taps within half a second of the last one (DebouncedClickListener).
        Thread.sleep(600)
        dialogo.dialog!!.findViewById<View>(R.id.dialogSalirBotonSi).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        alLoginDeLaSalida(prueba, activity)
    }

    @Test
    fun girarDuranteUnaConsulta_noLaTerminaEnLaPantallaDestruida() {
        val prueba = SesionPrueba()
        val control = controlConSesion(prueba)
        // Routes to the immediate transfer screen through the bottom bar's transfers item, using
        // whichever activity instance the controller currently holds.
        val abrirInmediata = { control.get().routeMenuDestination(R.id.transferenciaInmediataTitularOtroFragment,
            control.get().findViewById<BottomNavigationView>(R.id.mainBottomNavigation).menu.findItem(R.id.submenu_transferencias)) }
        // On a phone an exception that reaches the main thread closes the app.
        val caidas = mutableListOf<Throwable>()
        // The handler for this thread is replaced so that any exception is recorded rather than
        // lost; the finally block restores the previous handler.
        val previo = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> caidas += e }
        // The bank answers the banks (LBOI) only after the screen is rotated; the user asks again.
        try {
            // While this thread holds the lock on the server's state, a reply that needs that lock
            // cannot be produced. The first request is therefore still pending when recreate
            // destroys the first activity.
            synchronized(prueba.servidor.estado) {
                abrirInmediata()
                control.recreate()
            }
            abrirInmediata()
            esperar { control.get().destino() == R.id.transferenciaInmediataTitularOtroFragment }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = previo
        }
        // An empty list means the late reply reached neither the destroyed activity nor any code
        // that threw.
        assertEquals(emptyList<Throwable>(), caidas)
    }

    @Test
    fun pagoMovil_elMenuOfreceSoloLoQuePuedeAbrir() {
        val activity = abrir(menu = menu("P2P"))
        // The popup's content is read as text. Empty strings come from TextViews with no text and
        // are filtered out before comparing.
        activity.tap(R.id.submenu_pago_movil)
        // «Mi código QR» stays out while its screen is out of the build.
        assertEquals(listOf("Realizar pago", "Pagos frecuentes"), textos(shadowOf(activity.application).latestPopupWindow.contentView).filter { it.isNotEmpty() })
    }
}
