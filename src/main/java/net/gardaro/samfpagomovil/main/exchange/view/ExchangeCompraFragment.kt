/*
 * Runs the screen for buying foreign currency, either as a direct purchase or against an existing
 * purchase order, depending on the type resolved on first use. onViewCreated fills the method,
 * origin account and description dropdowns from the activity-wide view model. It adds decimal
 * formatting to the amount and rate fields, then observes the fragment's exchange view model for
 * request, rule and rate-quote changes. A product rule already held fills the destination
 * foreign-account list through configurarCuentas. If the currency service command is refused, the
 * request state is updated and the screen navigates back.
 */
package net.gardaro.samfpagomovil.main.exchange.view

import app.dialog.AppUtils
import app.exchange.callbacks.CompraFragmentAction
import app.exchange.callbacks.ExchangeCompraFragmentArgs
import app.exchange.callbacks.ExchangeCompraHandler
import app.ui2.OnSpinnerItemSelectedListener
import app.extensions.setOnClick
import app.ui.binding.ExchangeBuyBinding
import viewbinding.viewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionalesExchange
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.MetodosExchange
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Clase que representa el fragmento para la compra de moneda de cambio.
 * Este fragmento permite al usuario realizar compras o órdenes de compra, seleccionando métodos, cuentas y montos.
 */
class ExchangeCompraFragment : Fragment() {

    // BASIC PROPERTIES
    // delegado de [BancaMovilActivityViewModel]
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment, unlike bancaMovilViewModel, which is shared with the host activity,
     * so its state survives configuration changes but not leaving this screen.
     */
    val exchangeViewModel: ExchangeViewModel by viewModels()

    /**
     * Computed once on first access and then cached; the cast throws ClassCastException if the
     * action returns anything other than an Exchange.Tipo.
     */
    val tipo: Exchange.Tipo by lazy { CompraFragmentAction(this, 0).invoke() as Exchange.Tipo }

    /**
     * Delegate de [ExchangeCompraFragmentArgs]
     */
    val monedaViewModel: ExchangeCompraFragmentArgs by navArgs()

    /**
     * Delegate de [ExchangeBuyBinding]
     */
    val binding: ExchangeBuyBinding by viewBinding()

    /**
     * The host activity, as [OnFragmentInteractionListenerMain]
     */
    val mainActivity: OnFragmentInteractionListenerMain get() = requireActivity() as OnFragmentInteractionListenerMain

    /**
     * Throws if the fragment is not attached, or if the host does not implement
     * OnFragmentInteractionListenerMain.
     */
    fun requireMainActivity() = mainActivity

    /**
     * Assigned again each time the view is created, for the amount field.
     */
    private var textWatcher: DecimalTextWatcher? = null

    /**
     * Set in onViewCreated from the destination descriptions (principal = false); false until
     * then.
     */
    private var tieneOpcionSecundaria = false


    /**
     * Set in onViewCreated from the origin descriptions (principal = true); false until then.
     */
    private var tieneOpcionPrincipal = false

    companion object {
        const val TAG = "ExchangeCompraFragment"
    }

    /** The quote of [cambio] (its command already allowed); the answer arrives at tasasRequestState. */
    fun procesoSolicitarCambioUseCase(cambio: Exchange) = exchangeViewModel.consultarTasas(bancaMovilViewModel.usuarioActual(), cambio)

    /** The method's limits and, for the exchange desk, the rate range with the bank's suggestion. */
    private fun mostrarMetodo(metodo: ParametrosMonedaExtranjera.MetodoCambio) {
        binding.limitsText.visibility = View.VISIBLE
        // A second line with the order's available amount is added only when the navigation
        // arguments carry an ordenDeCompra.
        binding.limitsText.text = getString(R.string.limites_metodo_exchange, metodo.limites.minimoCompra.formateadoConMoneda(), metodo.limites.maximoCompra.formateadoConMoneda()) +
            (monedaViewModel.ordenDeCompra?.let { "\n" + getString(R.string.exchange_orden_de_compra_limites_metodo_exchange, it.montoDisponible.formateadoConMoneda()) } ?: "")
        // The rate range inputs are shown only for the two exchange-desk services; every other
        // service hides them.
        val mesa = metodo.servicioCambio in arrayOf(Exchange.ServicioCambio.MESA_CAMBIO, Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA)
        binding.rateRangeGroup.visibility = if (mesa) View.VISIBLE else View.GONE
        // toPlainString keeps the suggested rate out of exponent notation; the text is set even
        // when the range group is hidden.
        binding.averageRateText.text = getString(R.string.exchange_tasa_promedio, metodo.limites.tasaSugeridaCompra.toPlainString())
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_exchange_compra, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus moving to the root layout closes the soft keyboard.
        binding.layout.setOnFocusChangeListener { v, _ -> AppUtils.hideKeyboardFor(v) }
        // The true flag asks about origin descriptions and false about destination ones, the same
        // flags passed to configurarDropdown below.
        tieneOpcionPrincipal = bancaMovilViewModel.tieneMasDeUnaDescripcion(tipo, true)
        tieneOpcionSecundaria = bancaMovilViewModel.tieneMasDeUnaDescripcion(tipo, false)

        binding.titleText.text = getString(
            if (tipo == Exchange.Tipo.ORDEN_DE_COMPRA) R.string.exchange_orden_de_compra_titulo else R.string.exchange_compra_titulo)

        binding.methodSpinner.apply {
            // The safe cast ignores any item that is not a MetodoCambio, so the limits only change
            // for real methods.
            onItemSelectedListener = OnSpinnerItemSelectedListener { _, item -> (item as? ParametrosMonedaExtranjera.MetodoCambio)?.let(::mostrarMetodo) }

            val datos = bancaMovilViewModel.dropdownDatos<ParametrosMonedaExtranjera.MetodoCambio>(MetodosExchange(
                monedaViewModel.moneda,
                tipo
                ))

            setDatosSpinner(datos)
            if (tipo == Exchange.Tipo.ORDEN_DE_COMPRA) {

                // For a purchase order, the method matching the order's service is selected and
                // locked. The !! throws if the arguments carry no order. If no method matches, the
                // spinner stays editable.
                datos.listaObjetos.find { it.servicioCambio == monedaViewModel.ordenDeCompra!!.servicioCambio }
                    ?.let {
                        setErrorEnabled(false)
                        containsObject(it)
                        mostrarMetodo(it)
                        setEnabled(false)
                    }
            }
        }
        binding.originAccountSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos<CuentaBancaria>(CuentasNacionalesExchange(tipo,)))
            // The balance line is shown only while a real account is selected and hidden for
            // anything else.
            onItemSelectedListener = OnSpinnerItemSelectedListener { _, item ->
                binding.balanceText.visibility = if (item is CuentaBancaria) View.VISIBLE else View.GONE
                if (item is CuentaBancaria) binding.balanceText.text = getString(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
            }
        }

        // Applies a rule the view model already holds, for example after the view is recreated.
        exchangeViewModel.reglaProducto.value?.let { configurarCuentas(it) }

        // Amounts allow two decimal places; the validation lambda accepts every value.
        textWatcher = DecimalTextWatcher(binding.amountField, 2) { true }
        binding.amountField.addTextChangedListener(textWatcher)

        configurarDropdown(binding.originDescriptionSpinner, binding.originTitleText, true)
        configurarDropdown(binding.destinationDescriptionSpinner, binding.destinationTitleText, false)

        // Rates allow four decimal places, unlike the amount.
        binding.minRateField.addTextChangedListener(DecimalTextWatcher(binding.minRateField, 4) { true })
        binding.maxRateField.addTextChangedListener(DecimalTextWatcher(binding.maxRateField, 4) { true })

        binding.continueButton.setOnClick(ExchangeCompraHandler(this, 8))
        exchangeViewModel.solicitud.observe(viewLifecycleOwner, ExchangeCompraHandler(this@ExchangeCompraFragment, 0))
        // Each event is consumed when it arrives, and its Result goes to the success or failure
        // handler; a null event or empty content is skipped.
        exchangeViewModel.reglaState.observe(viewLifecycleOwner) { evento -> (evento?.consume() as Result<*>?)?.fold(ExchangeCompraHandler(this, 1), ExchangeCompraHandler(this, 2)) }
        exchangeViewModel.reglaProducto.observe(viewLifecycleOwner, ExchangeCompraHandler(this@ExchangeCompraFragment, 3))
        // Rate-quote results requested through procesoSolicitarCambioUseCase are handled here,
        // split the same way as the rule results.
        exchangeViewModel.tasasRequestState.observe(viewLifecycleOwner) { evento -> (evento?.consume() as Result<*>?)?.fold(ExchangeCompraHandler(this, 4), ExchangeCompraHandler(this, 5)) }

        // si el servicio no se puede ejecutar, se actualiza el estado y se regresa a la pantalla anterior
        if (!bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as FragmentActivity, { CompraFragmentAction(this@ExchangeCompraFragment, 1)() }))
        {
            // Runs only when the command cannot run; the screen is left right after the state is
            // updated.
            bancaMovilViewModel.actualizarEstadoSolicitud()
            findNavController().navigateUp()
        }
    }

    /**
     * When there is exactly one description, it is selected at position 1 and locked, and the
     * spinner is hidden along with its title. Position 1 is the index configurarCuentas uses for a
     * lone account, and position 0 is the index it uses to clear a selection.
     */
    fun configurarDropdown(spinner: CustomMaterialSpinnerDropdown, titulo: TextView, principal: Boolean) {
        val datos = bancaMovilViewModel.dropdownDescripciones(tipo, principal)
        spinner.setDatosSpinner(datos)
        if (datos.listaObjetos.size == 1) {
            spinner.setErrorEnabled(false)
            spinner.setSelectedPosition(1)
            spinner.setEnabled(false)
            spinner.setVisibility(View.GONE)
            titulo.setVisibility(View.GONE)
        }
    }

    /**
     * Rebuilds the destination foreign-account list for the currency and rule, keeping the user's
     * earlier choice where possible.
     */
    fun configurarCuentas(regla: ReglaProducto) {
        val spinner = binding.destinationAccountSpinner
        val datos = bancaMovilViewModel.dropdownCuentasExtranjeras(monedaViewModel.moneda, regla)
        // obtiene el elemento seleccionado
        val cuenta = spinner.peekItem<CuentaBancaria>()
        spinner.setDatosSpinner(datos)
        // selecciona el item que estaba anteriormente
        cuenta?.let {
            // An earlier selection is looked up again in the new list; without one, the spinner
            // resets to position 0.
            spinner.containsObject(it)
        } ?: spinner.setSelectedPosition(0)
        // si solo hay una opción, se selecciona y se deshabilita el spinner
        if (datos.listaObjetos.size == 1) {
            spinner.setErrorEnabled(false)
            spinner.setSelectedPosition(1)
            spinner.setEnabled(false)
        }
    }

}
