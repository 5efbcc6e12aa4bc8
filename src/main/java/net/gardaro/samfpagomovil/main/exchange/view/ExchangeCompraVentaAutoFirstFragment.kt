/*
 * Collects the origin account, national account, identification type and number, and amount for
 * the automatic buy-sell exchange, then hands the work to ExchangeFragmentHandler,
 * SpinnerSelectionListener and ExchangeLoadAction objects, each built with a numeric code. The
 * product rule held in exchangeViewModel.clientesState drives two lists: the origin accounts and
 * the identification types allowed. getTiposIdentificacion needs that rule to be non-null, so
 * every caller checks the state first. onViewCreated registers listeners and observers on both
 * view models, then runs the CORP command; when that call returns false, the screen leaves through
 * navigateUp. Clipboard capture uses the two parsers, and onResume lowers the capture mode before
 * calling super.
 */
package net.gardaro.samfpagomovil.main.exchange.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dialog.AppUtils
import app.extensions.clearText
import app.extensions.setOnClick
import app.exchange.callbacks.CompraVentaAutoFirstArgs as ExchangeCompraVentaAutoFirstFragmentArgs
import app.exchange.callbacks.ExchangeFragmentHandler
import app.exchange.callbacks.ExchangeLoadAction
import app.exchange.callbacks.SpinnerSelectionListener
import app.ui.viewBindingDelegate
import kotlin.properties.ReadOnlyProperty
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.model.observe
import net.gardaro.samfpagomovil.comun.model.values
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.ExchangeCompraVentaAutoFirstBinding as FragmentExchangeCompraVentaAutoFirstBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Captura de origen y destino para la operación de Compra-Venta Automática.
 */
class ExchangeCompraVentaAutoFirstFragment: ClipboardParserFragment() {

    /**
     * Activity-scoped, so it is shared with other screens; it supplies dropdown data, the current
     * user, the error counter and the beneficiary picked in the directory.
     */
    val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * Fragment-scoped, so this screen has its own ExchangeViewModel instance that no other
     * fragment shares.
     */
    val exchangeViewModel by viewModels<ExchangeViewModel>()

    /**
     * Fixed type passed to the national-accounts dropdown in onViewCreated.
     */
    val tipoExchange = Exchange.Tipo.COMPRA_VENTA_AUTO

    /**
     * Its moneda field filters the origin accounts in setupCuentaSpinner.
     */
    private val argsDelegate by navArgs<ExchangeCompraVentaAutoFirstFragmentArgs>()

    /** The handlers' name for the arguments. */
    val args get() = argsDelegate

    val binding by viewBindingDelegate<FragmentExchangeCompraVentaAutoFirstBinding>()

    /**
     * The activity is read and cast on every access, so this throws if the fragment is detached or
     * the activity does not implement OnFragmentInteractionListenerMain.
     */
    val mainActivity: OnFragmentInteractionListenerMain by
        ReadOnlyProperty<Fragment, OnFragmentInteractionListenerMain> { fragment, _ ->
            fragment.requireActivity() as OnFragmentInteractionListenerMain
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exchange_compra_venta_auto_first, container, false)
    }

    /**
     * A new list is built on each access; each parser ties a key, a clipboard format and a field
     * id, and the key is matched again in onClipboardField.
     */
    override val parsers: List<ClipboardParser> get() {
        return listOf(
            ClipboardParser(
                CLIPBOARD_IDENTIFICACION_KEY,
                ClipboardParser.Formato.IDENTIFICACION,
                R.id.exchangeCompraVentaAutoFirstIdentificacionField
            ),
            ClipboardParser(
                CLIPBOARD_MONTO_KEY,
                ClipboardParser.Formato.MONTO_USD,
                R.id.exchangeCompraVentaAutoFirstMontoField
            )
        )
    }

    /**
     * Choosing a parser goes through the same path as a direct clipboard capture.
     */
    override fun onParserSelected(id: String, valor: String) = onClipboardField(id, valor)

    override fun onClipboardField(idTag: String, valor: String) {
        when (idTag) {
            // The amount is set as is, and the DecimalTextWatcher added in onViewCreated sees this
            // change like any typed text.
            CLIPBOARD_MONTO_KEY ->
                binding.montoField.setText(valor)

            CLIPBOARD_IDENTIFICACION_KEY -> {
                // La primera letra indica el tipo de identificación y el resto es el número
                val tipoPersona = (if (exchangeViewModel.clientesState.value != null) getTiposIdentificacion() else emptyList())
                    .find { it.literal == valor.first() }
                if (tipoPersona != null) {
                    binding.tipoIdentificacionSpinner.seleccionarItem(tipoPersona)
                    binding.identificacionField.setText(valor.drop(1))
                } else {
                    // Reached when the first character is not the literal of an allowed type, or
                    // when no rule is loaded.
                    AppUtils.showToast(
                        mainActivity as Context,
                        getString(R.string.exchange_compra_venta_auto_first_edittext_identificacion_error_no_permitido)
                    )
                }
            }

            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }

    /**
     * The checks run in order and later ones override earlier ones: a guest user or a loaded
     * beneficiary disables capture even when the rule is missing.
     */
    override fun onResume() {
        // Missing rule: capture is limited to the AL_CAMBIAR mode.
        exchangeViewModel.clientesState.value ?: run {
            Log.w(TAG, "Captura del clipboard reducida pues faltan las reglas de producto.")
            estadoDeLaCaptura = ClipboardParserFragment.EstadoCaptura.AL_CAMBIAR
        }

        if (bancaMovilViewModel.usuarioActual.isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoDeLaCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }

        // Any non-null load state disables capture.
        exchangeViewModel.cargaState.value?.let {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoDeLaCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus on the clients spinner is reported to the base class.
        binding.clientesSpinner.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFragmentFocused()
            }
        }

        // If the rule is already in the view model, the origin accounts are filled right away; the
        // clientesState observer below also fills them when the rule arrives.
        exchangeViewModel.clientesState.value?.let(::setupCuentaSpinner)

        with(binding) {
            cuentaNacionalSpinner.setDatosSpinner(
                bancaMovilViewModel.dropdownDatos(
                    BancaMovilActivityViewModel.TipoDropdown.CuentasNacionalesExchange(
                        tipoExchange
                    )
                )
            )

            // Limits the amount to two decimal places; the predicate accepts every value.
            montoField.addTextChangedListener(
                DecimalTextWatcher(montoField, 2) { true }
            )

            // Inside with(binding), this is the binding, which is handed to the handler with code
            // 12.
            botonDirectorio.setOnClick {
                ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 12)(this)
            }

            // Starts empty until a rule exists; the clientesState observer replaces the list and
            // selects position 0.
            tipoIdentificacionSpinner.apply {
                setDatosSpinner(
                    CustomMaterialSpinnerDropdown.DatosSpinner(
                        listaObjetos = if (exchangeViewModel.clientesState.value != null) getTiposIdentificacion() else emptyList(),
                        labelFactory = { it.literal.toString() },
                    )
                )

                // Each selection passes the item's data to the listener with code 0 and installs a
                // focus listener that reports focus to the base class; returning true accepts the
                // selection.
                setOnItemSelectedListener { _, _ ->
                    SpinnerSelectionListener(this@ExchangeCompraVentaAutoFirstFragment, 0).onItemSelected(this, requireItemSeleccionado().datos)
                    setOnFocusChangeListener { _, _ ->
                        onFragmentFocused()
                    }
                    true
                }
            }

            // Continue is delegated with code 13, also with the binding.
            botonContinuar.setOnClick {
                ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 13)(this)
            }

            // The consumed event is folded as a Result: handler 0 on success, handler 1 on
            // failure. A value that is itself a ReglaProducto also rebuilds the origin accounts.
            exchangeViewModel.reglaState.observe(viewLifecycleOwner) { clientes ->
                (clientes?.consume() as Result<*>?)?.fold(ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 0), ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 1))
                (clientes as? ReglaProducto)?.let { regla ->
                    setupCuentaSpinner(regla)
                }
            }

            // The first callback enables Continue and the second disables it.
            exchangeViewModel.tasasState.observe(viewLifecycleOwner, {
                botonContinuar.isEnabled = true
            }) {
                botonContinuar.isEnabled = false
            }

            // A new rule refreshes both the origin accounts and the identification types.
            exchangeViewModel.clientesState.observe(viewLifecycleOwner) { regla ->
                regla?.let { setupCuentaSpinner(it) }
                // The identification types the rule lets receive, the first one chosen.
                regla?.let {
                    tipoIdentificacionSpinner.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(getTiposIdentificacion()) { it.literal.toString() })
                    tipoIdentificacionSpinner.setSelectedPosition(0)
                }
            }

            // Both callbacks set Continue and pass the value on: to handler 3 in the first case
            // and handler 4 in the second.
            exchangeViewModel.ordenesState.observe(viewLifecycleOwner, {
                botonContinuar.isEnabled = true
                ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 3)(it)
            }) {
                botonContinuar.isEnabled = false
                ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 4)(it)
            }

            // Any change in the error counter disables Continue until another state enables it
            // again.
            bancaMovilViewModel.errorCounterView.observe(viewLifecycleOwner) {
                botonContinuar.isEnabled = false
            }

            // A null load clears the identification fields before handler 6 receives the value.
            exchangeViewModel.cargaState.observe(viewLifecycleOwner) {
                if (it == null) {
                    resetFields()
                }
                ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 6)(it)
            }

            exchangeViewModel.extraState.observe(viewLifecycleOwner, {}) {}

            // Request updates go to handler 14.
            exchangeViewModel.solicitud.observe(viewLifecycleOwner, ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 14))
            // A beneficiary picked in the directory screen comes back through the activity's view model.
            bancaMovilViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
                (evento?.consume() as Beneficiario?)?.let(ExchangeFragmentHandler(this@ExchangeCompraVentaAutoFirstFragment, 5))
            }
        }

        // Runs the CORP command for the foreign service, with the load action (code 0) as its
        // action and an empty trailing lambda. A false return updates the request state and leaves
        // the screen.
        if (!bancaMovilViewModel.ejecutarComandoSinAccion(
            servicio = TipoServicio.BANCA_MOVIL_EXTRANJERA,
            codigo = "CORP",
            host = mainActivity as FragmentActivity,
            accion = { ExchangeLoadAction(this, 0)() }
        ) {
        }) {
            bancaMovilViewModel.actualizarEstadoSolicitud()
            findNavController().navigateUp()
        }
    }

    /**
     * Rebuilds the origin accounts for the argument currency and the given rule, and keeps the
     * user's previous choice when possible.
     */
    fun setupCuentaSpinner(productoRelacionado: ReglaProducto) {
        with(binding.cuentaOrigenSpinner) {
            val dropdownDatos =
                bancaMovilViewModel.dropdownCuentasExtranjeras(argsDelegate.moneda, productoRelacionado)

            // Read before setDatosSpinner so the previous choice is not lost when the list is
            // replaced.
            val itemSeleccionado = peekItemSeleccionado()

            // Se conserva la cuenta que estaba seleccionada antes de recargar el listado
            val cuentaReferencia: CuentaBancaria? =
                (itemSeleccionado as? CustomSpinnerTextView.Item.Objeto<*>)
                    ?.datos as? CuentaBancaria

            setDatosSpinner(dropdownDatos)

            // The previous account is selected again; otherwise position 0 is chosen.
            cuentaReferencia?.let { seleccionarItem(it) } ?: seleccionarPosicion(0)
            // The listener is set again on every rebuild and passes the chosen data with code 1.
            setOnItemSelectedListener { _, _ ->
                SpinnerSelectionListener(this@ExchangeCompraVentaAutoFirstFragment, 1).onItemSelected(this, requireItemSeleccionado().datos)
                true
            }

            // With exactly one account, position 1 (not 0) is selected, its error is cleared and
            // the spinner is locked, so the user cannot change it.
            if (dropdownDatos.listaObjetos.size == 1) {
                setErrorEnabled(false)
                seleccionarPosicion(1)
                setEnabled(false)
            }
        }
    }

    /**
     * Permite resetear los campos de identificación.
     */
    fun resetFields() {
        binding.cuentaOrigenSpinner.setErrorEnabled(false)
        binding.cuentaNacionalSpinner.setErrorEnabled(false)

        with(binding.tipoIdentificacionSpinner) {
            setEnabled(true)
            seleccionarPosicion(0)
        }

        with(binding.identificacionLayout) {
            setEnabled(true)
            setErrorEnabled(false)
        }

        binding.identificacionField.clearText()
        // Guests end with the identification type and number disabled, which overrides the
        // setEnabled(true) calls above.
        val habilitado = !bancaMovilViewModel.usuarioActual.isInvitado
        binding.tipoIdentificacionSpinner.setEnabled(habilitado)
        binding.identificacionLayout.setEnabled(habilitado)
    }

    /**
     * Obtiene una lista de las identificaciones posibles que el usuario dash
     * puede relacionar de acuerdo a las reglas de producto que tiene configuradas.
     *
     * @return Lista de tipos de identificación que el usuario puede seleccionar.
     */
    /** The handlers' name for [getTiposIdentificacion]. */
    @get:JvmName("tiposIdentificacionPermitidos")
    val tiposIdentificacion: List<Identificacion.Tipo> get() = getTiposIdentificacion()

    /** LDIR: the user's CVA beneficiaries, asked for by the directory button. */
    fun cargarDirectorio() {
        // Runs the load action with code 1.
        ExchangeLoadAction(this, 1)()
    }

    /**
     * Requires a non-null rule, because the !! throws otherwise. It gathers the person types from
     * every product filter that can receive. Example: a set containing CUALQUIERA returns every
     * Tipo, and an empty set returns an empty list.
     */
    private fun getTiposIdentificacion(): List<Identificacion.Tipo> {
        val tipos = exchangeViewModel.clientesState.value!!
            .filtrosPorCodigoProducto
            .flatMap { (_, filtros) -> filtros }
            .filter { filtro -> filtro.puedeRecibir }
            .map { filtro -> filtro.tipoPersona }
            .toSet()

        // The order follows Identificacion.Tipo.values, and position 0 in the spinner is the first
        // type allowed.
        return Identificacion
            .Tipo.values
            .filter { tipo -> tipo.tipoPersona in tipos || TipoPersona.CUALQUIERA in tipos }
    }

    companion object {
        /**
         * Also serves as the prefix of the clipboard keys.
         */
        val TAG = ExchangeCompraVentaAutoFirstFragment::class.java.simpleName

        /**
         * The TAG prefix keeps these keys distinct from other fragments' parser keys.
         */
        private val CLIPBOARD_IDENTIFICACION_KEY = "$TAG:clipboard_identificacion"
        private val CLIPBOARD_MONTO_KEY = "$TAG:clipboard_monto"
    }
}
