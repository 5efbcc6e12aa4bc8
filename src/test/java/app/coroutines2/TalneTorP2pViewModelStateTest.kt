/*
 * Robolectric tests of TalneTorP2pViewModel. Its form state is saved to a Bundle, passed through a
 * Parcel and restored into a new instance. The last payment is remembered in memory after login
 * and on disk before it. A failed parameter load either stops the next step or shows an error
 * dialog. Each test builds fresh view models over the shared application, using the fixed bank,
 * account, parameters and payment as input.
 */
package app.coroutines2

import android.os.Bundle
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTorMonedaExtranjera
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

/** The mobile-payment form's state kept across process death (guardarEstado / restaurarEstado). */
@RunWith(RobolectricTestRunner::class)
class TalneTorP2pViewModelStateTest {
    private val app = RuntimeEnvironment.getApplication() as SAMFApplication
    private val banco = Banco("0105", "Banco Mercantil", true, true, true)
    private val cuenta = CuentaBancaria("01340000000000000001", "CTE", "Corriente", "1", Moneda.BOLIVARES, _saldoDisponible = BigDecimal("1500.00"))
    /**
     * The parameters hold one account and one bank, and their foreign-currency part is its NULL
     * value.
     */
    private val parametros = ParametrosTalneTor(
        "04141234567",
        ParametrosTalneTor.PorcentajesLimitePagoExterno(BigDecimal("0.50"), BigDecimal("0.25")),
        ParametrosTalneTor.Limites(BigDecimal("1.00"), BigDecimal("5000.00")),
        ParametrosTalneTor.Limites(BigDecimal("1.00"), BigDecimal("20000.00")),
        listOf(cuenta), listOf(banco), ParametrosTalneTorMonedaExtranjera.NULL,
    )
    private val pago = TalneTor(
        "04141234567", "04247654321", Identificacion("V12345678"), banco,
        Monto(BigDecimal("125.50"), Moneda.BOLIVARES), "Almuerzo", false,
    )

    /** The state goes through a Parcel, as the system keeps it while the process is gone. */
    private fun trasMuerteDelProceso(estado: Bundle): Bundle {
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(estado)
            // Rewinding to position 0 is needed before reading, or readBundle would start past the
            // data just written.
            parcel.setDataPosition(0)
            // The test class's loader is handed to the bundle so its app classes can be
            // unmarshalled.
            return parcel.readBundle(javaClass.classLoader)!!
        } finally {
            // recycle returns the Parcel even when reading throws.
            parcel.recycle()
        }
    }

    @Test
    fun theFormStateComesBackAfterProcessDeath() {
        val antes = TalneTorP2pViewModel(app)
        val usuario = Usuario("ana", "Ana Pérez", Identificacion("V11222333"), "04141234567")
        val frecuente = TortaLix("Mamá", "04161112233", Identificacion("V4555666"), "0105")
        antes.usuario = usuario
        antes.pagosFrecuentes = listOf(frecuente)
        // The parameters are set as an already delivered successful event, as a finished load
        // would leave them.
        antes.parametros.value = OneShotEvent(Result.success(parametros))
        // Logged in, the last payment is kept in memory only.
        antes.enviarTalneTor(pago, true)
        // guardarEstado writes into the empty Bundle, and the second model sees only what survives
        // the Parcel.
        val estado = Bundle().also(antes::guardarEstado)

        val despues = TalneTorP2pViewModel(app)
        despues.restaurarEstado(trasMuerteDelProceso(estado))

        assertEquals(usuario, despues.getUsuario())
        assertEquals(listOf(frecuente), despues.pagosFrecuentes)
        assertEquals(parametros, despues.getParametrosTalneTor())
        // The bank list puts the own bank first, then the parameters' banks by name.
        assertEquals(listOf(despues.bancoPorDefecto, banco), despues.bancos)
        assertEquals(2, despues.indiceBanco("0105", false))
        // The same payment again is the recent one; another amount is not.
        assertTrue(despues.operacionesRecientes.restoreLastOperation(app, pago, true))
        // Changing only the amount is enough for the payment not to match the remembered one.
        assertFalse(despues.operacionesRecientes.restoreLastOperation(app, pago.copy(monto = Monto(BigDecimal("9.00"), Moneda.BOLIVARES)), true))
    }

    @Test
    fun beforeLoginTheLastPaymentIsKeptOnDisk() {
        // Before login (no session) the payment is written, encrypted, to the app's storage.
        TalneTorP2pViewModel(app).enviarTalneTor(pago, false)

        // A new instance has no in-memory state, so a match can only come from what the first
        // instance stored.
        val otroProceso = TalneTorP2pViewModel(app)
        assertTrue(otroProceso.operacionesRecientes.restoreLastOperation(app, pago, false))
        // A different concept alone makes the stored payment not match.
        assertFalse(otroProceso.operacionesRecientes.restoreLastOperation(app, pago.copy(concepto = "Cena"), false))
    }

    @Test
    fun afterAFailedLoadTheParametersAreAskedForAgain() {
        val modelo = TalneTorP2pViewModel(app)
        // A failed Result is the pending event, as a load that lost the network leaves it.
        modelo.parametros.value = OneShotEvent(Result.failure<ParametrosTalneTor>(IOException("sin red")))
        val actividad = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        var siguio = false
        // The next step reads the parameters, which a failed load never gave.
        modelo.consultarParametros(actividad, Usuario("ana", "Ana Pérez", Identificacion("V11222333"), "04141234567"),
            actividad, "prueba", TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(emptyList())) { siguio = true }
        // The callback never ran, so the flow stopped instead of going on without parameters.
        assertFalse(siguio)
    }

    @Test
    fun aLookupThatCannotReadTheAnswerShowsAnError() {
        val modelo = TalneTorP2pViewModel(app)
        // The app theme is set before create, so the activity is built with it.
        val pantalla = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.Theme_SAMF) }.create()
        val actividad = pantalla.get()
        modelo.consultarParametros(actividad, Usuario("ana", "Ana Pérez", Identificacion("V11222333"), "04141234567"),
            actividad, "prueba", TalneTorActivityViewModel.ConsultaParametrosP2P.Externo) { }
        // The lookup fails while reading the bank's answer.
        modelo.parametros.value = OneShotEvent(Result.failure<ParametrosTalneTor>(IOException("Error parseando parámetros de pago móvil")))
        // Starting the activity and idling the main looper lets the posted failure be observed and
        // the dialog fragment be committed.
        pantalla.start()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's tag is the tag passed to consultarParametros, "prueba", followed by the
        // error's own suffix.
        assertTrue(actividad.supportFragmentManager.findFragmentByTag("prueba:error_parametros_pago_movil") != null)
    }
}
