/*
 * Drives the notification centre of MainActivity under Robolectric, with the SesionPrueba server
 * holding five messages set up before each test. The helpers open main, tap the toolbar bell, and
 * read what each ViewPager2 page shows through its internal RecyclerView. Tests change the
 * server's list after the centre has loaded, to check reloading, reading and filtering. The push
 * tests build LoginActivity with a push intent and follow the intent it starts into main. esperar
 * drains the main looper until a condition holds, and fails the test after 15 s.
 */
package net.gardaro.samfpagomovil.main.notificaciones

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.math.BigDecimal
import samfserver.Cliente
import samfserver.Cuenta
import samfserver.NotificacionBanco

/** The notification centre, opened from main's toolbar; the SAMF server stand-in keeps the messages. */
@RunWith(RobolectricTestRunner::class)
class CentroNotificacionesTest {
    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SAMFApplication
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Set in iniciar before every test. The demo test replaces it with a session for another
     * client on the same server.
     */
    private lateinit var prueba: SesionPrueba
    /**
     * Set by abrirMain, or by the closed-app push test with the intent that login starts.
     */
    private lateinit var control: ActivityController<MainActivity>
    private val actividad get() = control.get()
    /**
     * The server's live list for the client. Adding or removing items after the centre has loaded
     * stands for the bank changing while the app shows its copy.
     */
    private val mensajes get() = prueba.servidor.estado.notificaciones.getValue(prueba.cliente.username)

    @Before
    fun iniciar() {
        // Each test has its own Application; the AndroidViewModel factory keeps the first one.
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        // Ages from now: id 1 is 1 h old, 2 is 2 h, 3 is 3 h, 4 is 30 min and 5 is 15 min. Ids 2,
        // 4 and 5 are unread, which makes 3 unread in all: 1 under Operaciones and 2 under
        // Alertas.
        val ahora = System.currentTimeMillis()
        prueba.servidor.estado.notificaciones[prueba.cliente.username] = mutableListOf(
            NotificacionBanco("1", "Lo nuevo", "Nueva tarjeta", "Solicítala desde la app", ahora - 3_600_000).apply { leida = true },
            NotificacionBanco("2", "Operaciones", "Pago recibido", "Recibiste Bs. 10,00", ahora - 7_200_000),
            NotificacionBanco("3", "Operaciones", "Transferencia enviada", "Enviaste Bs. 5,00", ahora - 10_800_000).apply { leida = true },
            NotificacionBanco("4", "Alertas", "Clave por vencer", "Cambia tu clave", ahora - 1_800_000),
            NotificacionBanco("5", "Alertas", "Intento de acceso", "Desde otro dispositivo", ahora - 900_000),
        )
    }

    /** Opens main as login hands over to it after a password login at the server stand-in. */
    private fun abrirMain() {
        val intent = prueba.intentDeMain()
        control = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        looper.idle()
    }

    /** Main, then the bell of the toolbar; waits until the bank's list is on the pages. */
    private fun abrirCentro() {
        abrirMain()
        tocarLaCampana()
    }

    private fun tocarLaCampana() {
        shadowOf(actividad).clickMenuItem(R.id.menuNotificaciones)
        // The Operaciones page (tab 1) has rows in the default data, so rows on it show that the
        // server's list has reached the pages.
        esperar("la lista") { filas(1).isNotEmpty() }
    }

    /**
     * The deadline is in wall-clock time. On timeout, check throws IllegalStateException naming
     * what was awaited, so the failure points at the step that never happened.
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

    private fun destino() = Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id
    private fun <T : View> vista(id: Int): T = actividad.findViewById(id)
    private val paginas get() = vista<ViewPager2>(R.id.centroNotificacionesViewPagerCategorias)

    /** The titles the page of tab [pagina] shows, top to bottom. */
    private fun filas(pagina: Int): List<String> {
        // A ViewPager2's only child is its internal RecyclerView, and each tab's page is one of
        // its items. A page that has not been built has no holder, which gives an empty list, so
        // callers wait instead of crashing.
        val interno = paginas.getChildAt(0) as RecyclerView
        val holder = interno.findViewHolderForAdapterPosition(pagina) ?: return emptyList()
        val lista = holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewNotificaciones)
        // Only rows attached as children are read, in child order.
        return (0 until lista.childCount).map { lista.getChildAt(it).findViewById<TextView>(R.id.notificacionTitulo).text.toString() }
    }

    private fun fila(pagina: Int, titulo: String): View {
        val interno = paginas.getChildAt(0) as RecyclerView
        val lista = interno.findViewHolderForAdapterPosition(pagina)!!.itemView.findViewById<RecyclerView>(R.id.recyclerViewNotificaciones)
        // first() throws NoSuchElementException when no attached row has that title.
        return (0 until lista.childCount).map { lista.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.notificacionTitulo).text == titulo }
    }

    /**
     * Collects the text of every TextView in the tree, depth first.
     */
    private fun textos(vista: View): List<String> = when (vista) {
        is TextView -> listOf(vista.text.toString())
        is ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The tests compare its number with the count of unread messages.
     */
    private val insignia get() = actividad.lazyCallbacks.value

    @Test
    fun laCampanaDeLaBarra_abreElCentroConLasNotificacionesDelBanco() {
        abrirCentro()
        assertEquals(R.id.centroNotificacionesFragment, destino())
        assertEquals(listOf("Nueva tarjeta"), filas(0))
        // Newest first.
        assertEquals(listOf("Pago recibido", "Transferencia enviada"), filas(1))
        // Id 5, at 15 min old, comes before id 4 at 30 min.
        assertEquals(listOf("Intento de acceso", "Clave por vencer"), filas(2))
    }

    @Test
    fun elUsuarioDemo_veLasNotificacionesGeneradasTrasSuEspera() {
        val demo = Cliente("usuario.demo", "Usuario Demo", "V5555", "04140000000", "Clave.123", listOf("¿Color favorito?" to "Azul"))
        prueba.servidor.estado.agregar(demo.apply { ultimaConexion = "21/12/2012 04:20:00PM" })
        // The server has no notifications entry for this user, so the rows it shows come from
        // elsewhere.
        prueba.servidor.estado.cuentas[demo.username] = mutableListOf(Cuenta("01340000000000000042", "Cuenta Corriente", BigDecimal.TEN))
        prueba = SesionPrueba(prueba.servidor, demo)
        abrirMain()
        shadowOf(actividad).clickMenuItem(R.id.menuNotificaciones)
        looper.idle()
        // Just after opening, the first page is still empty.
        assertEquals(emptyList<String>(), filas(0))
        // This moves the looper's clock forward 1.5 s, so tasks delayed on the main thread run
        // without a real wait.
        looper.idleFor(Duration.ofMillis(1500))
        esperar("las generadas") { filas(0).isNotEmpty() }
        // The bank has none for this user: the rows are the demo data's subjects.
        val asuntos = setOf("Compra o vende tus divisas desde FinanziaOnline o FinanziaMóvil", "Alerta de operación",
            "Te han solicitado un pago", "Recibiste un Pago Móvil", "Manten tus pagos al día")
        // Every row's title must be one of the five subjects; the check does not require all five
        // to appear.
        assertTrue(asuntos.containsAll(filas(0) + filas(1) + filas(2)))
    }

    @Test
    fun cadaPestana_llevaSuTituloYSusNoLeidas() {
        abrirMain()
        // The count the login answer gives.
        assertEquals(3, insignia.number)
        tocarLaCampana()
        val pestanas = vista<TabLayout>(R.id.tabLayoutViewPagerNotificaciones)
        assertEquals(listOf("Lo nuevo", "Operaciones", "Alertas"), (0 until pestanas.tabCount).map { pestanas.getTabAt(it)!!.text.toString() })
        // Tab 0 holds only the read id 1, so its badge is hidden. Tab 1 counts id 2, and tab 2
        // counts ids 4 and 5. Opening the centre marks nothing read, so the toolbar count stays at
        // 3.
        assertFalse(pestanas.getTabAt(0)!!.badge!!.isVisible)
        assertEquals(1, pestanas.getTabAt(1)!!.badge!!.number)
        assertEquals(2, pestanas.getTabAt(2)!!.badge!!.number)
        assertEquals(3, insignia.number)
    }

    @Test
    fun buscar_dejaLasQueContienenElTexto() {
        abrirCentro()
        // With submit false, the list filters as the text changes. "clave" matches only id 4, so
        // the Operaciones page is left empty and shows its empty-list text.
        vista<SearchView>(R.id.centroNotificacionesSearchView).setQuery("clave", false)
        esperar("la búsqueda") { filas(2) == listOf("Clave por vencer") }
        assertEquals(emptyList<String>(), filas(1))
        assertEquals(View.VISIBLE, (paginas.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.listaOperacionesTextoVacio).visibility)
    }

    @Test
    fun filtrarNoLeidas_desdeElDialogoDelFiltro() {
        abrirCentro()
        // This pause clears the app's 500 ms tap window.
        Thread.sleep(600)
        vista<View>(R.id.centroNotificacionesBotonFiltro).performClick()
        looper.idle()
        // single() requires exactly one DialogFragment among the NavHost fragment's children.
        val dialogo = actividad.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager
            .fragments.filterIsInstance<DialogFragment>().single()
        dialogo.dialog!!.findViewById<View>(R.id.filtroNotificacionesNoLeidas).performClick()
        // Choosing "unread" leaves only id 2 in tab 1 and nothing in tab 0. It also dismisses the
        // dialog, so its dialog is null.
        esperar("el filtro") { filas(1) == listOf("Pago recibido") }
        assertEquals(emptyList<String>(), filas(0))
        assertNull(dialogo.dialog)
    }

    @Test
    fun deslizarHaciaAbajo_traeLasQueLlegaronDespues() {
        abrirCentro()
        // A newer message reaches the server after the list has loaded.
        mensajes.add(NotificacionBanco("6", "Lo nuevo", "Nuevo servicio", "Paga tus servicios", System.currentTimeMillis()))
        val deslizable = vista<View>(R.id.centoNotificacionesSwipeRefreshLayout)
        val x = deslizable.width / 2f
        val t = SystemClock.uptimeMillis()
        deslizable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20f, 0))
        // The gesture presses at y 20, makes ten moves of 60 px at 20 ms steps, and lifts at y 620
        // after 220 ms.
        for (i in 1..10) deslizable.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 20f + i * 60, 0))
        deslizable.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 620f, 0))
        looper.idleFor(Duration.ofSeconds(1))
        // Robolectric draws no frames, so the end of the spinner's animation (where the layout
        // calls its refresh listener) is delivered by hand.
        val circulo = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(deslizable) as View
        circulo.javaClass.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(circulo)
        // Newest first: the message just added comes before the one that is 1 h old.
        esperar("la nueva") { filas(0) == listOf("Nuevo servicio", "Nueva tarjeta") }
    }

    @Test
    fun leerUna_laMarcaLeidaEnElBancoYBajaLaInsignia() {
        abrirCentro()
        Thread.sleep(600)
        // Page 1 is Operaciones, where the unread id 2 appears.
        fila(1, "Pago recibido").performClick()
        looper.idle()
        assertEquals(R.id.verNotificacionFragment, destino())
        val pantalla = textos(vista(R.id.verNotificacionCardViewContenido))
        assertTrue(pantalla.containsAll(listOf("Pago recibido", "Recibiste Bs. 10,00")))
        // The date is shown as day/month/year - hours:minutes:seconds.
        assertTrue(pantalla.any { Regex("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d").matches(it) })
        // Opening the message marks it read on the server. single() also requires exactly one
        // message with id 2.
        esperar("MNOL") { mensajes.single { it.id == "2" }.leida }
        actividad.onBackPressedDispatcher.onBackPressed()
        // The toolbar count drops from 3 to 2 once the user returns from the message.
        esperar("la insignia") { insignia.number == 2 }
        assertEquals(R.id.centroNotificacionesFragment, destino())
    }

    @Test
    fun leerUnaQueElBancoYaNoTiene_alVolverLaListaSeRecarga() {
        abrirCentro()
        // The message goes from the server after the list has loaded, so its row is still on
        // screen when it is opened. Coming back then reloads the list from the server.
        mensajes.removeAll { it.id == "2" }
        Thread.sleep(600)
        fila(1, "Pago recibido").performClick()
        looper.idle()
        actividad.onBackPressedDispatcher.onBackPressed()
        esperar("la lista del banco") { filas(1) == listOf("Transferencia enviada") }
    }

    @Test
    fun alCargarse_quitaLasDelSistemaYAbreLaPrimeraPestanaConNoLeidas() {
        val sistema = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A system notification is posted before the centre opens. Loading the centre clears it.
        sistema.notify(9, NotificationCompat.Builder(app, app.getString(R.string.notificaciones_id_channel))
            .setSmallIcon(R.drawable.ic_notificacion_banesco).setContentTitle("Pago recibido").build())
        abrirCentro()
        assertTrue(shadowOf(sistema).allNotifications.isEmpty())
        // Tab 0 has no unread messages and tab 1 has id 2, so the centre opens on page 1.
        assertEquals(1, paginas.currentItem)
    }

    /** The intent of a tapped push message, as SAMFPushService builds it. */
    private fun push() = Intent(app, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("id", "7").putExtra("tipo", "Alertas").putExtra("titulo", "Cambio de clave")
        .putExtra("cuerpo", "Tu clave fue cambiada").putExtra("fechaHora", "2026-12-16 10:30:00.0000000")

    /** A push message tapped while main is open: login hands it on, main shows it. */
    private fun tocarPush(): Intent? {
        val login = Robolectric.buildActivity(LoginActivity::class.java, push())
        // This must be set before create: a login that is not its task's root stands for main
        // already being open beneath it.
        shadowOf(login.get()).setIsTaskRoot(false)
        login.create()
        // Login finishes itself on create. nextStartedActivity is null when login started nothing,
        // and each read takes the intent off the queue.
        assertTrue(login.get().isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tocarUnPush_conLaSesionAbierta_mainMuestraEsaNotificacion() {
        abrirMain()
        val siguiente = tocarPush()!!
        assertEquals(MainActivity::class.java.name, siguiente.component!!.className)
        // The intent is delivered to the main that is already running, as FLAG_ACTIVITY_SINGLE_TOP
        // would deliver it.
        control.newIntent(siguiente)
        looper.idle()
        assertEquals(R.id.verNotificacionFragment, destino())
        assertTrue(textos(vista(R.id.verNotificacionCardViewContenido))
            .containsAll(listOf("Cambio de clave", "16/12/2026 - 10:30:00", "Tu clave fue cambiada")))
    }

    @Test
    fun tocarUnPush_sinSesion_noAbreMain() {
        // With the session still starting, login hands the push to no activity.
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        assertNull(tocarPush())
    }

    @Test
    fun tocarUnPush_conLaAppCerrada_trasElLoginMainAbreElCentroConElMensaje() {
        prueba.activar()
        // The server must hold message 7, so that the centre's Alertas page can show it.
        mensajes.add(NotificacionBanco("7", "Alertas", "Cambio de clave", "Tu clave fue cambiada", System.currentTimeMillis()))
        // The app is closed: the tap opens login as its task's root, and the user logs in.
        val login = Robolectric.buildActivity(LoginActivity::class.java, push()).setup().get()
        looper.idle()
        // Each pause before a tap clears the app's 500 ms tap window.
        Thread.sleep(600)
        login.findViewById<View>(R.id.loginMainBotonIniciarSesion).performClick()
        looper.idle()
        login.findViewById<TextView>(R.id.loginIniciarSesionTextFieldUsuario).text = prueba.cliente.username
        login.findViewById<TextView>(R.id.loginIniciarSesionTextFieldPassword).text = prueba.cliente.clave
        Thread.sleep(600)
        login.findViewById<View>(R.id.loginIniciarSesionBotonIniciarSesion).performClick()
        var main: Intent? = null
        // Reading nextStartedActivity takes the intent off the queue, so it is kept in main as it
        // is found.
        esperar("la pantalla principal") { shadowOf(login).nextStartedActivity?.also { main = it } != null }
        control = Robolectric.buildActivity(MainActivity::class.java, main).setup()
        esperar("el centro") { destino() == R.id.centroNotificacionesFragment && filas(2).isNotEmpty() }
        assertTrue("Cambio de clave" in filas(2))
    }

    @Test
    fun sesionCerradaEnElBanco_alCargar_abreLaPantallaDeError() {
        abrirMain()
        // Without its server session, the centre's next request fails, and the app starts the
        // error activity, which is checked by class name.
        prueba.servidor.estado.sesiones.remove(prueba.cliente.username)
        shadowOf(actividad).clickMenuItem(R.id.menuNotificaciones)
        var siguiente: Intent? = null
        esperar("la pantalla de error") { siguiente = shadowOf(app).nextStartedActivity; siguiente != null }
        assertEquals("net.gardaro.samfpagomovil.error.ErrorActivity", siguiente!!.component!!.className)
    }
}
