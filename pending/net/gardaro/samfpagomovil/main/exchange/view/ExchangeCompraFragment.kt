package net.gardaro.samfpagomovil.main.exchange.view

import app.activity.ActivityDelegate
import app.coroutines2.ActionHandler
import app.delegates.LazyDelegate
import app.dispatch.FocusChangeListener
import app.dispatch2.DispatchObserver
import app.exchange.callbacks.CompraFragmentAction
import app.exchange.callbacks.ExchangeCompraFragmentArgs
import app.exchange.callbacks.ExchangeCompraHandler
import app.exchange.callbacks.ExchangeCompraSpinnerListener
import app.extensions.setOnClick
import app.transferencias.callbacks.BindingFactory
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
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardFunctionDispatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.databinding.FragmentExchangeCompraBinding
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

    val exchangeViewModel: ExchangeViewModel by viewModels()

    /**
     * Resolved on first access, which happens in onViewCreated.
     */
    val tipo: Exchange.Tipo by lazy { CompraFragmentAction(this, 0).invoke() as Exchange.Tipo }

    /**
     * Delegate de [ExchangeCompraFragmentArgs]
     */
    val monedaViewModel: ExchangeCompraFragmentArgs by navArgs()

    /**
     * Delegate de [FragmentExchangeCompraBinding]
     */
    // el binding se crea invocando por reflexión el método de enlace de la clase generada
    val binding: FragmentExchangeCompraBinding by LazyDelegate(
        this,
        BindingFactory(29, FragmentExchangeCompraBinding::class.java.getMethod("a", View::class.java))
    )

    /**
     * Delegate de [OnFragmentInteractionListenerMain]
     */
    val mainActivity: OnFragmentInteractionListenerMain by ActivityDelegate(25, OnFragmentInteractionListenerMain::class.java)

    private var textWatcher: DecimalTextWatcher? = null

    private var tieneOpcionSecundaria = false


    private var tieneOpcionPrincipal = false

    companion object {
        val tag = "ExchangeCompraFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_exchange_compra, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.layout.setOnFocusChangeListener(FocusChangeListener(29, this))
        // Both flags are computed once per view creation from the current type.
        tieneOpcionPrincipal = bancaMovilViewModel.tieneMasDeUnaDescripcion(tipo, true)
        tieneOpcionSecundaria = bancaMovilViewModel.tieneMasDeUnaDescripcion(tipo, false)

        binding.titleText.text = getString(
            if (tipo == Exchange.Tipo.ORDEN_DE_COMPRA) R.string.exchange_orden_de_compra_titulo else R.string.exchange_compra_titulo)

        binding.methodSpinner.apply {
            setOnItemSelectedListener(ExchangeCompraSpinnerListener(this@ExchangeCompraFragment, 0))

            val datos = bancaMovilViewModel.dropdownDatos(MetodosExchange(
                monedaViewModel.moneda,
                tipo
                ))

            setDatosSpinner(datos)
            // Only purchase orders fix the method; a plain purchase lets the user choose.
            if (tipo == Exchange.Tipo.ORDEN_DE_COMPRA) {

                // In order mode the navigation args must carry ordenDeCompra, or this `!!` throws.
                // The method is then fixed to the order's exchange service and locked. If no entry
                // matches, the spinner stays enabled.
                datos.listaObjetos.find { it.servicioCambio == monedaViewModel.ordenDeCompra!!.servicioCambio }
                    ?.let {
                        setErrorEnabled(false)
                        contains(it)
                        setEnabled(false)
                    }
            }
        }
        binding.originAccountSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos(CuentasNacionalesExchange(tipo,)))
            setOnItemSelectedListener(ExchangeCompraSpinnerListener(this@ExchangeCompraFragment, 1))
        }

        // Uses the value already held, so the destination accounts are filled before the observers
        // below are attached.
        exchangeViewModel.clientesState.value?.let { configurarCuentas(it as ReglaProducto) }

        // The amount allows 2 decimals. The watcher is kept in a field, unlike the rate watchers.
        textWatcher = DecimalTextWatcher(binding.amountField, 2, ClipboardFunctionDispatcher(26))
        binding.amountField.addTextChangedListener(textWatcher)

        // principal true fills the origin descriptions and false the destination ones.
        configurarDropdown(binding.originDescriptionSpinner, binding.originTitleText, true)
        configurarDropdown(binding.destinationDescriptionSpinner, binding.destinationTitleText, false)

        // Rates allow 4 decimals, against 2 for the amount.
        binding.minRateField.addTextChangedListener(DecimalTextWatcher(binding.minRateField, 4, ClipboardFunctionDispatcher(27)))
        binding.maxRateField.addTextChangedListener(DecimalTextWatcher(binding.maxRateField, 4, ClipboardFunctionDispatcher(28)))

        binding.continueButton.setOnClick(ExchangeCompraHandler(this, 8))
        // Observers are bound to viewLifecycleOwner, so they stop with the view rather than the
        // fragment.
        exchangeViewModel.reglaState.observe(viewLifecycleOwner, DispatchObserver(ExchangeCompraHandler(this@ExchangeCompraFragment, 0), 27))
        exchangeViewModel.tasasState.observe(viewLifecycleOwner, LiveDataObserver(0, ActionHandler(ExchangeCompraHandler(this@ExchangeCompraFragment, 1), 25, ExchangeCompraHandler(this@ExchangeCompraFragment, 2))))
        exchangeViewModel.clientesState.observe(viewLifecycleOwner, DispatchObserver(ExchangeCompraHandler(this@ExchangeCompraFragment, 3), 27))
        exchangeViewModel.tasasRequestState.observe(viewLifecycleOwner, LiveDataObserver(0, ActionHandler(ExchangeCompraHandler(this@ExchangeCompraFragment, 4), 25, ExchangeCompraHandler(this@ExchangeCompraFragment, 5))))

        // si el servicio no se puede ejecutar, se actualiza el estado y se regresa a la pantalla anterior
        if (!bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as FragmentActivity, CompraFragmentAction(this@ExchangeCompraFragment, 1)))
        {
            bancaMovilViewModel.actualizarEstadoSolicitud()
            findNavController().navigateUp()
        }
    }

    fun configurarDropdown(spinner: CustomMaterialSpinnerDropdown, titulo: TextView, principal: Boolean) {
        val datos = bancaMovilViewModel.dropdownDescripciones(tipo, principal)
        spinner.setDatosSpinner(datos)
        // With a single description the choice is made automatically, and both the spinner and its
        // title are hidden.
        if (datos.listaObjetos.size == 1) {
            spinner.setErrorEnabled(false)
            spinner.setSelectedPosition(1)
            spinner.setEnabled(false)
            spinner.setVisibility(View.GONE)
            titulo.setVisibility(View.GONE)
        }
    }

    fun configurarCuentas(regla: ReglaProducto) {
        val spinner = binding.destinationAccountSpinner
        val datos = bancaMovilViewModel.dropdownCuentasExtranjeras(monedaViewModel.moneda, regla)
        // obtiene el elemento seleccionado
        val cuenta = (spinner.peekItemSeleccionado as? Objeto)?.datos as? CuentaBancaria
        spinner.setDatosSpinner(datos)
        // selecciona el item que estaba anteriormente
        cuenta?.let {
            spinner.contains(it)
        } ?: spinner.setSelectedPosition(0)
        // si solo hay una opción, se selecciona y se deshabilita el spinner
        if (datos.listaObjetos.size == 1) {
            spinner.setErrorEnabled(false)
            spinner.setSelectedPosition(1)
            spinner.setEnabled(false)
        }
    }

}
