/*
 * Robolectric UI tests of the operations query flow. Each test logs a customer in, then puts
 * operations on the test server in one of two ways: by sending them through SamfOperationsGateway,
 * or by appending OperacionBancaria records to its state. It then drives MainActivity through the
 * "Más" menu, the query screen's type radio and date picker, the list, and the receipt screens.
 * The helpers share the lateinit fields prueba, sesion and activity, which entrar sets, so entrar
 * must run before any helper that reads them. Server answers arrive on another thread, so tests
 * poll with esperar, and every tap goes through tocar to get past the click debounce.
 */
package net.gardaro.samfpagomovil.main.operaciones

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.SamfOperationsGateway
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.operaciones.view.ConsultaOperacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.view.ModoConsultaMillisMapper
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import samfserver.Cuenta
import samfserver.PagoBanescoPagos
import samfserver.TarjetaCredito
import samfserver.DatosOperacion
import samfserver.OfertaCambio
import samfserver.OperacionBancaria
import app.extensions.formatPhone
import app.extensions.formatAccount20
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import java.math.BigDecimal.ZERO
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

/**
 * The operations query, its list and the receipts, from the main screen's "Más" menu, with
 * operations made at the SAMF server stand-in first.
 */
@RunWith(RobolectricTestRunner::class)
class OperacionesTest {
    /**
     * Set by entrar; tests change its servidor.estado (accounts, sessions, debts, flags) to shape
     * what the next query returns.
     */
    private lateinit var prueba: SesionPrueba
    /**
     * Opened by entrar after the account list is edited; its single currency group supplies the
     * origin accounts used in transfers and payments.
     */
    private lateinit var sesion: DatosSesion
    /**
     * Set up fresh by entrar for each test; every view lookup, navigation check and started-intent
     * check goes through it.
     */
    private lateinit var activity: MainActivity

    @Before
    fun fabricaDeViewModelsDeEstaPrueba() {
        // Runs before each test, so every test starts from a freshly reset ViewModel factory.
        reiniciarFabricaDeViewModels()
    }

    /** Logs a customer with a second account (and [otras]) in, and opens main as login hands over to it. */
    private fun entrar(vararg otras: Cuenta) {
        prueba = SesionPrueba()
        // Appends the savings account and then [otras] after the accounts the customer already
        // has; getValue throws if the username has no account list. This must come before abrir so
        // the session opened next sees them.
        prueba.servidor.estado.cuentas.getValue(prueba.cliente.username) += listOf(Cuenta("01340000000000000099", "Cuenta de Ahorro", BigDecimal("10.00"))) + otras
        sesion = prueba.abrir()
        val intent = prueba.intentDeMain(sesion)
        // setup() takes the activity through create, start and resume; the idle call after it runs
        // the work that posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    /** A transfer between the customer's own accounts, made through the app's gateway; its reference. */
    private fun transferir(monto: String = "100.50"): String {
        // Takes the first two bank products of the session's only currency group as origin and
        // destination; single() fails if the session holds more than one currency, and the casts
        // fail if either product is not a CuentaBancaria.
        val (corriente, ahorro) = sesion.consolidadosMonedas.single().detallesProductos.map { it.producto as CuentaBancaria }
        val transferencia = Transferencia(
            corriente, InstrumentoInmediato.Cuenta(ahorro, false), Banco.BancoOperacionInmediata("0134", "BANESCO", true, true),
            prueba.cliente.nombreCompleto, sesion.usuario.identificacion, Monto(BigDecimal(monto), Moneda.BOLIVARES), "Alquiler",
            Transferencia.Tipo.TITULAR_BANESCO, true,
        )
        // runBlocking waits for the gateway call; the destructuring keeps only the first component
        // of the result, the server's response.
        val (respuesta) = runBlocking { SamfOperationsGateway(activity).transferBanesco(sesion.usuario, transferencia).enviar() }
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        // Reads the reference of the last operation the server recorded, which is the transfer's
        // only because nothing is recorded in between.
        return prueba.servidor.estado.operaciones.last().referencia
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work and navigation happen before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [listo] holds (a request answers on another thread). */
    private fun esperar(listo: () -> Boolean) {
        // Up to 600 rounds with a 25 ms sleep each, so roughly 15 seconds plus idle time before
        // giving up.
        repeat(600) {
            idle()
            if (listo()) return
            Thread.sleep(25)
        }
        // The final check lets the failure carry a message instead of the loop just ending.
        assertTrue("la condición no se cumplió a tiempo", listo())
    }

    /**
     * The screen shown is the primary navigation fragment of the host in content_main; either !!
     * fails the test if nothing is there.
     */
    private fun pantalla(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Null when the controller has no current destination, which never equals a destination id.
     */
    private fun destino() = Navigation.findNavController(activity, R.id.content_main).currentDestination?.id

    /** Taps a view (DebouncedClickListener ignores taps within half a second of the last one). */
    private fun tocar(vista: View) {
        // 550 ms clears the half-second window, so consecutive taps in one test are all delivered.
        Thread.sleep(550)
        vista.performClick()
        idle()
    }

    /**
     * Fails with a null dereference if the id is not in the current view hierarchy.
     */
    private fun texto(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** "Más", then "Consulta de operaciones"; picks [radio] and today in day mode, and consults. */
    private fun consultar(radio: Int) {
        tocar(activity.findViewById(R.id.menuMasFragment))
        val mas = pantalla() as PreferenceFragmentCompat
        // The preference click navigates to the query screen; idle lets that navigation run before
        // the destination is checked.
        mas.findPreference<Preference>(activity.getString(R.string.pref_mas_consulta_operaciones_key))!!.performClick()
        idle()
        assertEquals(R.id.consultaOperacionesFragment, destino())
        // The radio id chooses the kind of operations queried: BMN, BME or BP in these tests.
        tocar(activity.findViewById(radio))
        elegirHoy()
        tocar(activity.findViewById(R.id.consultaOperacionesBotonConsultar))
    }

    /** The day tab opens the date picker; today is picked and confirmed. */
    private fun elegirHoy() {
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.consultaOperacionesTabLayout)
        // Tab 0 is the day mode; tapping it shows a MaterialDatePicker attached to the query
        // screen's child fragment manager.
        tabs.getTabAt(0)!!.view.performClick()
        idle()
        // single() fails if no picker, or more than one, is attached.
        val picker = pantalla().childFragmentManager.fragments.filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().single()
        val vista = picker.dialog!!.window!!.decorView
        // The day cells are items of the month grids: today's is the one whose date is today's.
        val hoy = java.time.LocalDate.now(app.dialog.AppUtils.TIMEZONE_OFFSET)
        val milis = hoy.atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
        // Several visible cells can show the same day number, one per month grid. A cell is kept
        // only if its grid's adapter item equals today's millis, and first throws if none does.
        val celda = vista.findViewsWithText(hoy.dayOfMonth.toString()).first { celda ->
            val grilla = celda.parent as? android.widget.AdapterView<*> ?: return@first false
            // The adapter position is the child index plus firstVisiblePosition, because the
            // grid's children are only the visible rows.
            grilla.adapter.getItem(grilla.indexOfChild(celda) + grilla.firstVisiblePosition) == milis
        }
        (celda.parent as android.widget.AdapterView<*>).let { it.performItemClick(celda, it.indexOfChild(celda) + it.firstVisiblePosition, 0) }
        idle()
        // Confirming hands the chosen day to the query screen before the consult button is
        // pressed.
        vista.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }

    /**
     * A property holding a lambda lets callers write view.findViewsWithText(text); inside it, the
     * two-argument call resolves to View's own method. It matches displayed text only.
     */
    private val View.findViewsWithText: (String) -> List<View>
        get() = { t -> ArrayList<View>().also { findViewsWithText(it, t, View.FIND_VIEWS_WITH_TEXT) } }

    /**
     * Measuring and laying the list out at 1000×2000 makes it bind its first rows; without this,
     * findViewHolderForAdapterPosition would return null. Each call lays it out again.
     */
    private fun lista() = activity.findViewById<RecyclerView>(R.id.recyclerViewMovimientosListaOperaciones).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun consultarOperacionesDelDia_muestraLaTransferenciaHecha() {
        entrar()
        val referencia = transferir()
        consultar(R.id.consultaOperacionesRadioBMN)
        // The list screen opens only after the server answers on another thread.
        esperar { destino() == R.id.listaOperacionesFragment }
        val fila = lista().findViewHolderForAdapterPosition(0)!!.itemView
        // The one row is the transfer made above; its date, time and reference line ends with that
        // transfer's reference.
        assertEquals(1, lista().adapter!!.itemCount)
        assertTrue(fila.findViewById<TextView>(R.id.transaccionFechaHoraReferencia).text.endsWith(referencia))
        assertEquals("Alquiler", fila.findViewById<TextView>(R.id.transaccionConcepto).text.toString())
    }

    /** The transfer's receipt, opened from the list of the day's operations. */
    private fun abrirRecibo(): String {
        entrar()
        val referencia = transferir()
        consultar(R.id.consultaOperacionesRadioBMN)
        esperar { destino() == R.id.listaOperacionesFragment }
        // The tap goes to the row's transaccionLayout, the view that opens the receipt.
        tocar(lista().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.transaccionLayout))
        assertEquals(R.id.reciboOperacionFragment, destino())
        return referencia
    }

    @Test
    fun buscarEnLaLista_filtraPorReferenciaYAvisaSiNoHayNada() {
        entrar()
        transferir("100.50")
        // Two transfers with different amounts; the second's reference is the search text, so
        // exactly one row must remain.
        val segunda = transferir("25.00")
        consultar(R.id.consultaOperacionesRadioBMN)
        esperar { destino() == R.id.listaOperacionesFragment }
        val buscador = activity.findViewById<SearchView>(R.id.listaOperacionesSearchView)
        // submit=false only sets the text, so the list filters as the query changes, without a
        // submit.
        buscador.setQuery(segunda, false)
        esperar { lista().adapter!!.itemCount == 1 }
        // Amounts show with a comma decimal separator, so 25.00 appears as "25,00".
        assertTrue(lista().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.transaccionMonto).text.contains("25,00"))
        // A text matching no reference empties the list and makes the empty-list text visible.
        buscador.setQuery("zzz", false)
        esperar { lista().adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listaOperacionesTextoVacio).visibility)
    }

    @Test
    fun tocarUnaOperacion_muestraSuRecibo() {
        val referencia = abrirRecibo()
        assertEquals(activity.getString(R.string.recibo_operacion_titulo_status_exitosa), texto(R.id.reciboOperacionTitulo))
        assertEquals(referencia, texto(R.id.reciboOperacionNumeroReferencia))
        // Shows the default 100.50 with a comma decimal separator; larger amounts also get dot
        // thousands, as "Bs. 4.040,00" further down shows.
        assertEquals("Bs. 100,50", texto(R.id.reciboOperacionMonto))
        // The beneficiary is the customer, because the transfer went between the customer's own
        // accounts.
        assertEquals(prueba.cliente.nombreCompleto, texto(R.id.reciboTransferenciaNombreBeneficiario))
        assertEquals("Alquiler", texto(R.id.reciboOperacionDescripcion))
    }

    @Test
    fun copiarLaReferencia_laDejaEnElPortapapeles() {
        val referencia = abrirRecibo()
        // The copy button puts the reference as the first item of the primary clip.
        tocar(activity.findViewById(R.id.reciboOperacionBotonCopiar))
        val portapapeles = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(referencia, portapapeles.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun compartirElRecibo_envia_laImagenPngDeLaCache() {
        abrirRecibo()
        tocar(activity.findViewById(R.id.botonCompartirReciboOperacion))
        var elegir: Intent? = null
        // The chooser is started asynchronously, so the test polls the shadow activity's next
        // started intent.
        esperar { elegir = shadowOf(activity).nextStartedActivity; elegir != null }
        assertEquals(Intent.ACTION_CHOOSER, elegir!!.action)
        // The chooser carries the actual send intent in EXTRA_INTENT; its action and type are
        // checked as a pair.
        val envio = androidx.core.content.IntentCompat.getParcelableExtra(elegir!!, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/png", envio.action to envio.type)
        val imagen = File(activity.cacheDir, "images/image.png")
        // Decoding the cached file to a positive height shows that a real PNG was written at
        // images/image.png.
        assertTrue(android.graphics.BitmapFactory.decodeFile(imagen.path).height > 0)
    }

    @Test
    fun descargarElRecibo_loGuardaEnMisRecibosYOfreceVerlo() {
        val referencia = abrirRecibo()
        tocar(activity.findViewById(R.id.botonDescargarReciboOperacion))
        var snackbar: View? = null
        // Waits for the snackbar's action text to show up anywhere in the window; the view found
        // is the one tapped next.
        esperar { snackbar = activity.window.decorView.findViewsWithText(activity.getString(R.string.recibo_operacion_snackbar_descarga_accion)).firstOrNull(); snackbar != null }
        tocar(snackbar!!)
        // The action starts a chooser whose EXTRA_INTENT views the saved PNG.
        val ver = androidx.core.content.IntentCompat.getParcelableExtra(shadowOf(activity).nextStartedActivity, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW to "image/png", ver.action to ver.type)
        // Queries the viewed URI in MediaStore for its display name, which begins with the
        // operation's reference.
        activity.contentResolver.query(ver.data!!, arrayOf(android.provider.MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst()
            assertTrue(it.getString(0).startsWith("Transferencia nro. $referencia. "))
        }
    }

    @Test
    fun aceptarElRecibo_vuelveALaLista() {
        abrirRecibo()
        // An operation read from the list asks for no beneficiary: the box stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.checkBoxAgregarBeneficiarioReciboOperacion).visibility)
        // Accepting the receipt pops back to the list it was opened from.
        tocar(activity.findViewById(R.id.botonAceptarReciboOperacion))
        assertEquals(R.id.listaOperacionesFragment, destino())
    }

    @Test
    fun recibosBanescoPagos_seListanYSeAbren() {
        entrar()
        // The first product is the account whose full number links the seeded payment to this
        // customer.
        val cuenta = sesion.consolidadosMonedas.single().detallesProductos.first().producto as CuentaBancaria
        // Written straight into server state with the current time, so today's query returns it.
        prueba.servidor.estado.pagosBanescoPagos += PagoBanescoPagos(
            prueba.cliente.username, "778899", System.currentTimeMillis(), cuenta.numeroCompleto, "FARMACIA CENTRAL",
            "Pago en comercio", BigDecimal("42.10"), "Medicinas", "Pago Banesco Pagos",
        )
        // The BP radio queries these payment records; their receipts open on
        // reciboBanescoPagosFragment, not reciboOperacionFragment.
        consultar(R.id.consultaOperacionesRadioBP)
        esperar { destino() == R.id.listaOperacionesFragment }
        tocar(lista().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.transaccionLayout))
        assertEquals(R.id.reciboBanescoPagosFragment, destino())
        assertEquals("778899", texto(R.id.reciboBanescoPagosNumeroReferencia))
        assertEquals("FARMACIA CENTRAL", texto(R.id.reciboBanescoPagosNombreBeneficiario))
        assertEquals("Bs. 42,10", texto(R.id.reciboBanescoPagosMonto))
    }

    @Test
    fun sinOperacionesEnElDia_loDiceYNoAbreLaLista() {
        entrar()
        // Nothing was sent or recorded, so today's query comes back empty.
        consultar(R.id.consultaOperacionesRadioBMN)
        // The empty result is shown as a dialog with this tag, and navigation stays on the query
        // screen.
        esperar { activity.supportFragmentManager.findFragmentByTag("ConsultaOperacionesFragment:sin_operaciones") != null }
        assertEquals(R.id.consultaOperacionesFragment, destino())
    }

    @Test
    fun sesionCerradaEnElBanco_abreLaPantallaDeError() {
        entrar()
        // With the username's session removed, the server refuses the query that follows.
        prueba.servidor.estado.sesiones.remove(prueba.cliente.username)
        consultar(R.id.consultaOperacionesRadioBMN)
        // The bank closed the session: the error screen takes over from main.
        var siguiente: Intent? = null
        esperar { siguiente = shadowOf(activity).nextStartedActivity; siguiente != null }
        assertEquals("net.gardaro.samfpagomovil.error.ErrorActivity", siguiente!!.component!!.className)
        // MainActivity finishes as the error screen starts.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consultarSinTipoNiFecha_marcaAmbosErrores() {
        entrar()
        tocar(activity.findViewById(R.id.menuMasFragment))
        (pantalla() as PreferenceFragmentCompat).findPreference<Preference>(activity.getString(R.string.pref_mas_consulta_operaciones_key))!!.performClick()
        idle()
        // Consulting with neither a type nor a date sets both error texts and does not navigate.
        tocar(activity.findViewById(R.id.consultaOperacionesBotonConsultar))
        assertEquals(activity.getString(R.string.consulta_operaciones_tipo_radio_error_no_seleccionado), texto(R.id.consultaOperacionesTextViewErrorTipoOperacionRadio))
        assertEquals(activity.getString(R.string.consulta_operaciones_tipo_fecha_error_no_seleccionada), texto(R.id.consultaOperacionesTextViewErrorTipoIntervalo))
        assertEquals(R.id.consultaOperacionesFragment, destino())
    }

    @Test
    fun trasElegirUnMes_laPestanaDelDiaAbreSuSelector() {
        entrar()
        tocar(activity.findViewById(R.id.menuMasFragment))
        (pantalla() as PreferenceFragmentCompat).findPreference<Preference>(activity.getString(R.string.pref_mas_consulta_operaciones_key))!!.performClick()
        idle()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.consultaOperacionesTabLayout)
        // A lambda, so each call looks up the picker attached at that moment; singleOrNull gives
        // null when there are none or several.
        val selector = { pantalla().childFragmentManager.fragments.filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().singleOrNull() }
        // Tab 1 is the month mode, which shows its own picker.
        tabs.getTabAt(1)!!.view.performClick()
        idle()
        // This month confirmed in the month picker: the filter holds "yyyyMM".
        val mes = java.time.YearMonth.now(app.dialog.AppUtils.TIMEZONE_OFFSET).atDay(1).atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
        // Calls the mapper directly with the range (mes, mes), as if the month picker had
        // confirmed it, instead of tapping through the picker.
        ModoConsultaMillisMapper(ConsultaOperacionesFragment.ModoConsulta.MES, pantalla() as ConsultaOperacionesFragment)(androidx.core.util.Pair(mes, mes))
        // Dismissing the month picker leaves only the day picker for the lookup below.
        selector()!!.dismiss()
        idle()
        tabs.getTabAt(0)!!.view.performClick()
        idle()
        // After a month was chosen, the day tab must still open its picker.
        assertTrue(selector()!!.dialog!!.isShowing)
    }

    @Test
    fun pagoDeTarjetaDeTercero_muestraSuRecibo() {
        entrar()
        // A second customer on the same server, used as the card holder.
        val titular = app.data.SamfServidorPrueba.nuevoCliente(prueba.servidor)
        // The holder's card has the same number as the TarjetaDeCredito built below,
        // 4111000000005678.
        prueba.servidor.estado.tarjetas[titular.username] = mutableListOf(TarjetaCredito(Cuenta("4111000000005678", "Visa", BigDecimal("3000")), BigDecimal("5000")))
        val origen = sesion.consolidadosMonedas.single().detallesProductos.first().producto as CuentaBancaria
        val tarjeta = TarjetaDeCredito("4111000000005678", "TCV", "Visa", "TCV", Moneda.BOLIVARES, ZERO, ZERO, ZERO, ZERO, ZERO, "")
        val pago = PagoTarjeta(
            origen, tarjeta, Banco.BancoOperacionInmediata("0134", "BANESCO", true, true), titular.nombreCompleto,
            Identificacion(titular.identificacion), Monto(BigDecimal("300"), Moneda.BOLIVARES), "Cuota", PagoTarjeta.Tipo.TERCERO_BANESCO, true,
        )
        val (respuesta) = runBlocking { SamfOperationsGateway(activity).payCardBanesco(sesion.usuario, pago).enviar() }
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        consultar(R.id.consultaOperacionesRadioBMN)
        esperar { destino() == R.id.listaOperacionesFragment }
        tocar(lista().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.transaccionLayout))
        assertEquals(R.id.reciboOperacionFragment, destino())
        assertEquals(titular.nombreCompleto, texto(R.id.reciboPagoTarjetaNombreBeneficiario))
        // endsWith checks only the last four digits, so how the rest of the number is shown does
        // not matter.
        assertTrue(texto(R.id.reciboPagoTarjetaNumeroTarjeta).endsWith("5678"))
        assertEquals("Bs. 300,00", texto(R.id.reciboOperacionMonto))
    }

    /**
     * An operation of [tipo] as the bank records it (the record the exchange handler writes), between [origen] and [destino] of the customer's, recorded today; its reference.
     */
    private fun registrar(
        servicio: String, tipo: String, origen: Cuenta, destino: Cuenta, monto: String, adicional: DatosOperacion? = null,
        estatus: String = "E", identificacion: String = prueba.cliente.identificacion, nombre: String = prueba.cliente.nombreCompleto,
    ): String {
        val estado = prueba.servidor.estado
        // References start at 100001 and grow with the count of recorded operations. For example,
        // with two already recorded, the next reference is 100003.
        val referencia = (estado.operaciones.size + 100001L).toString()
        estado.operaciones += OperacionBancaria(
            prueba.cliente.username, servicio, tipo, referencia, estado.reloj(), BigDecimal(monto), origen, destino, identificacion, nombre, "Concepto",
            adicional, estatus,
        )
        return referencia
    }

    /**
     * The i-th account in the server's list for the customer; entrar's savings account comes after
     * the accounts already there, followed by [otras].
     */
    private fun cuenta(i: Int) = prueba.servidor.estado.cuentas.getValue(prueba.cliente.username)[i]

    /** Consults the day's national operations and opens the first one's receipt. */
    private fun abrirPrimerRecibo(radio: Int = R.id.consultaOperacionesRadioBMN) {
        consultar(radio)
        esperar { destino() == R.id.listaOperacionesFragment }
        tocar(lista().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.transaccionLayout))
        assertEquals(R.id.reciboOperacionFragment, destino())
    }

    @Test
    fun pagoDeServicio_muestraSuReciboConElNumeroCantv() {
        entrar()
        // The two debt amounts add up to 150.25, the amount the payment below sends.
        prueba.servidor.estado.deudas["PMVT:02121234567"] = samfserver.DeudaContrato(BigDecimal("100"), BigDecimal("50.25"))
        val origen = sesion.consolidadosMonedas.single().detallesProductos.first().producto as CuentaBancaria
        val pago = PagoServicio(
            origen, "02121234567", sesion.usuario.identificacion, Monto(BigDecimal("150.25"), Moneda.BOLIVARES), descripcion = "Pago CANTV",
            tipoPagoServicio = PagoServicio.Tipo.CANTV,
        )
        val (respuesta) = runBlocking { SamfOperationsGateway(activity).payMobileTransfer(sesion.usuario, pago).enviar() }
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        abrirPrimerRecibo()
        assertEquals(activity.getString(R.string.recibo_operacion_numero_cantv), texto(R.id.reciboPagoServicioNumeroTelefonoContratoTitulo))
        // The expected text is built with formatPhone instead of being written out, so the check
        // follows that formatter.
        assertEquals("02121234567".formatPhone(), texto(R.id.reciboPagoServicioNumeroTelefonoContrato))
        assertEquals(origen.formateadoUsuario(), texto(R.id.reciboPagoServicioCuentaOrigen))
        assertEquals("Bs. 150,25", texto(R.id.reciboOperacionMonto))
    }

    @Test
    fun compraDeDivisas_muestraCuentasTasaComisionYTotal() {
        // A USD account, appended by entrar after the savings account.
        val dolares = Cuenta("01340000000000000077", "Cuenta en Dólares", BigDecimal("500"), "USD")
        entrar(dolares)
        // A BME operation of type CMCC, recorded directly from the first account to the dollar
        // account. The receipt's total of 4040 is the 4000 amount plus the 40 commission.
        val referencia = registrar(
            "BME", "CMCC", cuenta(0), dolares, "4000",
            OfertaCambio(BigDecimal("40"), BigDecimal("1"), BigDecimal("40"), BigDecimal.ZERO, BigDecimal("4040"), BigDecimal("100"), "Ahorros", "Viaje"),
        )
        // The dollars' page of the products home: the query then offers the foreign-currency operations.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.cuentasProductosViewPagerProductos).currentItem = 1
        // Lets the page change settle before the menu is used.
        idle()
        abrirPrimerRecibo(R.id.consultaOperacionesRadioBME)
        assertEquals(referencia, texto(R.id.reciboOperacionNumeroReferencia))
        assertTrue(texto(R.id.reciboExchangeCuentaDestino).isNotBlank())
        assertEquals(activity.getString(R.string.exchange_metodo_mesa), texto(R.id.reciboExchangeMetodoCambio))
        assertTrue(texto(R.id.reciboExchangeTasaCambio).contains("40"))
        assertEquals("Bs. 40,00", texto(R.id.reciboExchangeComision))
        assertEquals("Bs. 4.040,00", texto(R.id.reciboExchangeMontoTotal))
        assertEquals("Ahorros" to "Viaje", texto(R.id.reciboExchangeDescripcionOrigen) to texto(R.id.reciboExchangeDescripcionDestino))
    }

    @Test
    fun cobroInmediato_muestraAlDeudorSuBancoYSuCuenta() {
        entrar()
        val cuenta = sesion.consolidadosMonedas.single().detallesProductos.first().producto as CuentaBancaria
        val cobro = net.gardaro.samfpagomovil.main.cobros.model.Cobro(
            InstrumentoInmediato.Cuenta.create("01020000000000000011", true), cuenta, Banco.BancoOperacionInmediata("0102", "Banco de Venezuela", true, true),
            "LUIS PEREZ", Identificacion("V7777"), Monto(BigDecimal("75"), Moneda.BOLIVARES), "Cuota",
            net.gardaro.samfpagomovil.main.cobros.model.Cobro.Tipo.TERCEROS_OTRO_BANCO, net.gardaro.samfpagomovil.main.cobros.model.Cobro.MetodoAprobacion.DIRECTA,
            isBeneficiarioAfiliado = false,
        )
        val (respuesta) = runBlocking { SamfOperationsGateway(activity).sendCollectionTransfer(sesion.usuario, cobro).enviar() }
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        abrirPrimerRecibo()
        assertEquals("LUIS PEREZ", texto(R.id.reciboCobroNombreDeudor))
        // Identificacion("V7777") is shown with a hyphen as "V-7777".
        assertEquals("V-7777", texto(R.id.reciboCobroIdentificacion))
        assertEquals("Banco de Venezuela", texto(R.id.reciboCobroBancoEmisor))
        assertEquals(activity.getString(R.string.cobro_inmediato_metodo_aprobacion_item_directo), texto(R.id.reciboCobroMetodoAprobacion))
        // The debtor's 20-digit account is expected in formatAccount20's layout.
        assertEquals("01020000000000000011".formatAccount20(), texto(R.id.reciboCobroInstrumentoOrigen))
        assertEquals("Bs. 75,00", texto(R.id.reciboOperacionMonto))
    }

    @Test
    fun operacionRechazada_suReciboNoMuestraReferenciaNiSeDescarga() {
        entrar()
        // Status "R" instead of the default "E" gives a failed operation, so the receipt title
        // reads as failed.
        registrar("BMN", "TMTB", cuenta(0), cuenta(1), "20", estatus = "R")
        abrirPrimerRecibo()
        assertEquals(activity.getString(R.string.recibo_operacion_titulo_status_fallida), texto(R.id.reciboOperacionTitulo))
        // Reference, copy button, date and time, download, share and beneficiary box are all
        // hidden for it.
        for (id in listOf(R.id.reciboOperacionNumeroReferencia, R.id.reciboOperacionBotonCopiar, R.id.reciboOperacionFechaHora,
            R.id.botonDescargarReciboOperacion, R.id.botonCompartirReciboOperacion, R.id.checkBoxAgregarBeneficiarioReciboOperacion))
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
    }

    @Test
    fun bancoEnMantenimiento_laConsultaMuestraSuMensajeYSeQueda() {
        entrar()
        // With the maintenance flag set, the server's answer to the query is an error.
        prueba.servidor.estado.enMantenimiento = true
        try {
            consultar(R.id.consultaOperacionesRadioBP)
            esperar { activity.supportFragmentManager.findFragmentByTag("ConsultaOperacionesFragment:error_consulta_operaciones") != null }
        } finally {
            prueba.servidor.estado.enMantenimiento = false
        }
        val dialogo = activity.supportFragmentManager.findFragmentByTag("ConsultaOperacionesFragment:error_consulta_operaciones") as androidx.fragment.app.DialogFragment
        // The error dialog's text includes the word "mantenimiento".
        assertTrue(dialogo.requireDialog().window!!.decorView.findViewsWithText("mantenimiento").isNotEmpty())
        assertEquals(R.id.consultaOperacionesFragment, destino())
    }

    /** Pays CANTV's 0212-1234567 debt from the services grid, through its confirmation, up to the receipt. */
    private fun pagarCantv() {
        // The same debt as the direct payment test, so the total due is 150.25.
        prueba.servidor.estado.deudas["PMVT:02121234567"] = samfserver.DeudaContrato(BigDecimal("100"), BigDecimal("50.25"))
        tocar(activity.findViewById(R.id.submenu_pago_servicios))
        // The services menu opens as a dialog fragment found by this tag.
        val menu = activity.supportFragmentManager.findFragmentByTag("b0:selector_elementos_menu_tag") as androidx.fragment.app.DialogFragment
        val servicios = menu.requireDialog().findViewById<RecyclerView>(R.id.recyclerViewElementosMenu).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        // Position 1 of the services grid opens the phone-service form whose fields are filled
        // next.
        servicios.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.elementoMenuBackground).performClick()
        idle()
        // Picks the first origin account offered in the form.
        activity.findViewById<net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown>(R.id.pagoServicioCantvCuentaOrigenSpinnerDropdown).setSelectedPosition(0)
        activity.findViewById<TextView>(R.id.pagoServicioCantvCodigoAreaField).text = "0212"
        activity.findViewById<TextView>(R.id.pagoServicioCantvNumeroTelefonoField).text = "1234567"
        tocar(activity.findViewById(R.id.pagoServicioCantvBotonContinuar))
        var deuda: android.app.Dialog? = null
        // The debt dialog appears only after the server answers the debt lookup, so the test waits
        // until it is showing.
        esperar { deuda = (pantalla().childFragmentManager.findFragmentByTag(net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment.TAG_DIALOG_MONTO_CANTV) as androidx.fragment.app.DialogFragment?)?.dialog; deuda?.isShowing == true }
        // Chooses paying the total debt.
        deuda!!.findViewById<android.widget.RadioButton>(R.id.dialogDeudaServicioMontoTotal).isChecked = true
        tocar(deuda!!.findViewById(R.id.botonAceptarDialogDeudaServicio))
        // The confirmation screen sends the payment; the receipt opens once the server answers.
        tocar(activity.findViewById(R.id.botonConfirmarPagoServicio))
        esperar { destino() == R.id.reciboOperacionFragment }
    }

    @Test
    fun aceptarElReciboConLaCasilla_guardaElServicioComoBeneficiario() {
        entrar()
        pagarCantv()
        // With the box checked, accepting opens the add-beneficiary screen instead of returning.
        activity.findViewById<android.widget.CheckBox>(R.id.checkBoxAgregarBeneficiarioReciboOperacion).isChecked = true
        tocar(activity.findViewById(R.id.botonAceptarReciboOperacion))
        assertEquals(R.id.agregarBeneficiarioFragment, destino())
        // The product number comes prefilled from the payment, formatted as a phone number.
        assertEquals("02121234567".formatPhone(), texto(R.id.agregarBeneficiarioNumeroProductoField))
        // A service's beneficiary needs a name besides its alias.
        activity.findViewById<TextView>(R.id.agregarBeneficiarioAliasField).text = "Casa"
        tocar(activity.findViewById(R.id.botonConfirmarAgregarBeneficiario))
        val nombre = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.agregarBeneficiarioNombreLayout)
        // The first confirm, with only an alias, shows the empty-name error and saves nothing.
        assertEquals(activity.getString(R.string.agregar_beneficiario_edittext_nombre_error_vacio), nombre.error)
        activity.findViewById<TextView>(R.id.agregarBeneficiarioNombreField).text = "Telefono Casa"
        tocar(activity.findViewById(R.id.botonConfirmarAgregarBeneficiario))
        // After a successful save, navigation returns to the receipt.
        esperar { destino() == R.id.reciboOperacionFragment }
        // single() requires exactly one directory entry for the customer.
        val guardado = prueba.servidor.estado.directorio.getValue(prueba.cliente.username).single()
        // The saved method, PMVT, is the same prefix as the debt key, and the identifier is the
        // unformatted number.
        assertEquals(listOf("PMVT", "Casa", "Telefono Casa", "02121234567"), listOf(guardado.metodo, guardado.alias, guardado.nombre, guardado.identificador))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("AgregarBeneficiarioFragment:beneficiario_agregado") != null)
    }
}

