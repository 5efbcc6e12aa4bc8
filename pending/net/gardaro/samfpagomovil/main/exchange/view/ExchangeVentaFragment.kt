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
import delegate.FragmentHost
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.databinding.FragmentExchangeVentaBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import util.bindState
import util.viewBinding

class ExchangeVentaFragment : Fragment() {
    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    val exchangeViewModel: ExchangeViewModel by viewModels({ requireParentFragment() })
    val args: ExchangeVentaFragmentArgs by navArgs()
    val binding: FragmentExchangeVentaBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain by FragmentHost(OnFragmentInteractionListenerMain::class.java)

    /**
     * Every dropdown lookup and permission check on this screen uses VENTA.
     */
    val tipo = Exchange.Tipo.VENTA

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
        binding.descriptionField.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->  }

        ventaHabilitada = mainViewModel.operacionHabilitada(tipo, true)
        compraHabilitada = mainViewModel.operacionHabilitada(tipo, false)

        binding.methodDropdown.apply {
            // Changing the method refills the product accounts from the current rule. reglaMutable
            // must hold a ReglaProducto or null, because any other type makes the cast throw.
            setOnItemSelectedListener(object : CustomSpinnerItemSelectedListener {
                override fun onItemAccepted(
                    item: CustomSpinnerTextView.Item?,
                    forceInvoke: Boolean?
                ) {
                    (exchangeViewModel.reglaMutable.value as ReglaProducto?)?.let {  producto ->
                        updateCuentasSpinner(producto)
                    }
                }
            })
            setDatosSpinner(mainViewModel.obtenerDatosSpinner(BancaMovilActivityViewModel.TipoDropdown.MetodosExchange(args.moneda, tipo)))
        }

        (exchangeViewModel.reglaMutable.value as ReglaProducto?)?.let {
            updateCuentasSpinner(it)
        }

        binding.nationalAccountDropdown.apply {
            setDatosSpinner(mainViewModel.obtenerDatosSpinner(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionalesExchange(tipo)))
        }

        // The amount accepts at most 2 decimal places.
        binding.amountField.addTextChangedListener(DecimalTextWatcher(binding.amountField, 2) {

        })

        // true configures the source accounts and false the destination accounts.
        configureSpinner(binding.sourceAccountDropdown, binding.sourceDescriptionTitle, true)
        configureSpinner(binding.destinationAccountDropdown, binding.destinationDescriptionTitle, false)

        // Rates accept at most 4 decimal places.
        binding.maxRateField.addTextChangedListener(DecimalTextWatcher(binding.maxRateField, 4) {})
        binding.minRateField.addTextChangedListener(DecimalTextWatcher(binding.minRateField, 4) {})

        binding.continueButton.bindState { }

        exchangeViewModel.estado.observe(viewLifecycleOwner) { estado ->
            mainActivity.mostrarCargando(estado)
        }
        exchangeViewModel.resultadoReglas.observe(viewLifecycleOwner, EventObserver { resultado ->
            resultado.fold(
                { },
                { error -> mainActivity.mostrarError(error) }
            )
        })
        exchangeViewModel.reglaMutable.observe(viewLifecycleOwner) { producto ->
            (producto as ReglaProducto?)?.let { updateCuentasSpinner(it) }
        }
        exchangeViewModel.resultadoVenta.observe(viewLifecycleOwner, EventObserver { resultado ->
            resultado.fold(
                { },
                { error -> mainActivity.mostrarError(error) }
            )
        })

        // Used both as the failure callback and when the command cannot start. It clears the main
        // data and leaves this screen.
        fun comandoError() {
            mainViewModel.limpiarDatos()
            findNavController().navigateUp()
        }

        // A false return means the command was not launched, so the screen is closed right away.
        if(!mainViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as FragmentActivity, alFallar = ::comandoError)) {
            comandoError()
        }
    }

    /**
     * Rebuilds the product account list for the given rule and tries to keep the current
     * selection.
     */
    fun updateCuentasSpinner(producto: ReglaProducto) {
        binding.productAccountDropdown.apply {
            val datosSpinner = mainViewModel.obtenerDatosSpinnerProducto(args.moneda, producto)
            // The selection is read before the data is replaced, so it can be looked up in the new
            // list.
            val item = peekItemSeleccionado()
            val seleccionada = if (item is CustomSpinnerTextView.Item.Objeto)
                item.datos as? CuentaBancaria
            else
                null

            setDatosSpinner(datosSpinner)

            if (seleccionada != null)
                containsObject(seleccionada)
            else
                setSelectedPosition(0)

            setOnItemSelectedListener(object : CustomSpinnerItemSelectedListener {
                override fun onItemAccepted(
                    item: CustomSpinnerTextView.Item?,
                    forceInvoke: Boolean?
                ) {

                }
            })

            // With exactly one account there is nothing to choose. Position 1 picks that account,
            // the dropdown is locked, and errors are turned off.
            if (datosSpinner.listaObjetos.count() == 1) {
                isEnabled = false
                setSelectedPosition(1)
                isErrorEnabled = false
            }
        }
    }

    /**
     * With only one account, it is selected and the dropdown and its title are hidden entirely.
     */
    fun configureSpinner(dropdown: CustomMaterialSpinnerDropdown, descriptionTitle: TextView, source: Boolean) {
        dropdown.apply {
            val datosSpinner = mainViewModel.obtenerDatosSpinnerCuentas(tipo, source)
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
}
