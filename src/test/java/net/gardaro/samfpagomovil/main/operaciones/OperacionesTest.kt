package net.gardaro.samfpagomovil.main.operaciones

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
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

/**
 * The operations query, its list and the receipts, from the main screen's "Más" menu, with
 * operations made at the SAMF server stand-in first.
 */
@RunWith(RobolectricTestRunner::class)
class OperacionesTest {
    private lateinit var prueba: SesionPrueba
    private lateinit var sesion: DatosSesion
    private lateinit var activity: MainActivity

    @Before
    fun fabricaDeViewModelsDeEstaPrueba() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Logs a customer with a second account in, and opens main as login hands over to it. */
    private fun entrar() {
        prueba = SesionPrueba()
        prueba.servidor.estado.cuentas.getValue(prueba.cliente.username) += Cuenta("01340000000000000099", "Cuenta de Ahorro", BigDecimal("10.00"))
        sesion = prueba.abrir()
        val app = RuntimeEnvironment.getApplication() as SAMFApplication
        app.estado = SAMFApplication.EstadoSesion.INICIANDO
        app.datos = sesion.consolidadosMonedas
        val intent = Intent(app, MainActivity::class.java).putExtras(bundleOf("datosSesion" to sesion.copy(consolidadosMonedas = emptyList())))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    /** A transfer between the customer's own accounts, made through the app's gateway; its reference. */
    private fun transferir(monto: String = "100.50"): String {
        val (corriente, ahorro) = sesion.consolidadosMonedas.single().detallesProductos.map { it.producto as CuentaBancaria }
        val transferencia = Transferencia(
            corriente, InstrumentoInmediato.Cuenta(ahorro, false), Banco.BancoOperacionInmediata("0134", "BANESCO", true, true),
            prueba.cliente.nombreCompleto, sesion.usuario.identificacion, Monto(BigDecimal(monto), Moneda.BOLIVARES), "Alquiler",
            Transferencia.Tipo.TITULAR_BANESCO, true,
        )
        val (respuesta) = runBlocking { SamfOperationsGateway(activity).transferBanesco(sesion.usuario, transferencia).enviar() }
        assertEquals(RespuestaSAMF.Estatus.EXITO, respuesta.estatus)
        return prueba.servidor.estado.operaciones.last().referencia
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [listo] holds (a request answers on another thread). */
    private fun esperar(listo: () -> Boolean) {
        repeat(200) {
            idle()
            if (listo()) return
            Thread.sleep(25)
        }
        assertTrue("la condición no se cumplió a tiempo", listo())
    }

    private fun pantalla(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!

    private fun destino() = Navigation.findNavController(activity, R.id.content_main).currentDestination?.id

    /** Taps a view (DebouncedClickListener ignores taps within half a second of the last one). */
    private fun tocar(vista: View) {
        Thread.sleep(550)
        vista.performClick()
        idle()
    }

    private fun texto(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** "Más", then "Consulta de operaciones"; picks [radio] and today in day mode, and consults. */
    private fun consultar(radio: Int) {
        tocar(activity.findViewById(R.id.menuMasFragment))
        val mas = pantalla() as PreferenceFragmentCompat
        mas.findPreference<Preference>(activity.getString(R.string.pref_mas_consulta_operaciones_key))!!.performClick()
        idle()
        assertEquals(R.id.consultaOperacionesFragment, destino())
        tocar(activity.findViewById(radio))
        elegirHoy()
        tocar(activity.findViewById(R.id.consultaOperacionesBotonConsultar))
    }

    /** The day tab opens the date picker; today is picked and confirmed. */
    private fun elegirHoy() {
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.consultaOperacionesTabLayout)
        tabs.getTabAt(0)!!.view.performClick()
        idle()
        val picker = pantalla().childFragmentManager.fragments.filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().single()
        val vista = picker.dialog!!.window!!.decorView
        // The day cells are items of the month grids: today's is the one whose date is today's.
        val hoy = java.time.LocalDate.now(app.dialog.AppUtils.TIMEZONE_OFFSET)
        val milis = hoy.atStartOfDay().toInstant(java.time.ZoneOffset.UTC).toEpochMilli()
        val celda = vista.findViewsWithText(hoy.dayOfMonth.toString()).first { celda ->
            val grilla = celda.parent as? android.widget.AdapterView<*> ?: return@first false
            grilla.adapter.getItem(grilla.indexOfChild(celda) + grilla.firstVisiblePosition) == milis
        }
        (celda.parent as android.widget.AdapterView<*>).let { it.performItemClick(celda, it.indexOfChild(celda) + it.firstVisiblePosition, 0) }
        idle()
        vista.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }

    private val View.findViewsWithText: (String) -> List<View>
        get() = { t -> ArrayList<View>().also { findViewsWithText(it, t, View.FIND_VIEWS_WITH_TEXT) } }

    private fun lista() = activity.findViewById<RecyclerView>(R.id.recyclerViewMovimientosListaOperaciones).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun consultarOperacionesDelDia_muestraLaTransferenciaHecha() {
        entrar()
        val referencia = transferir()
        consultar(R.id.consultaOperacionesRadioBMN)
        esperar { destino() == R.id.listaOperacionesFragment }
        val fila = lista().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(1, lista().adapter!!.itemCount)
        assertTrue(fila.findViewById<TextView>(R.id.transaccionFechaHoraReferencia).text.endsWith(referencia))
        assertEquals("Alquiler", fila.findViewById<TextView>(R.id.transaccionConcepto).text.toString())
    }
}
