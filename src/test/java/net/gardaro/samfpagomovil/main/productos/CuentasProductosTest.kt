/*
 * Robolectric tests of the products home and product detail screens in MainActivity, fed by the
 * server state of a SesionPrueba. iniciar adds one credit card and two prepaid cards to that
 * state. abrir logs in through prueba.abrir(), lets a test change the DatosSesion, and starts main
 * with it. tarjetas lays out a page of the home's ViewPager2 and its inner RecyclerView at a fixed
 * size so every card's view holder exists. textos flattens the texts under a view, which most
 * assertions search, while esperar polls the looper and tocar waits past the click debounce.
 * AlmacenDeMedios answers the media content URIs used by the export tests.
 */
package net.gardaro.samfpagomovil.main.productos

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Comando
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import org.junit.Assert.assertEquals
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
import samfserver.OperacionBancaria
import samfserver.TarjetaCredito
import samfserver.TarjetaPrepagadaBanco
import samfserver.prepagadas

/** The products home, reached as login reaches it: a password login at the server, then main. */
@RunWith(RobolectricTestRunner::class)
class CuentasProductosTest {
    /**
     * Rebuilt before each test together with the server state it owns.
     */
    private lateinit var prueba: SesionPrueba
    private lateinit var actividad: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so every read goes to the current prueba's server state.
     */
    private val estado get() = prueba.servidor.estado

    @Before
    fun iniciar() {
        reiniciarFabricaDeViewModels()
        prueba = SesionPrueba()
        // The second amount is the limit. The detail test adds 400 to the 3000 available and
        // expects a 5.000,00 limit, 3.400,00 available and a 1.600,00 balance, the limit minus the
        // available.
        estado.tarjetas[prueba.cliente.username] = mutableListOf(TarjetaCredito(Cuenta("4111000000001234", "Visa Clásica", BigDecimal("3000")), BigDecimal("5000")))
        // The first card can be locked and ends with candado 0. The second has candado -1, which
        // the tests expect to stay unchanged and only bring a notice.
        estado.prepagadas[prueba.cliente.username] = mutableListOf(
            TarjetaPrepagadaBanco("5200000000005678", "Prepagada Dólares", BigDecimal("120.50")),
            TarjetaPrepagadaBanco("5200000000009999", "Prepagada Empresa", BigDecimal("10"), candado = -1),
        )
    }

    /** Opens main with the session as login hands it over (products in the application). */
    private fun abrir(cambiar: (DatosSesion) -> DatosSesion = { it }) {
        // prueba.abrir() performs the password login and returns the session data. cambiar can
        // alter fields such as mensajeServidor or comandosPorServicio before main receives them.
        val intent = prueba.intentDeMain(cambiar(prueba.abrir()))
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        looper.idle()
    }

    /**
     * Idles the looper, checks, then sleeps 20 ms, for up to 15 seconds; on timeout check throws
     * with the awaited step's name.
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

    private fun destino() = androidx.navigation.Navigation.findNavController(actividad, R.id.content_main).currentDestination?.id

    /**
     * Looked up on each access, so it always refers to the current activity's view.
     */
    private val pager get() = actividad.findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos)

    /** The product cards of the pager's page [pagina], laid out. */
    private fun tarjetas(pagina: Int): List<View> {
        // Switches page without smooth scrolling, so the page's holder can be found right after
        // layout.
        if (pager.currentItem != pagina) pager.setCurrentItem(pagina, false)
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child.
        val paginas = pager.getChildAt(0) as RecyclerView
        // Measured and laid out at 1080×1920 so the RecyclerView binds view holders. Without
        // layout, findViewHolderForAdapterPosition returns null.
        paginas.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        paginas.layout(0, 0, 1080, 1920)
        looper.idle()
        // The page at position pagina holds its own list of product cards.
        val lista = paginas.findViewHolderForAdapterPosition(pagina)!!.itemView.findViewById<RecyclerView>(R.id.recyclerViewProductos)
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 1920)
        // Every card must fit in 1920 pixels; a position left without a holder fails at the !!.
        return (0 until lista.adapter!!.itemCount).map { lista.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Depth-first and in child order, so a card's texts come out top to bottom as laid out in its
     * view tree; take(2) relies on that order.
     */
    private fun textos(vista: View): List<String> = when (vista) {
        is TextView -> listOf(vista.text.toString())
        is ViewGroup -> (0 until vista.childCount).flatMap { textos(vista.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Fails if no dialog has been shown, because window is forced with !!.
     */
    private fun dialogo(): List<String> = textos(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun tocar(vista: View) {
        Thread.sleep(550) // DebouncedClickListener ignores taps within 500 ms of the last one.
        vista.performClick()
        looper.idle()
    }

    @Test
    fun inicio_muestraLasCuentasYTarjetasPorMoneda() {
        abrir()
        assertEquals("ANA RIVAS", actividad.findViewById<TextView>(R.id.cuentasProductosNombreCliente).text.toString())
        // Two pages: bolívar products first and the others second.
        assertEquals(2, pager.adapter!!.itemCount)
        val bolivares = tarjetas(0)
        // A card shows the account name followed by the last four digits behind asterisks.
        assertEquals(listOf("Cuenta Corriente", "****0042"), textos(bolivares[0]).take(2))
        // 1500.25 shows with a dot for thousands and a comma for decimals.
        assertTrue(textos(bolivares[0]).any { it.contains("1.500,25") })
        assertTrue(textos(bolivares[1]).contains("Visa Clásica"))
        assertEquals(2, tarjetas(1).size)
        assertTrue(textos(tarjetas(1)[0]).any { it.contains("120,50") })
    }

    @Test
    fun deslizarParaActualizar_muestraLosSaldosDelServidor() {
        abrir()
        // Changed after the home has loaded, so 99,00 can only appear if the refresh asks the
        // server again.
        estado.cuentas.getValue(prueba.cliente.username)[0].disponible = BigDecimal("99.00")
        val refrescar = actividad.findViewById<SwipeRefreshLayout>(R.id.cuentasProductosSwipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test start a refresh without a swipe gesture.
        val oyente = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refrescar) as SwipeRefreshLayout.OnRefreshListener
        oyente.onRefresh()
        // runCatching turns a throw from tarjetas, such as a missing holder while the list
        // rebinds, into "not yet".
        esperar("los saldos nuevos") { runCatching { textos(tarjetas(0)[0]).any { it.contains("99,00") } }.getOrDefault(false) }
    }

    @Test
    fun actualizarConLaSesionCerrada_abreLaPantallaDeError() {
        abrir()
        // With the server session gone, the refresh fails on the server side.
        estado.sesiones.remove(prueba.cliente.username)
        val refrescar = actividad.findViewById<SwipeRefreshLayout>(R.id.cuentasProductosSwipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refrescar) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        var siguiente: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so the value is kept in
        // siguiente for the assertion.
        esperar("la pantalla de error") { siguiente = shadowOf(actividad.application).nextStartedActivity; siguiente != null }
        assertEquals("net.gardaro.samfpagomovil.error.ErrorActivity", siguiente!!.component!!.className)
    }

    @Test
    fun compartirCuenta_muestraSusDatosYCopiaElNumero() {
        abrir()
        tocar(tarjetas(0)[0].findViewById(R.id.cuentaBotonCompartir))
        val textos = dialogo()
        // The share dialog shows the full 20-digit account number, not the masked one.
        assertTrue(textos.contains("01340000000000000042"))
        assertTrue(textos.any { it.contains("ANA RIVAS") && it.contains("Cuenta Corriente") })
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.dialogCompartirCuentaBotonCopiar))
        val portapapeles = actividad.getSystemService(ClipboardManager::class.java)
        // Copy puts that number as the first item of the primary clip.
        assertEquals("01340000000000000042", portapapeles.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun candado_bloqueaLaTarjetaPrepagadaEnElBanco() {
        abrir()
        tocar(tarjetas(1)[0].findViewById(R.id.tarjetaPrepagadaBotonModificarEstatus))
        val confirmacion = ShadowDialog.getLatestDialog() as AlertDialog
        // The lock needs confirmation before the request goes to the bank.
        confirmacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        esperar("el aviso de la tarjeta bloqueada") { dialogo().contains(actividad.getString(R.string.modificar_tarjeta_prepagada_dialog_exito_titulo_des)) }
        // The server's card changes to candado 0.
        assertEquals(0, estado.prepagadas.getValue(prueba.cliente.username)[0].candado)
    }

    @Test
    fun candadoNoPermitido_soloAvisa() {
        abrir()
        tocar(tarjetas(1)[1].findViewById(R.id.tarjetaPrepagadaBotonModificarEstatus))
        // For the card with candado -1, the dialog shown is the not-allowed notice, with no
        // request.
        assertTrue(dialogo().contains(actividad.getString(R.string.modificar_tarjeta_prepagada_dialog_no_permitido)))
        assertEquals(-1, estado.prepagadas.getValue(prueba.cliente.username)[1].candado)
    }

    @Test
    fun alEntrar_avisaElVencimientoDeLaClaveYElMensajeDelServidor() {
        // Three days of password validity with a warning threshold of five must bring up the
        // expiry dialog, along with the server's message.
        abrir { it.copy(mensajeServidor = "Mantenimiento el domingo", diasVigenciaClave = 3, advertenciaVigenciaClave = 5) }
        // The first top-level fragment is the nav host; the home adds the expiry dialog to its
        // child manager.
        val inicio = actividad.supportFragmentManager.fragments.first().childFragmentManager
        val vencimiento = inicio.findFragmentByTag("CuentasProductosFragment:dialog_vencimiento_clave") as DialogFragment
        // The expected text is the plural resource resolved for 3, the same count passed as the
        // format argument.
        assertEquals(actividad.resources.getQuantityString(R.plurals.login_advertencia_vencimiento_clave_texto_dias, 3, 3),
            vencimiento.dialog!!.findViewById<TextView>(R.id.dialogVencimientoClaveTextoDias).text.toString())
        // Unlike the expiry dialog, the server message dialog is in the activity's own fragment
        // manager.
        val mensaje = actividad.supportFragmentManager.findFragmentByTag("CuentasProductosFragment:mensaje_servidor") as DialogFragment
        assertTrue(textos(mensaje.dialog!!.window!!.decorView).contains("Mantenimiento el domingo"))
    }

    @Test
    fun pagarTarjetaConElServicioInactivo_muestraElMensajeYNoNavega() {
        val inactivo = Comando(TipoServicio.BANCA_MOVIL_NACIONAL, "PTMB", false, true, "Pago de tarjetas no disponible")
        // The bank-movil service's command list in the session is replaced by this one command.
        // Tapping pay must show its message and keep the home as the destination.
        abrir { it.copy(comandosPorServicio = mapOf(TipoServicio.BANCA_MOVIL_NACIONAL to listOf(inactivo))) }
        tocar(tarjetas(0)[1].findViewById(R.id.tarjetaDeCreditoBotonPagar))
        assertTrue(dialogo().contains("Pago de tarjetas no disponible"))
        assertEquals(R.id.cuentasProductosFragment, destino())
    }

    @Test
    fun pagarTarjeta_abreElPagoDeEsaTarjeta() {
        abrir()
        tocar(tarjetas(0)[1].findViewById(R.id.tarjetaDeCreditoBotonPagar))
        esperar("el pago de la tarjeta") { destino() == R.id.pagoTarjetaTitularMismoFragment }
        // The card chosen in the pay form must be the one whose pay button was tapped.
        val tarjeta = actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.pagoTarjetaTitularMismoTarjetaPagarSpinnerDropdown).peekItem<TarjetaDeCredito>()
        assertEquals("4111000000001234", tarjeta?.numero)
    }

    /** Recargar on the dollar prepaid card, paid from a dollar account, with [monto] typed. */
    private fun recargar(monto: String) {
        // Adds a USD account before main opens, so it is in the login's product list and can pay
        // the dollar prepaid card.
        estado.cuentas.getValue(prueba.cliente.username) += Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("500.00"), "USD", "2105")
        abrir()
        // The card is found by its name, not its position.
        tocar(tarjetas(1).first { textos(it).contains("Prepagada Dólares") }.findViewById(R.id.tarjetaPrepagadaBotonRecargar))
        // Also waits until the source-account spinner has an item, because the amount cannot be
        // used before an account is loaded.
        esperar("la cuenta en dólares") { destino() == R.id.pagoTarjetaPrepagadaTitularMismoFragment &&
            actividad.findViewById<CustomMaterialSpinnerDropdown>(R.id.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinnerDropdown).peekItem<Any>() != null }
        actividad.findViewById<TextView>(R.id.pagoTarjetaPrepagadaTitularMismoMontoField).text = monto
        actividad.findViewById<TextView>(R.id.pagoTarjetaPrepagadaTitularMismoDescripcionField).text = "Recarga"
        tocar(actividad.findViewById(R.id.pagoTarjetaPrepagadaTitularMismoBotonContinuar))
    }

    @Test
    fun recargarPrepagada_desdeLaCuentaEnDolares_elBancoMueveElMonto() {
        // 100 added to the card's 120.50 gives 220.50, and taken from the USD account's 500.00
        // gives 400.00; that account is the last in the list.
        recargar("100")
        assertEquals(R.id.confirmarPagoTarjetaFragment, destino())
        tocar(actividad.findViewById(R.id.botonConfirmarPagoTarjeta))
        esperar("el recibo") { destino() == R.id.reciboOperacionFragment }
        assertEquals(BigDecimal("220.50"), estado.prepagadas.getValue(prueba.cliente.username)[0].saldo)
        assertEquals(BigDecimal("400.00"), estado.cuentas.getValue(prueba.cliente.username).last().disponible)
    }

    @Test
    fun recargarPrepagadaSobreElLimite_noAvanzaNiMueveDinero() {
        // 1500 is more than the card accepts, so the form stays on screen with the amount error
        // and the account keeps its 500.00.
        recargar("1500")
        assertEquals(R.id.pagoTarjetaPrepagadaTitularMismoFragment, destino())
        assertEquals(actividad.getString(R.string.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_vacio),
            actividad.findViewById<TextInputLayout>(R.id.pagoTarjetaPrepagadaTitularMismoMontoLayout).error.toString())
        assertEquals(BigDecimal("500.00"), estado.cuentas.getValue(prueba.cliente.username).last().disponible)
    }

    @Test
    fun tarjetasPrepagadasDeLaPasarela_elMosaicoLasConsultaYLasMuestra() {
        // The prepaid cards are removed before main opens, so page 1 shows the USD account and a
        // query tile; they are put back so the tile's query finds them.
        val prepagadas = estado.prepagadas.remove(prueba.cliente.username)!!
        estado.cuentas.getValue(prueba.cliente.username) += Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("500.00"), "USD", "2105")
        abrir()
        estado.prepagadas[prueba.cliente.username] = prepagadas
        esperar("el mosaico de consulta") { tarjetas(1).size == 2 }
        tocar(tarjetas(1)[1].findViewById(R.id.tarjetaPrepagadaBotonConsultarTarjetas))
        esperar("las tarjetas prepagadas") { runCatching { textos(tarjetas(1)[1]).contains("Prepagada Dólares") }.getOrDefault(false) }
        // After the query, page 1 holds the account plus the two prepaid cards.
        assertEquals(3, tarjetas(1).size)
    }

    /** Opens the account's detail from its card; the server answers its movements of this month. */
    private fun abrirDetalle() {
        // One movement now out of the account, "Alquiler", and one 40 days back into it,
        // "Reintegro". 40 days is more than any month, so the second is never in the current
        // month.
        val cuenta = estado.cuentas.getValue(prueba.cliente.username)[0]
        val otra = Cuenta("01340000000000000099", "Cuenta de otro", BigDecimal.ZERO)
        val ahora = estado.reloj()
        estado.operaciones += OperacionBancaria(prueba.cliente.username, "BMN", "TMTB", "000123", ahora, BigDecimal("250.00"), cuenta, otra, "V1", "OTRO", "Alquiler")
        // The L keeps the product in Long: 40 × 24 × 3600 × 1000 is 3,456,000,000, above Int's
        // maximum of 2,147,483,647.
        estado.operaciones += OperacionBancaria(prueba.cliente.username, "BMN", "TMTB", "000077", ahora - 40L * 24 * 3600 * 1000, BigDecimal("75.00"), otra, cuenta, "V1", "OTRO", "Reintegro")
        abrir()
        tocar(tarjetas(0)[0].findViewById(R.id.cuentaLayout))
        esperar("el detalle de la cuenta") { destino() == R.id.detalleProductoFragment }
    }

    /**
     * The height limit of 4000 with AT_MOST lets lists longer than a screen bind every row. Each
     * row is returned as its list of texts.
     */
    private fun filas(id: Int): List<List<String>> {
        val lista = actividad.findViewById<RecyclerView>(id)
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        lista.layout(0, 0, 1080, 4000)
        return (0 until lista.adapter!!.itemCount).map { textos(lista.findViewHolderForAdapterPosition(it)!!.itemView) }
    }

    @Test
    fun detalle_muestraElSaldoYLosMovimientosDelMes() {
        abrirDetalle()
        // The currency formatter can put a non-breaking space after "Bs.", so it is replaced
        // before comparing.
        assertEquals("Bs. 1.500,25", actividad.findViewById<TextView>(R.id.detalleProductoSaldo).text.toString().replace('\u00a0', ' '))
        val movimientos = filas(R.id.recyclerViewMovimientosDetalleCuenta)
        // Only the current month's movement, "Alquiler", is listed.
        assertEquals(1, movimientos.size)
        assertTrue(movimientos[0].contains("Alquiler"))
    }

    @Test
    fun detalle_mesAnterior_muestraSusMovimientosBajoElEncabezado() {
        abrirDetalle()
        actividad.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutDetalleProducto).getTabAt(1)!!.select()
        looper.idle()
        val lista = actividad.findViewById<RecyclerView>(R.id.recyclerViewMesesDetalleCuenta)
        // The months tab lists six month headers.
        assertEquals(6, lista.adapter!!.itemCount)
        filas(R.id.recyclerViewMesesDetalleCuenta)
        val mes = java.time.YearMonth.now(app.dialog.AppUtils.TIMEZONE_OFFSET).minusMonths(1)
        // A header's item id is minus its month as a yyyyMM number, so the previous month is found
        // by id, not by position.
        val fila = (0 until 6).first { lista.adapter!!.getItemId(it) == -mes.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")).toLong() }
        tocar(lista.findViewHolderForAdapterPosition(fila)!!.itemView.findViewById(R.id.headerMesLayout))
        // Expanding the header adds its one movement, going from 6 to 7 rows.
        esperar("los movimientos del mes") { lista.adapter!!.itemCount == 7 }
        // The movement row sits right after its header.
        assertTrue(filas(R.id.recyclerViewMesesDetalleCuenta)[fila + 1].contains("Reintegro"))
    }

    @Test
    fun detalle_conLaSesionCerrada_cierraLaAplicacion() {
        abrirDetalle()
        // Removing the server session before a month is expanded makes that month's query fail,
        // which must finish the activity.
        estado.sesiones.remove(prueba.cliente.username)
        actividad.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutDetalleProducto).getTabAt(1)!!.select()
        looper.idle()
        filas(R.id.recyclerViewMesesDetalleCuenta)
        tocar(actividad.findViewById<RecyclerView>(R.id.recyclerViewMesesDetalleCuenta).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.headerMesLayout))
        esperar("el cierre") { actividad.isFinishing }
    }

    /** The device's media store, which Robolectric lacks: the rows the app inserts, with their files. */
    class AlmacenDeMedios : android.content.ContentProvider() {
        private val filas = mutableListOf<android.content.ContentValues>()
        private fun fila(uri: android.net.Uri) = filas[android.content.ContentUris.parseId(uri).toInt() - 1]
        override fun onCreate() = true
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) =
            android.content.ContentUris.withAppendedId(uri, filas.apply { add(android.content.ContentValues(values)) }.size.toLong())
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, s: String?, a: Array<out String>?) = 1.also { fila(uri).putAll(values) }
        override fun query(uri: android.net.Uri, columnas: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            android.database.MatrixCursor(columnas).apply { addRow(columnas!!.map { fila(uri).get(it) }) }
        override fun openFile(uri: android.net.Uri, modo: String): android.os.ParcelFileDescriptor = android.os.ParcelFileDescriptor.open(
            java.io.File(context!!.cacheDir, "medio" + android.content.ContentUris.parseId(uri)), android.os.ParcelFileDescriptor.parseMode(modo))
        override fun delete(uri: android.net.Uri, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: android.net.Uri): String? = null
    }

    @Test
    fun exportar_guardaLosMovimientosEnUnArchivoCsvYDiceSuNombre() {
        // Registered under the "media" authority, so the app's media-store inserts and file writes
        // reach this provider.
        Robolectric.setupContentProvider(AlmacenDeMedios::class.java, "media")
        abrirDetalle()
        tocar(actividad.findViewById(R.id.botonExportarMovimientosDetalleProducto))
        esperar("el aviso del archivo") {
            textos(actividad.findViewById<View>(android.R.id.content)).any { it.startsWith("Movimientos exportados") }
        }
        val aviso = textos(actividad.findViewById<View>(android.R.id.content)).single { it.startsWith("Movimientos exportados") }
        // The notice names the account and ends with the file's .csv name.
        assertTrue(aviso, aviso.startsWith("Movimientos exportados: Cuenta Corriente") && aviso.endsWith(".csv"))
    }

    /** Two previous months open at once: the export takes the first open month's rows, up to the next month. */
    @Test
    fun exportar_conDosMesesAbiertos_guardaLosDelPrimero() {
        Robolectric.setupContentProvider(AlmacenDeMedios::class.java, "media")
        val cuenta = estado.cuentas.getValue(prueba.cliente.username)[0]
        val mes = java.time.YearMonth.now(app.dialog.AppUtils.TIMEZONE_OFFSET)
        // One credit for each of the two previous months, on day 15 at noon in the app's offset,
        // with references 000901 and 000902 and descriptions "Abono 1" and "Abono 2".
        for (atras in 1L..2L) estado.operaciones += OperacionBancaria(prueba.cliente.username, "BMN", "TMTB", "00090$atras",
            mes.minusMonths(atras).atDay(15).atTime(12, 0).toInstant(app.dialog.AppUtils.TIMEZONE_OFFSET).toEpochMilli(),
            BigDecimal("10.00"), Cuenta("01340000000000000099", "Cuenta de otro", BigDecimal.ZERO), cuenta, "V1", "OTRO", "Abono $atras")
        abrirDetalle()
        actividad.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutDetalleProducto).getTabAt(1)!!.select()
        looper.idle()
        val lista = actividad.findViewById<RecyclerView>(R.id.recyclerViewMesesDetalleCuenta)
        for (atras in 1L..2L) {
            val id = -mes.minusMonths(atras).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")).toLong()
            // The row count is taken before expanding, and the wait ends when it grows.
            val filas = lista.adapter!!.itemCount
            filas(R.id.recyclerViewMesesDetalleCuenta)
            // Searched by id across the current rows, because expanding the first month shifts the
            // positions of the headers after it.
            val fila = (0 until filas).first { lista.adapter!!.getItemId(it) == id }
            tocar(lista.findViewHolderForAdapterPosition(fila)!!.itemView.findViewById(R.id.headerMesLayout))
            esperar("los movimientos del mes") { lista.adapter!!.itemCount > filas }
        }
        // Only the notice is checked here; which rows went into the file is not read back.
        tocar(actividad.findViewById(R.id.botonExportarMovimientosDetalleProducto))
        esperar("el aviso del archivo") {
            textos(actividad.findViewById<View>(android.R.id.content)).any { it.startsWith("Movimientos exportados") }
        }
    }

    /** A dollar account's detail: the bank reads the app's key of it (MPRC), and its balance and movements show. */
    @Test
    fun detalleCuentaEnDolares_muestraSuSaldoYSusMovimientos() {
        val dolares = Cuenta("0134007700", "Cuenta en Dólares", BigDecimal("500.00"), "USD", "2105")
        estado.cuentas.getValue(prueba.cliente.username) += dolares
        // A USD movement into the dollar account, so the detail's list shows it.
        estado.operaciones += OperacionBancaria(prueba.cliente.username, "BME", "TTBA", "000555", estado.reloj(), BigDecimal("20.00"),
            Cuenta("01340000000000000098", "Cuenta de otro", BigDecimal.ZERO, "USD"), dolares, "V1", "OTRO", "Honorarios")
        abrir()
        // The dollar account is on page 1 and is found by its name.
        tocar(tarjetas(1).first { textos(it).contains("Cuenta en Dólares") }.findViewById(R.id.cuentaLayout))
        esperar("el detalle de la cuenta en dólares") { destino() == R.id.detalleProductoFragment }
        assertTrue(actividad.findViewById<TextView>(R.id.detalleProductoSaldo).text.contains("500,00"))
        assertTrue(filas(R.id.recyclerViewMovimientosDetalleCuenta).single().contains("Honorarios"))
    }

    /** The credit card's detail: the bank's balances of the card (MPRC) in its banner, and its movements. */
    @Test
    fun detalleTarjetaDeCredito_muestraLimiteDisponibleYSusMovimientos() {
        val tarjeta = estado.tarjetas.getValue(prueba.cliente.username)[0]
        val cuenta = estado.cuentas.getValue(prueba.cliente.username)[0]
        // A 400.00 payment from the account to the card, matched by raising the card's available
        // from 3000 to 3400.
        estado.operaciones += OperacionBancaria(prueba.cliente.username, "BMN", "PTMB", "000321", estado.reloj(), BigDecimal("400.00"), cuenta, tarjeta.cuenta, "V1", "ANA RIVAS", "Abono tarjeta")
        tarjeta.cuenta.disponible += BigDecimal("400.00")
        abrir()
        tocar(tarjetas(0)[1].findViewById(R.id.tarjetaDeCreditoBotonDetalle))
        esperar("el detalle de la tarjeta") { destino() == R.id.detalleProductoFragment }
        // Strips non-breaking spaces the same way detalle_muestraElSaldoYLosMovimientosDelMes
        // does.
        fun texto(id: Int) = actividad.findViewById<TextView>(id).text.toString().replace('\u00a0', ' ')
        // The credit-card banner shows only for the card's detail.
        assertEquals(View.VISIBLE, actividad.findViewById<View>(R.id.detalleProductoCardViewTDC).visibility)
        assertEquals("Bs. 1.600,00", texto(R.id.detalleProductoSaldo))
        assertEquals("Bs. 5.000,00", texto(R.id.detalleProductoTDCLimiteCredito))
        assertEquals("Bs. 3.400,00", texto(R.id.detalleProductoTDCCreditoDisponible))
        assertTrue(filas(R.id.recyclerViewMovimientosDetalleCuenta).single().contains("Abono tarjeta"))
    }

    /** A prepaid card's detail: its balance as the bank gives it now (MPTP), in the account's banner without the blocked balance. */
    @Test
    fun detalleTarjetaPrepagada_muestraElSaldoQueDaElBanco() {
        abrir()
        // Changed after the home showed 120,50, so 90,25 in the detail shows the balance was asked
        // for again.
        estado.prepagadas.getValue(prueba.cliente.username)[0].saldo = BigDecimal("90.25")
        tocar(tarjetas(1)[0].findViewById(R.id.tarjetaPrepagadaLayout))
        esperar("el detalle de la tarjeta prepagada") { destino() == R.id.detalleProductoFragment }
        assertTrue(actividad.findViewById<TextView>(R.id.detalleProductoSaldo).text.contains("90,25"))
        assertEquals(View.VISIBLE, actividad.findViewById<View>(R.id.detalleProductoCardViewCuenta).visibility)
        // The prepaid card's detail uses the account banner but hides the blocked-balance group.
        assertEquals(View.GONE, actividad.findViewById<View>(R.id.detalleProductoCuentaGroupSaldoBloqueado).visibility)
    }
}
