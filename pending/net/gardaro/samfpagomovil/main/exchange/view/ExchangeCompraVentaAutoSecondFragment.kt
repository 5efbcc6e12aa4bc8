package net.gardaro.samfpagomovil.main.exchange.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.extensions.setOnClick
import app.ui.viewBindingDelegate
import kotlin.properties.ReadOnlyProperty
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.observe
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.databinding.FragmentExchangeCompraVentaAutoSecondBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

/**
 * Muestra el resumen de la operación de Compra-Venta Automática y las
 * descripciones de origen y destino.
 */
class ExchangeCompraVentaAutoSecondFragment: ClipboardParserFragment() {

    private val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * A separate ExchangeViewModel instance from the first fragment's, so it starts with its own
     * state.
     */
    private val exchangeViewModel by viewModels<ExchangeViewModel>()

    private val argsDelegate by navArgs<ExchangeCompraVentaAutoSecondFragmentArgs>()

    val binding by viewBindingDelegate<FragmentExchangeCompraVentaAutoSecondBinding>()

    private val mainActivity: OnFragmentInteractionListenerMain by
        ReadOnlyProperty<Fragment, OnFragmentInteractionListenerMain> { fragment, _ ->
            fragment.requireActivity() as OnFragmentInteractionListenerMain
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exchange_compra_venta_auto_second, container, false)
    }

    override fun getParsers(): List<ClipboardParser> {
        // This screen only shows data, so there is nothing to fill from the clipboard.
        return emptyList()
    }

    override fun onClipboardField(idTag: String, valor: String) {
    }

    override fun onResume() {
        // Set before super.onResume() so the base class sees the disabled state.
        if (bancaMovilViewModel.usuarioActual.isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoDeLaCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.contenedor.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFragmentFocused()
            }
        }

        // Every value shown comes from the exchange navigation argument, not from the view models.
        with(argsDelegate.exchange) {

            binding.cuentaOrigenTexto.text = cuentaOrigen.formateadoUsuario()

            binding.cuentaNacionalTexto.text = cuentaDestino.formateadoUsuario()

            binding.identificacionTexto.text = datosCVA.identificacionBeneficiario.estilizado

            binding.nombreBeneficiarioTexto.text = datosCVA.nombreBeneficiario

            binding.montoTexto.text = monto.formateadoConMoneda()

            setupSpinner(
                binding.descripcionOrigenSpinner,
                binding.tituloDescripcionOrigen,
                isOrigen = true
            )

            setupSpinner(
                binding.descripcionDestinoSpinner,
                binding.tituloDescripcionDestino,
                isOrigen = false
            )

            binding.botonRegresar.setOnClick {
                // Goes through the dispatcher so any registered back callbacks run, just as with
                // the system back action.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            binding.botonContinuar.setOnClick {
            }

            with(exchangeViewModel) {
                reglaState.observe(viewLifecycleOwner) {}

                tasasRequestState.observe(viewLifecycleOwner, {}) {}
            }

        }
    }

    /**
     * Permite cargar la descripción de las operaciones específicamente de origen y destino.
     */
    private fun setupSpinner(
        spinnerDropdown: CustomMaterialSpinnerDropdown,
        titulo: TextView,
        isOrigen: Boolean,
    ) {
        // The descriptions depend on the exchange type and on whether this spinner is for origin
        // or destination.
        val datosDescripciones =
            bancaMovilViewModel.dropdownDescripciones(
                argsDelegate.exchange.tipoExchange,
                isOrigen
            )

        spinnerDropdown.setDatosSpinner(datosDescripciones)

        // With one description there is no choice to make, so it is preselected and locked. The
        // spinner and its title are then hidden.
        if (datosDescripciones.listaObjetos.size == 1) {
            spinnerDropdown.setErrorEnabled(false)
            spinnerDropdown.seleccionarPosicion(1)
            spinnerDropdown.setEnabled(false)

            spinnerDropdown.visibility = View.GONE
            titulo.visibility = View.GONE
        }
    }

    companion object {
        private val TAG = ExchangeCompraVentaAutoSecondFragment::class.java.simpleName
    }
}
