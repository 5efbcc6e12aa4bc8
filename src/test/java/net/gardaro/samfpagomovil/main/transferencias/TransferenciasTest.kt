/*
 * Drives the app's transfer flows end to end under Robolectric. Each test opens MainActivity on a
 * SesionPrueba session, fills a form through its views, taps continue and confirm, then checks the
 * receipt's ResultadoOperacion and the balances kept in the test server's state. Every step that
 * posts work is followed by esperar or esperarConElReloj, which pump the main looper until a
 * condition holds. Taps go through tocar, which spaces them past the app's 500 ms tap guard.
 * Server data is put in place before the screen that reads it is opened, and the helpers that
 * change window focus rely on abrir having stored the activity controller.
 */
package net.gardaro.samfpagomovil.main.transferencias

import net.gardaro.samfpagomovil.main.reiniciarFabricaDeViewModels
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.SesionPrueba
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import samfserver.Cuenta
import samfserver.EntradaDirectorio
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import android.content.ClipData
import android.content.ClipboardManager
import com.google.android.material.chip.ChipGroup
import samfserver.AfiliadoP2P
import samfserver.pagoMovil

/** Transfers, from the main screen's bottom bar to the server's balances. */
@RunWith(RobolectricTestRunner::class)
class TransferenciasTest {

    @Before
    fun fabricaDeViewModelsDeEstaPrueba() {
        // Runs before each test method, so every activity built below starts after
        // reiniciarFabricaDeViewModels has been called.
        reiniciarFabricaDeViewModels()
    }

    /**
     * A new SesionPrueba for each test, because JUnit builds a fresh instance of the class for
     * every test method; its server state is what the balance and operation assertions read.
     */
    private val prueba = SesionPrueba()
    /**
     * This is a getter, not a stored list: each read looks up the logged-in customer's accounts
     * again in the server state, and getValue throws if that username has no entry. Index 0 is the
     * session's starting account and the next index is the one abrir appends.
     */
    private val cuentas get() = prueba.servidor.estado.cuentas.getValue(prueba.cliente.username)

    /** Main as login opens it, with a second account of the customer. */
    private fun abrir(): MainActivity {
        // Appended before the activity starts so the products and the origin and destination
        // spinners list it as a further account; from 10.00, a transfer of 100 brings it to
        // 110.00.
        cuentas += Cuenta("01340000000000000043", "Cuenta de Ahorro", BigDecimal("10.00"))
        val intent = prueba.intentDeMain()
        // The controller is stored in controlador before setup runs the lifecycle, so later tests
        // can send it window-focus changes; esperar then drains whatever the start posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controlador = it }.setup().get().also { esperar() }
    }

    /**
     * Assigned only by abrir; a test that sends windowFocusChanged without calling abrir first
     * fails on the uninitialized property.
     */
    private lateinit var controlador: org.robolectric.android.controller.ActivityController<MainActivity>

    /**
     * Idles the main looper, returns as soon as hasta is true, and otherwise sleeps 25 ms and
     * tries again, for at most 600 turns, about 15 s of real time. The sleep gives work running
     * off the main thread time to post back. A timeout is not an error: it simply returns and
     * leaves the next assertion to decide. With the default hasta it returns after a single idle.
     */
    private fun esperar(hasta: () -> Boolean = { true }) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (hasta()) return
            Thread.sleep(25)
        }
    }

    /** As [esperar], the main looper's clock moving on 100 ms a turn (the app asks the final status later). */
    private fun esperarConElReloj(hasta: () -> Boolean) {
        // The condition is checked before the clock moves, so a condition that is already met
        // costs nothing. Each of the at most 400 turns advances the looper clock by 100 ms, up to
        // 40 s of scheduled time, which lets the app's delayed status queries come due.
        repeat(400) {
            if (hasta()) return
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(25)
        }
    }

    /**
     * The navigation controller of the content_main host holds the current destination that every
     * assertion reads.
     */
    private fun MainActivity.navController() = Navigation.findNavController(this, R.id.content_main)

    /** Taps the transfers item of the bottom bar, then the popup's item at [posicion]. */
    private fun MainActivity.abrirTransferencia(posicion: Int) {
        findViewById<View>(R.id.submenu_transferencias).performClick()
        esperar()
        val lista = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            // The popup's content is accepted as the ListView itself, as a descendant with
            // android.R.id.list, or as the first direct child that is a ListView; first() throws
            // if none matches. The positions, as the tests assert: 0 opens
            // transferenciaTitularMismoFragment, 1 opens transferenciaTercerosMismoFragment, 2
            // opens transferenciaInmediataTitularOtroFragment and 3 opens
            // transferenciaInmediataTercerosOtroFragment.
            it as? ListView ?: it.findViewById(android.R.id.list) ?: (0 until (it as android.view.ViewGroup).childCount).map(it::getChildAt).filterIsInstance<ListView>().first()
        }
        // Passing the adapter's own view and id for that position delivers the same item-click
        // callback a real tap on the row would.
        lista.performItemClick(lista.adapter.getView(posicion, null, lista), posicion, lista.adapter.getItemId(posicion))
        esperar()
    }

    /** A tap after a user's pause (the app ignores a tap within 500 ms of the one before). */
    private fun MainActivity.tocar(id: Int) {
        // Sleeping 520 ms rather than 500 ms leaves a margin over the guard, which counts from the
        // previous tap even when that tap came from an earlier step.
        Thread.sleep(520)
        findViewById<View>(id).performClick()
        esperar()
    }

    /**
     * Sets the text directly, with no tap and no focus change, so no pause for the tap guard is
     * needed.
     */
    private fun MainActivity.escribir(id: Int, texto: String) = findViewById<TextInputEditText>(id).setText(texto)

    @Test
    fun aMisCuentas_transfiereYElServidorMueveLosSaldos() {
        val activity = abrir()
        activity.abrirTransferencia(0)
        assertEquals(R.id.transferenciaTitularMismoFragment, activity.navController().currentDestination?.id)
        // Position 1 is the account abrir added; the origin stays on its first entry, the
        // session's own account.
        activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaTitularMismoCuentaDestinoSpinnerDropdown).setSelectedPosition(1)
        activity.escribir(R.id.transferenciaTitularMismoMontoField, "100")
        activity.escribir(R.id.transferenciaTitularMismoDescripcionField, "Ahorro")
        activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)

        activity.tocar(R.id.botonConfirmarTransferencia)
        // The confirmation completes asynchronously, so the receipt destination is awaited instead
        // of asserted at once.
        esperar { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }

        // The receipt's back-stack arguments carry the ResultadoOperacion under
        // "resultadoOperacion", the same key recibo() reads.
        val recibo = activity.navController().currentBackStackEntry!!.arguments!!
        @Suppress("DEPRECATION")
        val resultado = recibo.getParcelable<ResultadoOperacion>("resultadoOperacion")!!
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        // The receipt's reference must equal that of the last operation the server recorded for
        // this username.
        assertEquals(prueba.servidor.estado.operaciones.last { it.username == prueba.cliente.username }.referencia, resultado.numeroReferencia)
        // 1500.25 less 100 gives 1400.25, and the added account goes from 10.00 to 110.00.
        assertEquals(BigDecimal("1400.25"), cuentas[0].disponible)
        assertEquals(BigDecimal("110.00"), cuentas[1].disponible)

        // Back the other way with the first one's money: the products refresh holds the bank's balances after it.
        val banca = androidx.lifecycle.ViewModelProvider(activity)[net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel::class.java]
        // Reads the activity-scoped BancaMovilActivityViewModel and advances the clock until
        // actualizandoProductos is exactly false; a null value also keeps it waiting.
        esperarConElReloj { banca.actualizandoProductos.value == false }
        activity.abrirTransferencia(0)
        // elegir also fires the spinner's listener, so the form reacts to the origin now being the
        // second account, which holds 110.00.
        activity.elegir(R.id.transferenciaTitularMismoCuentaOrigenSpinnerDropdown, 1)
        activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaTitularMismoCuentaDestinoSpinnerDropdown).setSelectedPosition(0)
        // 105 fits within the 110.00 available and leaves 5.00, as the last assertion expects.
        activity.escribir(R.id.transferenciaTitularMismoMontoField, "105")
        activity.escribir(R.id.transferenciaTitularMismoDescripcionField, "Vuelta")
        activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)
        activity.tocar(R.id.botonConfirmarTransferencia)
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        assertEquals(BigDecimal("5.00"), cuentas[1].disponible)
    }

    @Test
    fun aMisCuentas_laMismaCuentaYUnMontoSobreElSaldo_noContinuan() {
        val activity = abrir()
        activity.abrirTransferencia(0)
        // 2000 exceeds the 1500.25 available, and the destination spinner is left untouched, so
        // origin and destination are the same account; both errors are expected together.
        activity.escribir(R.id.transferenciaTitularMismoMontoField, "2000")
        activity.escribir(R.id.transferenciaTitularMismoDescripcionField, "Ahorro")
        activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        assertEquals(R.id.transferenciaTitularMismoFragment, activity.navController().currentDestination?.id)
        assertEquals(activity.getString(R.string.transferencia_titular_mismo_spinner_cuenta_destino_error_misma_cuenta),
            activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaTitularMismoCuentaDestinoSpinnerDropdown).error)
        assertEquals(activity.getString(R.string.transferencia_titular_mismo_edittext_monto_error_saldo_insuficiente),
            activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.transferenciaTitularMismoMontoLayout).error)
        // Nothing reached the server, so the balance is unchanged.
        assertEquals(BigDecimal("1500.25"), cuentas[0].disponible)
    }

    @Test
    fun aMisCuentas_laMismaTransferenciaOtraVez_avisaAntesDeContinuar() {
        val activity = abrir()
        // Fills the identical form each time (same destination, amount 100 and description), which
        // is what makes the second fill match the first operation.
        fun llenar() {
            activity.abrirTransferencia(0)
            activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaTitularMismoCuentaDestinoSpinnerDropdown).setSelectedPosition(1)
            activity.escribir(R.id.transferenciaTitularMismoMontoField, "100")
            activity.escribir(R.id.transferenciaTitularMismoDescripcionField, "Ahorro")
            activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        }
        llenar()
        activity.tocar(R.id.botonConfirmarTransferencia)
        // Only waits for the receipt of the first transfer; its value is not needed.
        activity.recibo()
        llenar()
        // The warning is looked up by tag in the child fragment manager of the fragment in
        // content_main, not in the activity's manager; it returns null once the warning is
        // dismissed.
        fun aviso() = activity.supportFragmentManager.findFragmentById(R.id.content_main)!!.childFragmentManager
            .findFragmentByTag("l:dialog_operacion_reciente_tag") as androidx.fragment.app.DialogFragment?
        // Cancel closes the warning and leaves the form as it was.
        Thread.sleep(520)
        // The buttons live in the dialog's window, not the activity's, so tocar cannot reach them;
        // the sleep above stands in for its pause.
        aviso()!!.dialog!!.findViewById<View>(R.id.botonCancelarDialogOperacionReciente).performClick()
        esperar()
        // A null lookup shows that cancel removed the dialog rather than hiding it.
        assertEquals(null, aviso())
        assertEquals(R.id.transferenciaTitularMismoFragment, activity.navController().currentDestination?.id)
        // Asked again, continue goes on to the confirmation of that same transfer.
        activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        Thread.sleep(520)
        aviso()!!.dialog!!.findViewById<View>(R.id.botonAceptarDialogOperacionReciente).performClick()
        esperar()
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)
        // Only the first 100 has left the account; the second transfer stops at confirmation, so
        // the balance is still 1400.25.
        assertEquals(BigDecimal("1400.25"), cuentas[0].disponible)
    }

    @Test
    fun aMisCuentas_elBancoLaRechaza_elReciboLaMuestraFallida() {
        val activity = abrir()
        activity.abrirTransferencia(0)
        activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaTitularMismoCuentaDestinoSpinnerDropdown).setSelectedPosition(1)
        activity.escribir(R.id.transferenciaTitularMismoMontoField, "100")
        activity.escribir(R.id.transferenciaTitularMismoDescripcionField, "Ahorro")
        activity.tocar(R.id.transferenciaTitularMismoBotonContinuar)
        // The money left the account meanwhile: the bank refuses the transfer.
        cuentas[0].disponible = BigDecimal("50.00")
        activity.tocar(R.id.botonConfirmarTransferencia)
        // A refused transfer still ends on the receipt destination.
        esperar { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }

        @Suppress("DEPRECATION")
        val resultado = activity.navController().currentBackStackEntry!!.arguments!!.getParcelable<ResultadoOperacion>("resultadoOperacion")!!
        assertEquals(ResultadoOperacion.Status.FALLIDA, resultado.status)
        // The destination keeps its 10.00.
        assertEquals(BigDecimal("10.00"), cuentas[1].disponible)
        // No operation is recorded for the customer when the transfer fails.
        assertEquals(0, prueba.servidor.estado.operaciones.count { it.username == prueba.cliente.username })
    }

    /** Main with a dollar account and two beneficiaries of third-party transfers in dollars, on the dollars page. */
    private fun abrirEnDolares(): MainActivity {
        // The fourth argument sets the currency. Appended before abrir adds its own account, so
        // here the dollar account sits at index 1.
        cuentas += Cuenta("01340000000000000077", "Cuenta en Dólares", BigDecimal("500.00"), "USD")
        // Replaces any directory the customer had with exactly two dollar entries, with aliases
        // Mamá and Socio.
        prueba.servidor.estado.directorio[prueba.cliente.username] = mutableListOf(
            EntradaDirectorio("BME", "TTBA", "Mamá", "V7654321", "MARIA PEREZ", "USD", "0134", "USD"),
            EntradaDirectorio("BME", "TTBA", "Socio", "J30000001", "INVERSIONES LARA", "USD", "0134", "USD"),
        )
        return abrir().also {
            // Set after abrir returns so the pager already holds its pages; page 1 is the one the
            // doc comment calls the dollars page.
            it.findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos).currentItem = 1
            esperar()
        }
    }

    private fun MainActivity.filasDirectorio(): List<String> {
        val lista = findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at
        // 1000×2000 to make the RecyclerView create and bind its rows. Only rows that fit become
        // children, which covers the few entries used here. The result is each bound row's alias,
        // in order.
        lista.measure(0, 0); lista.layout(0, 0, 1000, 2000)
        return (0 until lista.childCount).map { lista.getChildAt(it).findViewById<TextView>(R.id.beneficiarioTextoAlias).text.toString() }
    }

    @Test
    fun directorio_desdeElMenu_seBuscaYSeEliminaUnBeneficiario() {
        val activity = abrirEnDolares()
        // The view carrying the destination's id is tapped, and the wait covers the navigation
        // that follows.
        activity.tocar(R.id.beneficiariosFragment)
        esperar { activity.navController().currentDestination?.id == R.id.beneficiariosFragment }
        assertEquals(listOf("Mamá", "Socio"), activity.filasDirectorio())

        // "lara" leaves only Socio, whose name is INVERSIONES LARA, so the filter ignores case;
        // Mamá drops out.
        activity.findViewById<SearchView>(R.id.beneficiariosSearchView).setQuery("lara", false)
        esperar()
        assertEquals(listOf("Socio"), activity.filasDirectorio())

        // Child 0 is Socio, the only row visible after the filter.
        activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios).getChildAt(0).findViewById<View>(R.id.beneficiarioBotonEliminar).performClick()
        esperar()
        // The delete asks for confirmation in an AlertDialog, taken here as the latest dialog
        // shown.
        val dialogo = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialogo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion reaches the server asynchronously, so the wait is for the server's list to
        // shrink to one.
        esperar { prueba.servidor.estado.directorio.getValue(prueba.cliente.username).size == 1 }
        assertEquals(listOf("Mamá"), prueba.servidor.estado.directorio.getValue(prueba.cliente.username).map { it.alias })
        // Clearing the query shows the whole list again, now with only Mamá, so the screen
        // reflects the server's deletion.
        activity.findViewById<SearchView>(R.id.beneficiariosSearchView).setQuery("", false)
        esperar()
        assertEquals(listOf("Mamá"), activity.filasDirectorio())
    }

    /** Another customer of the bank, with its own identification and an account in [moneda]. */
    private fun tercero(cuenta: String, moneda: String = "VES"): Pair<samfserver.Cliente, Cuenta> {
        // Only the username of the customer nuevoCliente creates is reused, with "t" appended, for
        // a second Cliente that agregar registers.
        val otro = app.data.SamfServidorPrueba.nuevoCliente(prueba.servidor)
        // The identification is "V" followed by nanoTime % 90_000_000 + 10_000_000, an eight-digit
        // number from 10000000 to 99999999 when nanoTime is non-negative; a remainder of 5 gives
        // V10000005.
        val cliente = samfserver.Cliente(otro.username + "t", "LUIS MORA", "V${System.nanoTime() % 90_000_000 + 10_000_000}", "04240000000", "x", emptyList())
        prueba.servidor.estado.agregar(cliente)
        // Starts at 5.00, so a transfer of 200 brings it to the 205.00 the tests expect.
        val destino = Cuenta(cuenta, "Cuenta", BigDecimal("5.00"), moneda)
        // The new username gets a list holding only this account.
        prueba.servidor.estado.cuentas[cliente.username] = mutableListOf(destino)
        return cliente to destino
    }

    private fun MainActivity.recibo(): ResultadoOperacion {
        // Waits for the receipt first; the !! calls then throw if the back-stack entry carries no
        // arguments or no result.
        esperar { navController().currentDestination?.id == R.id.reciboOperacionFragment }
        @Suppress("DEPRECATION")
        return navController().currentBackStackEntry!!.arguments!!.getParcelable<ResultadoOperacion>("resultadoOperacion")!!
    }

    /**
     * Main with a third party's account at this bank, copied in another app, offered by the
     * third-party transfer form and filled from its balloon, up to its receipt.
     */
    private fun transferirATercero(): Triple<MainActivity, samfserver.Cliente, Cuenta> {
        // The number is "01340000000000" followed by up to six digits of nanoTime, then padded
        // with '1' to 20 characters; a remainder of 1234 gives 01340000000000123411.
        val (beneficiario, destino) = tercero("01340000000000${System.nanoTime() % 1_000_000}".padEnd(20, '1'))
        val activity = abrir()
        activity.abrirTransferencia(1)
        assertEquals(R.id.transferenciaTercerosMismoFragment, activity.navController().currentDestination?.id)
        // Focus is dropped before the clip is set and regained after it, so the form sees a focus
        // gain with the new clip in place.
        controlador.windowFocusChanged(false)
        // The number is written in dash-joined groups of four inside other text, so the parser has
        // to pick it out.
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Mi cuenta: ${destino.numero.chunked(4).joinToString("-")}"))
        controlador.windowFocusChanged(true)
        esperar()
        // Tapping the first chip of the clipboard popup fills the destination field with the
        // parsed account.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ChipGroup>(R.id.clipboardParserChipGroup).getChildAt(0).performClick()
        esperar()
        // The field may show formatting, so only its digits are compared.
        assertEquals(destino.numero, activity.findViewById<TextInputEditText>(R.id.transferenciaTercerosMismoCuentaDestinoField).text.toString().filter { it.isDigit() })
        activity.escribir(R.id.transferenciaTercerosMismoNombreBeneficiarioField, "Luis Mora")
        // drop(1) removes the leading letter of the identification, and the field receives only
        // the digits.
        activity.escribir(R.id.transferenciaTercerosMismoIdentificacionField, beneficiario.identificacion.drop(1))
        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "200")
        activity.escribir(R.id.transferenciaTercerosMismoDescripcionField, "Alquiler")
        activity.tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)

        // Confirm is tapped but not awaited; callers wait through recibo().
        activity.tocar(R.id.botonConfirmarTransferencia)
        return Triple(activity, beneficiario, destino)
    }

    @Test
    fun aTerceros_unaCuentaDelBancoCopiada_seOfreceYElBancoMueveElDineroALaCuentaDelTercero() {
        val (activity, _, destino) = transferirATercero()
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        // 1500.25 less 200 leaves 1300.25, and the third party's 5.00 becomes 205.00.
        assertEquals(BigDecimal("1300.25"), cuentas[0].disponible)
        assertEquals(BigDecimal("205.00"), destino.disponible)
    }

    @Test
    fun recibo_guardarAlTerceroComoBeneficiario_loAgregaAlDirectorio() {
        val (activity, beneficiario, destino) = transferirATercero()
        activity.recibo()
        // With the box checked, accepting the receipt leads to the add-beneficiary form instead of
        // closing.
        activity.findViewById<android.widget.CheckBox>(R.id.checkBoxAgregarBeneficiarioReciboOperacion).isChecked = true
        activity.tocar(R.id.botonAceptarReciboOperacion)
        assertEquals(R.id.agregarBeneficiarioFragment, activity.navController().currentDestination?.id)
        // The first confirm, with an empty alias, must be refused with the empty-alias error.
        activity.tocar(R.id.botonConfirmarAgregarBeneficiario)
        assertEquals(activity.getString(R.string.agregar_beneficiario_edittext_alias_error_vacio),
            activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.agregarBeneficiarioAliasLayout).error)

        activity.escribir(R.id.agregarBeneficiarioAliasField, "Luis")
        activity.tocar(R.id.botonConfirmarAgregarBeneficiario)
        // The customer has no directory before this, so the appearance of its entry marks the
        // save.
        esperar { prueba.servidor.estado.directorio[prueba.cliente.username] != null }
        // single() also proves that exactly one entry was saved.
        val entrada = prueba.servidor.estado.directorio.getValue(prueba.cliente.username).single()
        // The stored identification keeps its leading letter, and identificador holds the account
        // number.
        assertEquals(listOf("BMN", "TTBA", "Luis", beneficiario.identificacion, destino.numero),
            listOf(entrada.servicio, entrada.metodo, entrada.alias, entrada.cedula, entrada.identificador))
    }

    @Test
    fun directorio_elegirUnBeneficiario_llenaLaTransferenciaATercerosEnDolares() {
        val (beneficiario, _) = tercero("01340000000000000777", "USD")
        val activity = abrirEnDolares()
        // Appended to the list abrirEnDolares created, before the directory screen is opened, so
        // the screen loads it.
        prueba.servidor.estado.directorio.getValue(prueba.cliente.username) +=
            EntradaDirectorio("BME", "TTBA", "Luis", beneficiario.identificacion, "LUIS MORA", "USD", "0134", "USD")
        activity.tocar(R.id.beneficiariosFragment)
        esperar { activity.navController().currentDestination?.id == R.id.beneficiariosFragment }
        val lista = activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios)
        // The row is located by the alias's position, which relies on filasDirectorio having laid
        // the list out; an absent alias gives index -1 and a null child.
        lista.getChildAt(activity.filasDirectorio().indexOf("Luis")).findViewById<View>(R.id.beneficiarioLayout).performClick()
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaTercerosMismoFragment }
        assertEquals("LUIS MORA", activity.findViewById<TextInputEditText>(R.id.transferenciaTercerosMismoNombreBeneficiarioField).text.toString())
        assertEquals(beneficiario.identificacion.drop(1), activity.findViewById<TextInputEditText>(R.id.transferenciaTercerosMismoIdentificacionField).text.toString())
        // The identification field arrives filled from the directory and locked.
        assertEquals(false, activity.findViewById<View>(R.id.transferenciaTercerosMismoIdentificacionLayout).isEnabled)
    }

    @Test
    fun aTerceros_enDolares_validaContraElLimiteEnDolaresYElBancoMueveLosDolares() {
        val (beneficiario, destino) = tercero("01340000000000000888", "USD")
        val activity = abrirEnDolares()
        // Reached by a tap on the view with the form's destination id while the dollars page is
        // shown.
        activity.tocar(R.id.transferenciaTercerosMismoFragment)
        assertEquals(R.id.transferenciaTercerosMismoFragment, activity.navController().currentDestination?.id)
        activity.escribir(R.id.transferenciaTercerosMismoNombreBeneficiarioField, "Luis Mora")
        activity.escribir(R.id.transferenciaTercerosMismoIdentificacionField, beneficiario.identificacion.drop(1))
        activity.escribir(R.id.transferenciaTercerosMismoDescripcionField, "Alquiler")
        // Above the session's limit in dollars (1000 for a natural person): refused as it is typed, and told why.
        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "1500")
        esperar()
        // Walks the view tree depth first and collects the text of every TextView leaf; ViewGroups
        // add nothing themselves.
        fun textos(v: View): List<String> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { textos(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
        // The explanation is looked for in the latest popup window, not in the field's error.
        assertEquals(true, activity.getString(R.string.transferencia_terceros_mismo_edittext_monto_error_tooltip_natural_origen) in
            textos(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView))
        // The rejected amount is cleared from the field rather than kept.
        assertEquals("", activity.findViewById<TextInputEditText>(R.id.transferenciaTercerosMismoMontoField).text.toString())

        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "200")
        activity.tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)
        activity.tocar(R.id.botonConfirmarTransferencia)
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        // 500.00 less 200 leaves 300.00 in the only USD account.
        assertEquals(BigDecimal("300.00"), cuentas.single { it.moneda == "USD" }.disponible)
        assertEquals(BigDecimal("205.00"), destino.disponible)
    }

    @Test
    fun invitado_entraDesdeElLoginYSoloTransfiereAUnBeneficiarioGuardado() {
        val (beneficiario, destino) = tercero("01340000000000000555")
        val invitado = app.data.SamfServidorPrueba.nuevoCliente(prueba.servidor)
        // single() requires the guest to have exactly one account.
        val origen = prueba.servidor.estado.cuentas.getValue(invitado.username).single()
        // The guest's directory holds only Luis, the beneficiary it may send to.
        prueba.servidor.estado.directorio[invitado.username] = mutableListOf(
            EntradaDirectorio("BMN", "TTBA", "Luis", beneficiario.identificacion, "LUIS MORA", destino.numero, "0134", "VES"))
        // The device is the customer's; another customer logs in on its login screen, from the launcher.
        prueba.activar()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Built with no intent, as when started from the launcher.
        val login = Robolectric.buildActivity(net.gardaro.samfpagomovil.login.LoginActivity::class.java).setup().get().also { esperar() }
        Thread.sleep(520) // the app ignores a tap within 500 ms of the one before, the last test's too
        login.findViewById<View>(R.id.loginMainBotonIniciarSesion).performClick()
        // Waits until the credentials screen has put its user field in place.
        esperar { login.findViewById<View>(R.id.loginIniciarSesionTextFieldUsuario) != null }
        login.findViewById<TextView>(R.id.loginIniciarSesionTextFieldUsuario).text = invitado.username
        login.findViewById<TextView>(R.id.loginIniciarSesionTextFieldPassword).text = invitado.clave
        // Another pause for the tap guard before the login button.
        Thread.sleep(520)
        login.findViewById<View>(R.id.loginIniciarSesionBotonIniciarSesion).performClick()
        var main: Intent? = null
        // Robolectric does not start the next activity, so the intent the login launched is
        // captured and used to build MainActivity below.
        esperar { shadowOf(login).nextStartedActivity?.also { main = it } != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get().also { esperar() }

        activity.abrirTransferencia(1)
        // For a guest the identification field is locked from the start.
        assertEquals(false, activity.findViewById<View>(R.id.transferenciaTercerosMismoIdentificacionLayout).isEnabled)
        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "200")
        activity.escribir(R.id.transferenciaTercerosMismoDescripcionField, "Alquiler")
        activity.tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        // Continuing without a chosen beneficiary keeps the guest on the form and shows a dialog.
        assertEquals(R.id.transferenciaTercerosMismoFragment, activity.navController().currentDestination?.id)
        (activity.supportFragmentManager.findFragmentByTag("TransferenciaTercerosMismoFragment:TTBA_beneficiario_no_seleccionado") as androidx.fragment.app.DialogFragment).dismiss()
        activity.tocar(R.id.transferenciaTercerosMismoBotonDirectorioNacional)
        esperar { activity.navController().currentDestination?.id == R.id.beneficiariosFragment }
        // The directory shows only the guest's one entry.
        assertEquals(listOf("Luis"), activity.filasDirectorio())
        Thread.sleep(520)
        activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios).getChildAt(0).findViewById<View>(R.id.beneficiarioLayout).performClick()
        // Waits for the form to come back after the row is chosen.
        esperar { activity.findViewById<View>(R.id.transferenciaTercerosMismoMontoField) != null }
        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "200")
        activity.escribir(R.id.transferenciaTercerosMismoDescripcionField, "Alquiler")
        activity.tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        activity.tocar(R.id.botonConfirmarTransferencia)
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        // 200 off the guest's account leaves 1300.25, which means it started at 1500.25.
        assertEquals(BigDecimal("1300.25"), origen.disponible)
        assertEquals(BigDecimal("205.00"), destino.disponible)
    }

    /** The immediate transfer to the customer's own account at another bank, filled and continued. */
    private fun MainActivity.llenarInmediataAMiCuenta() {
        abrirTransferencia(2)
        esperar { navController().currentDestination?.id == R.id.transferenciaInmediataTitularOtroFragment }
        findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown).setSelectedPosition(1)
        // An account beginning with 0102 passes with the bank at position 1, while one beginning
        // with 0105 is refused in inmediata_unaCuentaDeOtroBancoQueElegido_noContinua.
        escribir(R.id.transferenciaInmediataTitularOtroCuentaDestinoField, "01020000000000000042")
        escribir(R.id.transferenciaInmediataTitularOtroMontoField, "300")
        escribir(R.id.transferenciaInmediataTitularOtroDescripcionField, "Ahorro")
        tocar(R.id.transferenciaInmediataTitularOtroBotonContinuar)
    }

    @Test
    fun inmediataAMiCuentaEnOtroBanco_elDineroSaleYElEstatusFinalSeConsulta() {
        val activity = abrir()
        activity.llenarInmediataAMiCuenta()
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)

        activity.tocar(R.id.botonConfirmarTransferencia)
        // The final status is asked (CEOD) a few seconds after the bank took the transfer.
        esperarConElReloj { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }
        val resultado = activity.recibo()
        assertEquals(ResultadoOperacion.Status.EXITOSA, resultado.status)
        // The server records the account that was typed as the operation's destination.
        assertEquals("01020000000000000042", prueba.servidor.estado.operaciones.last { it.username == prueba.cliente.username }.destino.numero)
        // 1500.25 less 300 leaves 1200.25.
        assertEquals(BigDecimal("1200.25"), cuentas[0].disponible)
    }

    /** The immediate transfer form to a third party at another bank, filled: method, bank, name, ID, account, amount, concept. */
    private fun MainActivity.llenarInmediataATerceros(cuenta: String) {
        abrirTransferencia(3)
        esperar { navController().currentDestination?.id == R.id.transferenciaInmediataTercerosOtroFragment }
        findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTercerosOtroMetodoSpinnerDropdown).setSelectedPosition(0)
        findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown).setSelectedPosition(1)
        escribir(R.id.transferenciaInmediataTercerosOtroNombreBeneficiarioField, "Luis Mora")
        // Typed without a letter; the operation stores it as V12345678.
        escribir(R.id.transferenciaInmediataTercerosOtroIdentificacionField, "12345678")
        escribir(R.id.transferenciaInmediataTercerosOtroCuentaDestinoField, cuenta)
        escribir(R.id.transferenciaInmediataTercerosOtroMontoField, "300")
        escribir(R.id.transferenciaInmediataTercerosOtroDescripcionField, "Alquiler")
        tocar(R.id.transferenciaInmediataTercerosOtroBotonContinuar)
    }

    @Test
    fun inmediataATercerosEnOtroBanco_elDineroSaleYElEstatusFinalSeConsulta() {
        val activity = abrir()
        activity.llenarInmediataATerceros("01020000000000000077")
        assertEquals(R.id.confirmarTransferenciaFragment, activity.navController().currentDestination?.id)

        activity.tocar(R.id.botonConfirmarTransferencia)
        // The final status is asked (CEOD) a few seconds after the bank took the transfer.
        esperarConElReloj { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        val operacion = prueba.servidor.estado.operaciones.last { it.username == prueba.cliente.username }
        // Type, destination, the identification with its letter added, and the beneficiary name
        // exactly as typed.
        assertEquals(listOf("CIOB", "01020000000000000077", "V12345678", "Luis Mora"), listOf(operacion.tipo, operacion.destino.numero, operacion.identificacionDestino, operacion.nombreBeneficiario))
        assertEquals(BigDecimal("1200.25"), cuentas[0].disponible)
    }

    @Test
    fun inmediataATerceros_camposVacios_noContinuan() {
        val activity = abrir()
        activity.abrirTransferencia(3)
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaInmediataTercerosOtroFragment }
        // Continue is tapped with every field empty.
        activity.tocar(R.id.transferenciaInmediataTercerosOtroBotonContinuar)
        assertEquals(R.id.transferenciaInmediataTercerosOtroFragment, activity.navController().currentDestination?.id)
        fun error(id: Int) = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(id).error
        assertEquals(activity.getString(R.string.transferencia_inmediata_terceros_otro_edittext_nombre_beneficiario_error_vacio), error(R.id.transferenciaInmediataTercerosOtroNombreBeneficiarioLayout))
        assertEquals(activity.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_vacio), error(R.id.transferenciaInmediataTercerosOtroMontoLayout))

        // Nothing was sent, so the balance is unchanged.
        assertEquals(BigDecimal("1500.25"), cuentas[0].disponible)
    }

    @Test
    fun inmediataATerceros_sinCuenta_diceQueFaltaLaCuenta() {
        val activity = abrir()
        // Every field is filled except the account, which is an empty string.
        activity.llenarInmediataATerceros("")
        assertEquals(R.id.transferenciaInmediataTercerosOtroFragment, activity.navController().currentDestination?.id)
        assertEquals(activity.getString(R.string.transferencia_inmediata_terceros_otro_edittext_cuenta_destino_error_vacio),
            activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.transferenciaInmediataTercerosOtroCuentaDestinoLayout).error)
    }

    @Test
    fun inmediata_unaCuentaDeOtroBancoQueElegido_noContinua() {
        val activity = abrir()
        activity.abrirTransferencia(2)
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaInmediataTitularOtroFragment }
        activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown).setSelectedPosition(1)
        activity.escribir(R.id.transferenciaInmediataTitularOtroCuentaDestinoField, "01050000000000000042")
        activity.escribir(R.id.transferenciaInmediataTitularOtroMontoField, "300")
        activity.escribir(R.id.transferenciaInmediataTitularOtroDescripcionField, "Ahorro")
        activity.tocar(R.id.transferenciaInmediataTitularOtroBotonContinuar)
        assertEquals(R.id.transferenciaInmediataTitularOtroFragment, activity.navController().currentDestination?.id)
        // The account's 0105 prefix does not match the bank chosen; the expected message is
        // formatted with 0102.
        assertEquals(activity.getString(R.string.transferencia_inmediata_titular_otro_edittext_cuenta_destino_error_banco, "0102"),
            activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.transferenciaInmediataTitularOtroCuentaDestinoLayout).error)
    }

    @Test
    fun aTerceros_unaCuentaDeOtroBancoYSinIdentificacion_noContinua() {
        val activity = abrir()
        activity.abrirTransferencia(1)
        // An account of another bank is typed into the same-bank form, and the identification is
        // left empty.
        activity.escribir(R.id.transferenciaTercerosMismoCuentaDestinoField, "01020000000000000042")
        activity.escribir(R.id.transferenciaTercerosMismoNombreBeneficiarioField, "Luis Mora")
        activity.escribir(R.id.transferenciaTercerosMismoMontoField, "200")
        activity.escribir(R.id.transferenciaTercerosMismoDescripcionField, "Alquiler")
        activity.tocar(R.id.transferenciaTercerosMismoBotonContinuar)
        assertEquals(R.id.transferenciaTercerosMismoFragment, activity.navController().currentDestination?.id)
        fun error(id: Int) = activity.findViewById<com.google.android.material.textfield.TextInputLayout>(id).error
        assertEquals(activity.getString(R.string.transferencia_terceros_mismo_edittext_cuenta_destino_error_banco, activity.getString(R.string.codigo_banco)),
            error(R.id.transferenciaTercerosMismoCuentaDestinoLayout))
        assertEquals(activity.getString(R.string.transferencia_terceros_mismo_edittext_identificacion_error_vacio), error(R.id.transferenciaTercerosMismoIdentificacionLayout))
        // The amount of 200 is valid, so its layout shows no error.
        assertEquals(null, error(R.id.transferenciaTercerosMismoMontoLayout))
    }

    @Test
    fun aTerceros_dejadoElFormulario_laVentanaVuelveSinFallar() {
        val activity = abrir()
        activity.abrirTransferencia(1)
        // The form waits for the window's focus to read the clipboard; left before that, it waits no more.
        activity.onBackPressedDispatcher.onBackPressed()
        // Leaving before any focus gain returns the user to the products screen.
        esperar()
        assertEquals(R.id.cuentasProductosFragment, activity.navController().currentDestination?.id)
        // The focus gain arrives after the form is gone; the test passes as long as nothing
        // throws.
        controlador.windowFocusChanged(true)
        esperar()
    }

    private fun MainActivity.elegir(id: Int, posicion: Int) {
        val spinner = findViewById<CustomMaterialSpinnerDropdown>(id)
        spinner.setSelectedPosition(posicion)
        // Calls the listener directly with the item at the new position, so the form's reaction
        // does not rest on setSelectedPosition notifying it; peekItem must return non-null.
        spinner.onItemSelectedListener?.onItemSelected(spinner, spinner.peekItem<Any>()!!)
        esperar()
    }

    /** The immediate transfer to the customer's own phone, its phone filled from the first frequent payment. */
    private fun MainActivity.elegirMiTelefonoEnLosPagosFrecuentes() {
        abrirTransferencia(2)
        esperar { navController().currentDestination?.id == R.id.transferenciaInmediataTitularOtroFragment }
        // Method position 1 switches the form to the phone variant, and the origin is then set to
        // the first account.
        elegir(R.id.transferenciaInmediataTitularOtroMetodoSpinnerDropdown, 1)
        elegir(R.id.transferenciaInmediataTitularOtroCuentaOrigenSpinnerDropdown, 0)
        tocar(R.id.transferenciaInmediataTitularOtroBotonDirectorio)
        // Waits both for the frequent-payments destination and for its row view to exist before
        // tapping it.
        esperar { navController().currentDestination?.id == R.id.pagosFrecuentesFragment && findViewById<View>(R.id.tortaLixLayout) != null }
        tocar(R.id.tortaLixLayout)
        esperar { findViewById<TextView>(R.id.transferenciaInmediataTitularOtroNumeroTelefonoField)?.text?.isNotEmpty() == true }
    }

    @Test
    fun inmediataAMiTelefono_desdeUnPagoFrecuente_llenaElBancoYElTelefono() {
        // An affiliate with the customer's own identification, phone 04147654321 and bank 0102.
        prueba.servidor.estado.pagoMovil.afiliados[prueba.cliente.username] = mutableListOf(AfiliadoP2P("Mío", "04147654321", prueba.cliente.identificacion, "0102"))
        val activity = abrir()
        activity.elegirMiTelefonoEnLosPagosFrecuentes()
        assertEquals(R.id.transferenciaInmediataTitularOtroFragment, activity.navController().currentDestination?.id)
        // The stored phone splits into the area code 0414, shown in the spinner, and the
        // seven-digit number 7654321.
        assertEquals("7654321", activity.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroNumeroTelefonoField).text.toString())
        assertEquals("0414", activity.findViewById<CustomMaterialSpinnerDropdown>(R.id.transferenciaInmediataTitularOtroCodigoTelefonoSpinnerDropdown).selectedString)
        // The bank, taken from the frequent payment, is locked.
        assertEquals(false, activity.findViewById<View>(R.id.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown).isEnabled)
    }

    @Test
    fun inmediataAMiTelefono_elNumeroConSuCodigoDeArea_quedaEnSieteDigitosYNoCierraLaApp() {
        val activity = abrir()
        activity.abrirTransferencia(2)
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaInmediataTitularOtroFragment }
        activity.elegir(R.id.transferenciaInmediataTitularOtroMetodoSpinnerDropdown, 1)
        // Eleven digits, area code included, are typed into the seven-digit field.
        activity.escribir(R.id.transferenciaInmediataTitularOtroNumeroTelefonoField, "04141234567")
        activity.tocar(R.id.transferenciaInmediataTitularOtroBotonContinuar)
        // The field keeps the first seven characters, 0414123, and the form stays open.
        assertEquals("0414123", activity.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroNumeroTelefonoField).text.toString())
        assertEquals(R.id.transferenciaInmediataTitularOtroFragment, activity.navController().currentDestination?.id)
    }

    @Test
    fun inmediataATerceros_trasEnviarAMiTelefonoDesdeUnPagoFrecuente_empiezaSinEseBeneficiario() {
        prueba.servidor.estado.pagoMovil.afiliados[prueba.cliente.username] = mutableListOf(AfiliadoP2P("Mi otro tlf", "04147654321", prueba.cliente.identificacion, "0102"))
        val activity = abrir()
        activity.elegirMiTelefonoEnLosPagosFrecuentes()
        activity.escribir(R.id.transferenciaInmediataTitularOtroMontoField, "100")
        activity.escribir(R.id.transferenciaInmediataTitularOtroDescripcionField, "Ahorro")
        activity.tocar(R.id.transferenciaInmediataTitularOtroBotonContinuar)
        activity.tocar(R.id.botonConfirmarTransferencia)
        esperarConElReloj { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }
        activity.tocar(R.id.botonAceptarReciboOperacion)

        activity.abrirTransferencia(3)
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaInmediataTercerosOtroFragment }
        activity.elegir(R.id.transferenciaInmediataTercerosOtroMetodoSpinnerDropdown, 0)
        // The bank spinner is enabled again, so the lock from the earlier frequent payment has not
        // carried over to this form.
        assertEquals(true, activity.findViewById<View>(R.id.transferenciaInmediataTercerosOtroBancoDestinoSpinnerDropdown).isEnabled)
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Cuenta: 0102-0000-0000-0000-0077"))
        // Only a focus gain is sent; the form reads the dashed account from the clipboard.
        controlador.windowFocusChanged(true)
        esperar()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ChipGroup>(R.id.clipboardParserChipGroup).getChildAt(0).performClick()
        esperar()
        activity.escribir(R.id.transferenciaInmediataTercerosOtroNombreBeneficiarioField, "Luis Mora")
        activity.escribir(R.id.transferenciaInmediataTercerosOtroIdentificacionField, "12345678")
        activity.escribir(R.id.transferenciaInmediataTercerosOtroMontoField, "300")
        activity.escribir(R.id.transferenciaInmediataTercerosOtroDescripcionField, "Alquiler")
        activity.tocar(R.id.transferenciaInmediataTercerosOtroBotonContinuar)
        activity.tocar(R.id.botonConfirmarTransferencia)
        esperarConElReloj { activity.navController().currentDestination?.id == R.id.reciboOperacionFragment }
        assertEquals(ResultadoOperacion.Status.EXITOSA, activity.recibo().status)
        assertEquals("01020000000000000077", prueba.servidor.estado.operaciones.last { it.username == prueba.cliente.username }.destino.numero)
        // 1500.25 less 100 and then 300 leaves 1100.25.
        assertEquals(BigDecimal("1100.25"), cuentas[0].disponible)
    }

    @Test
    fun inmediataAMiCuenta_desdeElDirectorio_llenaLaCuentaYLaBloquea() {
        prueba.servidor.estado.directorio[prueba.cliente.username] = mutableListOf(
            EntradaDirectorio("BMN", "CIOM", "Mía", prueba.cliente.identificacion, "YO", "01020000000000000042", "0102", "VES"))
        val activity = abrir()
        activity.abrirTransferencia(2)
        esperar { activity.navController().currentDestination?.id == R.id.transferenciaInmediataTitularOtroFragment }
        activity.elegir(R.id.transferenciaInmediataTitularOtroCuentaOrigenSpinnerDropdown, 0)
        activity.tocar(R.id.transferenciaInmediataTitularOtroBotonDirectorio)
        esperar { activity.navController().currentDestination?.id == R.id.beneficiariosFragment }
        // Called only to lay out the rows, so child 0 exists for the tap below.
        activity.filasDirectorio()
        Thread.sleep(520)
        activity.findViewById<RecyclerView>(R.id.recyclerViewBeneficiarios).getChildAt(0).findViewById<View>(R.id.beneficiarioLayout).performClick()
        esperar { activity.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroCuentaDestinoField)?.text?.isNotEmpty() == true }
        assertEquals("01020000000000000042", activity.findViewById<TextView>(R.id.transferenciaInmediataTitularOtroCuentaDestinoField).text.toString().filter { it.isDigit() })
        // A destination taken from the directory leaves its field locked.
        assertEquals(false, activity.findViewById<View>(R.id.transferenciaInmediataTitularOtroCuentaDestinoLayout).isEnabled)
    }

    @Test
    fun inmediata_elBancoNoEncuentraLaOperacionAlConsultarSuEstatus_avisaYVuelveAlInicio() {
        val activity = abrir()
        activity.llenarInmediataAMiCuenta()
        activity.tocar(R.id.botonConfirmarTransferencia)
        // The bank took the transfer, then loses it: the status query (CEOD) gets its error.
        val estado = prueba.servidor.estado
        // Waits, holding estado's monitor for each check, until the server has recorded the
        // operation.
        esperar { synchronized(estado) { estado.operaciones.any { it.username == prueba.cliente.username } } }
        // Removes the customer's operations, so the later status query finds nothing.
        synchronized(estado) { estado.operaciones.removeAll { it.username == prueba.cliente.username } }
        fun dialogo() = activity.supportFragmentManager.findFragmentByTag("ConfirmarTransferenciaFragment:error_consultar_status_operacion_diferida")
        // The error dialog is looked up by its tag in the activity's fragment manager while the
        // clock advances.
        esperarConElReloj { dialogo() != null }
        assertEquals(true, dialogo() != null)
        // After the error the app is back on the products screen.
        assertEquals(R.id.cuentasProductosFragment, activity.navController().currentDestination?.id)
    }
}
