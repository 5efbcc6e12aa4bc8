/*
 * Shows the exchange received in the navigation arguments (accounts, beneficiary, amount) and asks
 * for the origin and destination descriptions and a free-text description. continuar checks all
 * three fields together. Only when all are valid does it copy the exchange with those values and
 * run the CMTA command, which calls consultarTasas. Answers arrive through tasasRequestState and
 * solicitud and go to ExchangeSecondEventHandler objects with numeric codes. This screen has no
 * clipboard parsers, and guests also have capture disabled.
 */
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
import androidx.fragment.app.FragmentActivity
import app.dialog.AppUtils
import app.exchange.callbacks.ExchangeCompraVentaAutoSecondFragmentArgs
import app.exchange.callbacks.ExchangeSecondEventHandler
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import app.ui.viewBindingDelegate
import kotlin.properties.ReadOnlyProperty
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.observe
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import app.ui.binding.ExchangeCompraVentaAutoSecondBinding as FragmentExchangeCompraVentaAutoSecondBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

/**
 * Muestra el resumen de la operación de Compra-Venta Automática y las
 * descripciones de origen y destino.
 */
class ExchangeCompraVentaAutoSecondFragment: ClipboardParserFragment() {

    /**
     * Activity-scoped: supplies the current user, the description dropdowns and the command
     * runner.
     */
    private val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * Fragment-scoped, so this is a separate instance from the one used by the first screen.
     */
    private val exchangeViewModel by viewModels<ExchangeViewModel>()

    /**
     * Carries the exchange that is shown and later completed.
     */
    private val argsDelegate by navArgs<ExchangeCompraVentaAutoSecondFragmentArgs>()

    val binding by viewBindingDelegate<FragmentExchangeCompraVentaAutoSecondBinding>()

    /**
     * The activity is cast on every access, and the access throws if the fragment is detached or
     * the activity does not implement the interface.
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
        return inflater.inflate(R.layout.fragment_exchange_compra_venta_auto_second, container, false)
    }

    /**
     * No clipboard formats are offered on this screen.
     */
    override val parsers: List<ClipboardParser> get() {
        return emptyList()
    }

    override fun onParserSelected(id: String, valor: String) = onClipboardField(id, valor)

    /**
     * Does nothing, because there are no parsers to answer.
     */
    override fun onClipboardField(idTag: String, valor: String) {
    }

    /**
     * The mode is set before super.onResume runs.
     */
    override fun onResume() {
        if (bancaMovilViewModel.usuarioActual.isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoDeLaCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus on the container is reported to the base class.
        binding.contenedor.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFragmentFocused()
            }
        }

        // Inside this block, the fields without a prefix belong to the argument exchange.
        with(argsDelegate.exchange) {

            binding.cuentaOrigenTexto.text = cuentaOrigen.formateadoUsuario()

            binding.cuentaNacionalTexto.text = cuentaDestino.formateadoUsuario()

            // The !! throws if the exchange has no datosCVA.
            binding.identificacionTexto.text = datosCVA!!.identificacionBeneficiario.estilizado

            binding.nombreBeneficiarioTexto.text = datosCVA!!.nombreBeneficiario

            // The amount is shown with its currency.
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

            // Goes back through the activity's dispatcher, so any registered back callbacks still
            // run.
            binding.botonRegresar.setOnClick {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            // Passes the unchanged argument exchange; continuar builds the completed copy.
            binding.botonContinuar.setOnClick {
                continuar(argsDelegate.exchange)
            }

            with(exchangeViewModel) {
                // Observed with an empty callback.
                reglaState.observe(viewLifecycleOwner) {}

                // Registered first, the quote's handlers take its answer before the observer below.
                tasasRequestState.observe(viewLifecycleOwner, { ExchangeSecondEventHandler(this@ExchangeCompraVentaAutoSecondFragment, 2)(it) }) { ExchangeSecondEventHandler(this@ExchangeCompraVentaAutoSecondFragment, 3)(it) }
                // A second observer with empty callbacks on the same state.
                tasasRequestState.observe(viewLifecycleOwner, {}) {}
                // Request updates go to handler 1.
                solicitud.observe(viewLifecycleOwner) { ExchangeSecondEventHandler(this@ExchangeCompraVentaAutoSecondFragment, 1)(it) }
            }

        }
    }

    /**
     * The fund descriptions and the description are checked (every failing field shows its error
     * on the same tap); when they pass, the exchange with them is quoted (command CMTA).
     */
    private fun continuar(exchange: Exchange) {
        // All three checks run before any return, so every failing field shows its error on the
        // same tap.
        val errorOrigen = binding.descripcionOrigenSpinner.hasNoSelection()
        val errorDestino = binding.descripcionDestinoSpinner.hasNoSelection()
        val descripcion = binding.descripcionField.text.toString()
        // A blank text gets the empty error; otherwise the text must match NAME_PATTERN.
        val errorDescripcion = when {
            descripcion.isBlank() -> getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_error_vacio)
            !AppUtils.NAME_PATTERN.matches(descripcion) -> getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_error_caracteres_invalidos)
            else -> null
        }
        binding.descripcionOrigenSpinner.isErrorEnabled = errorOrigen
        binding.descripcionDestinoSpinner.isErrorEnabled = errorDestino
        binding.descripcionLayout.isErrorEnabled = errorDescripcion != null
        if (errorOrigen) binding.descripcionOrigenSpinner.error = getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_origen_error_no_seleccionado)
        if (errorDestino) binding.descripcionDestinoSpinner.error = getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_destino_error_no_seleccionado)
        // For a description error, the field gets focus and the keyboard opens.
        errorDescripcion?.let { binding.descripcionLayout.error = it; AppUtils.focusAndShowKeyboard(binding.descripcionField) }
        // Only the selectors failed: the focus leaves the description field.
        if (errorDescripcion == null && (errorOrigen || errorDestino)) binding.rootLayout.requestFocus()
        // Any error stops here, before the exchange is copied or the command runs.
        if (errorOrigen || errorDestino || errorDescripcion != null) return

        // Moves focus off the fields before the quote request.
        binding.rootLayout.requestFocus()
        // Copy of the argument exchange: the two descriptions come from the spinners, and the two
        // unica flags come from the view model for the exchange type, with true for origin and
        // false for destination.
        val completo = exchange.copy(
            descripcion = descripcion,
            descripcionOrigen = binding.descripcionOrigenSpinner.selectedString,
            unicaDescripcionOrigen = bancaMovilViewModel.tieneMasDeUnaDescripcion(exchange.tipo, true),
            descripcionDestino = binding.descripcionDestinoSpinner.selectedString,
            unicaDescripcionDestino = bancaMovilViewModel.tieneMasDeUnaDescripcion(exchange.tipo, false),
        )
        // The quote runs only through the CMTA command, with the current user and the completed
        // copy; the command's return value is not used here.
        bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CMTA", mainActivity as FragmentActivity,
            accion = { exchangeViewModel.consultarTasas(bancaMovilViewModel.usuarioActual(), completo) })
    }

    /**
     * Permite cargar la descripción de las operaciones específicamente de origen y destino.
     */
    private fun setupSpinner(
        spinnerDropdown: CustomMaterialSpinnerDropdown,
        titulo: TextView,
        isOrigen: Boolean,
    ) {
        // The options depend on the exchange type and on whether the spinner is for origin or
        // destination.
        val datosDescripciones =
            bancaMovilViewModel.dropdownDescripciones(
                argsDelegate.exchange.tipoExchange,
                isOrigen
            )

        spinnerDropdown.setDatosSpinner(datosDescripciones)

        // With a single option, position 1 is selected before the spinner and its title are
        // hidden, so continuar still reads a selection that the user never sees.
        if (datosDescripciones.listaObjetos.size == 1) {
            spinnerDropdown.setErrorEnabled(false)
            spinnerDropdown.seleccionarPosicion(1)
            spinnerDropdown.setEnabled(false)

            spinnerDropdown.visibility = View.GONE
            titulo.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Tag used by this fragment's log calls.
         */
        val TAG = ExchangeCompraVentaAutoSecondFragment::class.java.simpleName
    }
}
