/*
 * Drives MainActivity under Robolectric against the server state reached through SesionPrueba,
 * checking how optional services are switched on and off. Before each test the customer's state
 * gets a USD account and a two-item service list, the first off and the second on. The main screen
 * is then built and its products pager moved to page 1. The test taps into the services screen and
 * flips row switches, then polls the server list until the flags change. esperar pumps the main
 * looper between checks, and interruptor lays out the RecyclerView so its row holders exist.
 */
package net.gardaro.samfpagomovil.main.servicios

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.materialswitch.MaterialSwitch
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.negrita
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
import samfserver.Cuenta
import samfserver.ServicioOpcional

/** Optional services of a foreign currency, from the foreign-currency bottom bar to the server. */
@RunWith(RobolectricTestRunner::class)
class ModificarServiciosTest {
    private val prueba = SesionPrueba()
    /**
     * Re-read on every access, so it sees the list that iniciar puts in place and any flag the
     * server flips later; getValue throws if no list is stored for the username.
     */
    private val servicios get() = prueba.servidor.estado.serviciosOpcionales.getValue(prueba.cliente.username)
    private lateinit var actividad: MainActivity

    @Before
    fun iniciar() {
        reiniciarFabricaDeViewModels()
        // The server state is changed before the activity is built, so the screen loads with this
        // account and this service list.
        prueba.servidor.estado.cuentas.getValue(prueba.cliente.username) += Cuenta("01340000000000000077", "Cuenta en Dólares", BigDecimal("500.00"), "USD")
        prueba.servidor.estado.serviciosOpcionales[prueba.cliente.username] = mutableListOf(
            ServicioOpcional("TDI", "Transferencias al exterior", false, "Transferencias al exterior", "Envíe dólares a otros bancos"),
            ServicioOpcional("PMD", "Pago móvil en divisas", true, "Pago móvil en divisas", "Reciba pagos en dólares"),
        )
        val intent = prueba.intentDeMain()
        actividad = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // A condition that is already true makes esperar run the main looper just once, which
        // flushes posted work after setup and after the page change.
        esperar { true }
        actividad.findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos).currentItem = 1
        esperar { true }
    }

    private fun esperar(hasta: () -> Boolean) {
        // Up to 300 rounds of idle, check and a 25 ms sleep, about 7.5 s of sleeping in all,
        // before check(false) fails with "no se llegó".
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (hasta()) return
            Thread.sleep(25)
        }
        check(false) { "no se llegó" }
    }

    private val navegacion get() = Navigation.findNavController(actividad, R.id.content_main)
    private val pantalla get() = actividad.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager.primaryNavigationFragment!!

    private fun interruptor(posicion: Int): MaterialSwitch {
        val lista = actividad.findViewById<RecyclerView>(R.id.recyclerViewServicios)
        // A fixed measure and layout makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null and the !! throws. Position 0 is "TDI"
        // (off) and 1 is "PMD" (on), as set in iniciar.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        return lista.findViewHolderForAdapterPosition(posicion)!!.itemView.findViewById(R.id.switchEstadoServicio)
    }

    @Test
    fun activarConConfirmacion_yDesactivarSinElla() {
        // Waits before the tap so it is not dropped as too close to an earlier one.
        Thread.sleep(520)
        actividad.findViewById<View>(R.id.modificarServiciosFragment).performClick()
        esperar { navegacion.currentDestination?.id == R.id.modificarServiciosFragment }
        assertFalse(interruptor(0).isChecked)
        assertTrue(interruptor(1).isChecked)

        // Turning on asks first; "Sí" sends it and the bank keeps it.
        interruptor(0).isChecked = true
        // A lambda, so each call looks the dialog up again in the current screen's child fragment
        // manager; it shows up only after the looper runs.
        val dialogo = { pantalla.childFragmentManager.findFragmentByTag("ModificarServiciosFragment:modificar_servicio_dialog") as DialogFragment? }
        esperar { dialogo()?.dialog?.isShowing == true }
        assertEquals("Transferencias al exterior", negrita(dialogo()!!.dialog!!.findViewById<android.widget.TextView>(android.R.id.message).text))
        // While the dialog is open the server flag is still off: nothing has been sent yet.
        assertFalse(servicios[0].habilitado)
        (dialogo()!!.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Both must hold: the server has the service on, and a "servicio_modificado" fragment was
        // added to the activity's manager.
        esperar { servicios[0].habilitado && actividad.supportFragmentManager.findFragmentByTag("ModificarServiciosFragment:servicio_modificado") != null }

        // Turning off goes straight to the bank.
        interruptor(1).isChecked = false
        // No dialog is answered here; the flag on the server turns off on its own.
        esperar { !servicios[1].habilitado }
    }
}
