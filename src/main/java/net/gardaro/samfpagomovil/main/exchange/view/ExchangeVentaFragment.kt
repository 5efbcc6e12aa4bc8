/*
 * Builds the sale form for one foreign currency. It has spinners for the exchange method, the
 * foreign-currency origin account, the national destination account and the origin and destination
 * descriptions, plus decimal fields for the amount and a rate range. On view creation the spinners
 * are filled from the activity view model, and observers on this fragment's own exchange view
 * model are wired to ExchangeVentaHandler instances. A command is then launched that queries the
 * currency's sale product rule. If that command fails or cannot start, the request state is
 * cleared and the screen is closed. The origin account list depends on the product rule, so it is
 * rebuilt from each rule while the earlier choice is kept.
 */
package net.gardaro.samfpagomovil.main.exchange.view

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
import app.dialog.AppUtils
import app.exchange.callbacks.ExchangeVentaFragmentArgs
import app.exchange.callbacks.ExchangeVentaHandler
import app.extensions.setOnClick
import app.ui.binding.ExchangeVentaBinding
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import viewbinding.viewBinding

class ExchangeVentaFragment : Fragment() {
    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment, unlike the orders screen, so the state is not shared with a parent.
     */
    val exchangeViewModel: ExchangeViewModel by viewModels()
    val args: ExchangeVentaFragmentArgs by navArgs()
    val binding: ExchangeVentaBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain get() = requireActivity() as OnFragmentInteractionListenerMain

    /**
     * Goes through the same cast as mainActivity, so it throws ClassCastException if the activity
     * does not implement the listener.
     */
    fun requireMainHost() = mainActivity

    val tipo = Exchange.Tipo.VENTA

    /**
     * Both flags are recomputed on each view creation, for origin (true) and destination (false)
     * descriptions.
     */
    var ventaHabilitada = false
    var compraHabilitada = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exchange_venta, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the keyboard whenever the root layout gains or loses focus.
        binding.layoutExchangeVenta.onFocusChangeListener = View.OnFocusChangeListener { v, _ -> AppUtils.hideKeyboardFor(v) }

        ventaHabilitada = mainViewModel.tieneMasDeUnaDescripcion(tipo, true)
        compraHabilitada = mainViewModel.tieneMasDeUnaDescripcion(tipo, false)

        binding.exchangeVentaMetodoSpinnerDropdown.apply {
            // Choosing the method shows its sale limits and, at the exchange desk, the rate range.
            onItemSelectedListener = OnSpinnerItemSelectedListener { _, item -> (item as? ParametrosMonedaExtranjera.MetodoCambio)?.let(::mostrarMetodo) }
            // Only methods for this currency and the sale type are offered.
            setDatosSpinner(mainViewModel.dropdownDatos<ParametrosMonedaExtranjera.MetodoCambio>(BancaMovilActivityViewModel.TipoDropdown.MetodosExchange(args.moneda, tipo)))
        }

        // If the view model already holds a rule, for example after the view is recreated, the
        // origin accounts are filled at once. Otherwise that spinner stays empty until a rule
        // arrives.
        exchangeViewModel.reglaProducto.value?.let {
            updateCuentasSpinner(it)
        }

        binding.exchangeVentaCuentaDestinoSpinnerDropdown.apply {
            setDatosSpinner(mainViewModel.dropdownDatos<CuentaBancaria>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionalesExchange(tipo)))
        }

        // The amount field allows 2 decimals, while the rate fields below allow 4.
        binding.exchangeVentaMontoField.addTextChangedListener(DecimalTextWatcher(binding.exchangeVentaMontoField, 2) { true })

        // true configures the origin descriptions and false the destination ones.
        configureSpinner(binding.exchangeVentaDescripcionOrigenSpinnerDropdown, binding.exchangeVentaTituloDescripcionOrigen, true)
        configureSpinner(binding.exchangeVentaDescripcionDestinoSpinnerDropdown, binding.exchangeVentaTituloDescripcionDestino, false)

        binding.exchangeVentaRangoTasaMaxField.addTextChangedListener(DecimalTextWatcher(binding.exchangeVentaRangoTasaMaxField, 4) { true })
        binding.exchangeVentaRangoTasaMinField.addTextChangedListener(DecimalTextWatcher(binding.exchangeVentaRangoTasaMinField, 4) { true })

        // The continue tap is delegated to a handler built with this fragment and an index.
        binding.exchangeVentaBotonContinuar.setOnClick(ExchangeVentaHandler(this, 5))

        exchangeViewModel.solicitud.observe(viewLifecycleOwner, ExchangeVentaHandler(this, 6))
        // Each Result is folded with the first handler on success and the second on failure. A
        // null event does nothing.
        exchangeViewModel.reglaState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(ExchangeVentaHandler(this, 7), ExchangeVentaHandler(this, 8))
        }
        exchangeViewModel.reglaProducto.observe(viewLifecycleOwner, ExchangeVentaHandler(this, 0))
        exchangeViewModel.tasasRequestState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(ExchangeVentaHandler(this, 1), ExchangeVentaHandler(this, 2))
        }

        // Used both as the failure callback and when the command cannot start. It clears the
        // request state and leaves this screen.
        fun comandoError() {
            mainViewModel.actualizarEstadoSolicitud()
            findNavController().navigateUp()
        }

        // A false return means the command was not launched, so the screen is closed right away;
        // otherwise the sale rule (VDIV) of the currency is queried.
        if(!mainViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as FragmentActivity,
                { exchangeViewModel.consultarReglaProducto(mainViewModel.usuarioActual(), args.moneda, "VDIV") }, alFallar = ::comandoError)) {
            comandoError()
        }
    }

    /** The method's sale limits and, at the exchange desk, the rate range with the bank's suggestion. */
    private fun mostrarMetodo(metodo: ParametrosMonedaExtranjera.MetodoCambio) {
        // The limits line is always shown once a method is chosen. The rate range group is visible
        // only for MESA_CAMBIO, but the suggested rate text is set either way.
        binding.exchangeVentaLimitesMetodo.visibility = View.VISIBLE
        binding.exchangeVentaLimitesMetodo.text = getString(R.string.limites_metodo_exchange, metodo.limites.minimoVenta.formateadoConMoneda(), metodo.limites.maximoVenta.formateadoConMoneda())
        binding.exchangeVentaGrupoRangoTasa.visibility = if (metodo.servicioCambio == Exchange.ServicioCambio.MESA_CAMBIO) View.VISIBLE else View.GONE
        binding.exchangeVentaRangoTasaPromedio.text = getString(R.string.exchange_tasa_promedio, metodo.limites.tasaSugeridaVenta.toPlainString())
    }

    /**
     * Rebuilds the origin accounts that fit the rule for this currency. The current choice is read
     * before setDatosSpinner replaces the data. If that choice was an account, it is passed to
     * containsObject; otherwise index 0 is selected.
     */
    fun updateCuentasSpinner(producto: ReglaProducto) {
        binding.exchangeVentaCuentaOrigenSpinnerDropdown.apply {
            val datosSpinner = mainViewModel.dropdownCuentasExtranjeras(args.moneda, producto)
            val item = peekItemSeleccionado()
            val seleccionada = if (item is CustomSpinnerTextView.Item.Objeto<*>)
                item.datos as? CuentaBancaria
            else
                null

            setDatosSpinner(datosSpinner)

            if (seleccionada != null)
                containsObject(seleccionada)
            else
                setSelectedPosition(0)

            // The balance line shows only while the selection is a CuentaBancaria, so picking any
            // other item hides it.
            onItemSelectedListener = OnSpinnerItemSelectedListener { _, item ->
                binding.exchangeVentaSaldoCuenta.visibility = if (item is CuentaBancaria) View.VISIBLE else View.GONE
                if (item is CuentaBancaria) binding.exchangeVentaSaldoCuenta.text = getString(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
            }

            // With exactly one account the choice is fixed: index 1 is selected, the spinner is
            // disabled and its error is turned off.
            if (datosSpinner.listaObjetos.count() == 1) {
                isEnabled = false
                setSelectedPosition(1)
                isErrorEnabled = false
            }
        }
    }

    /**
     * Fills a description spinner for the sale type. When only one description exists, it is
     * selected and both the spinner and its title are hidden. For example, a list with a single
     * object leaves neither control on screen.
     */
    fun configureSpinner(dropdown: CustomMaterialSpinnerDropdown, descriptionTitle: TextView, source: Boolean) {
        dropdown.apply {
            val datosSpinner = mainViewModel.dropdownDescripciones(tipo, source)
            setDatosSpinner(datosSpinner)
            if (datosSpinner.listaObjetos.count() == 1) {
                isErrorEnabled = false
                setSelectedPosition(1)
                isEnabled = false

                visibility = View.GONE
                descriptionTitle.visibility = View.GONE
            }
        }
    }

    companion object {
        const val TAG = "ExchangeVentaFragment"
    }
}
