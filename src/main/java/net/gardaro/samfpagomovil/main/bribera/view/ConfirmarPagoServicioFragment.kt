/*
 * Fills a payment confirmation screen from the navigation argument datosPagoServicio: source
 * account, amount, a label and a value for the identifying number (both chosen by payment type),
 * extra SAREN fields, and whether the service-charge rows show. onCreateView inflates the layout
 * itself, and the binding is first read in onViewCreated, after that view exists. Confirm clicks
 * and the two LiveData streams of the fragment-scoped BribeRaViewModel go to
 * ConfirmarPagoServicioHandler instances, each picked by an integer code. Cancel only pops the
 * back stack.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dispatch2.ConfirmarPagoServicioHandler
import app.extensions.formatPhone
import app.extensions.setOnClick
import app.ui.binding.FragmentConfirmarPagoServicioBinding
import delegate.ActivityResultOutcome
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import app.dispatch2.ConfirmarPagoServicioFragmentArgs
import viewbinding.viewBinding

/**
 * Fragment para confirmar el pago de un servicio.
 */
class ConfirmarPagoServicioFragment : Fragment() {

    /**
     * Every field on this screen comes from args.datosPagoServicio, read once in onViewCreated;
     * nothing here checks it for null.
     */
    val args: ConfirmarPagoServicioFragmentArgs by navArgs()

    val binding by viewBinding<FragmentConfirmarPagoServicioBinding>()

    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment with viewModels(), so its request state and payment result belong to
     * this screen. bancaMovilViewModel is shared with the activity instead.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /**
     * Inflates by resource id rather than through the binding; the binding is only read after this
     * view has been returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_confirmar_pago_servicio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        args.datosPagoServicio.let {
            binding.cuentaOrigenTextView.text = it.cuentaOrigen.formateadoUsuario()
            binding.montoPagoTextView.text = it.monto.formateadoConMoneda()
            // Used as an expression with no else branch, so it must cover every PagoServicio.Tipo;
            // a new type will not compile until it gets a label here and a value in the when
            // below.
            binding.numeroIdentificacion.text = when (it.tipoPagoServicio) {
                PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO,
                PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO, PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
                PagoServicio.Tipo.MOVILNET,
                PagoServicio.Tipo.MOVILNET_LEGACY -> {
                    getString(R.string.confirmar_pago_servicio_numero_movil)
                }
                PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO, PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO -> {
                    getString(R.string.confirmar_pago_servicio_numero_telefono)
                }
                PagoServicio.Tipo.CANTV -> {
                    getString(R.string.confirmar_pago_servicio_numero_cantv)
                }
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
                PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO -> {
                    getString(R.string.confirmar_pago_servicio_numero_contrato)
                }
                PagoServicio.Tipo.SIMPLE_TV -> {
                    getString(R.string.confirmar_pago_servicio_tarjeta_simpletv)
                }
                PagoServicio.Tipo.NETUNO -> {
                    getString(R.string.confirmar_pago_servicio_cuenta_netuno)
                }
                PagoServicio.Tipo.INTER_PREPAGO,
                PagoServicio.Tipo.INTER_POSTPAGO -> {
                    getString(R.string.confirmar_pago_servicio_codigo_inter)
                }
                PagoServicio.Tipo.SAREN -> {
                    getString(R.string.confirmar_pago_servicio_planilla_saren)
                }
            }
            // Phone-style types (mobile, fixed line, CANTV) turn a null number into an empty
            // string before formatPhone. Every other type shows numeroTelefonoContrato as it is,
            // null included.
            binding.numeroValor.text = when (it.tipoPagoServicio) {
                PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO,
                PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO, PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
                PagoServicio.Tipo.MOVILNET,
                PagoServicio.Tipo.MOVILNET_LEGACY,
                PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO, PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
                PagoServicio.Tipo.CANTV ->
                    it.numeroTelefonoContrato.orEmpty().formatPhone()
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
                PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
                PagoServicio.Tipo.SIMPLE_TV,
                PagoServicio.Tipo.NETUNO,
                PagoServicio.Tipo.INTER_PREPAGO,
                PagoServicio.Tipo.INTER_POSTPAGO,
                PagoServicio.Tipo.SAREN -> it.numeroTelefonoContrato
            }
            // The six SAREN views are only switched on here and never hidden in code, so other
            // types keep the layout's own visibility. The safe calls leave the text empty when
            // planillaSaren is null.
            if (it.tipoPagoServicio == PagoServicio.Tipo.SAREN) {
                binding.nombreBeneficiarioLabel.isVisible = true
                binding.nombreBeneficiario.apply {
                    isVisible = true
                    text = it.planillaSaren?.nombreBeneficiario
                }
                binding.rifLabel.isVisible = true
                binding.rif.apply {
                    isVisible = true
                    text = it.planillaSaren?.identificacion?.estilizado
                }
                binding.fechaEmisionLabel.isVisible = true
                binding.fechaEmision.apply {
                    isVisible = true
                    text = it.planillaSaren?.fechaEmision
                }
            }
            // For example, CANTV is in this array, so its charge and description rows are hidden
            // and the amount loses its bottom padding; DIGITEL_PREPAGO is not, so both rows stay.
            val ocultarCargoServicio = arrayOf(
                PagoServicio.Tipo.MOVILNET_LEGACY,
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.CANTV
            ).contains(it.tipoPagoServicio)
            if (ocultarCargoServicio) {
                binding.cargoServicio.isVisible = false
                binding.descripcion.isVisible = false
                // Keeps left, top and right padding and zeroes only the bottom, since the rows
                // that sat below the amount are gone.
                binding.montoPagoTextView.setPadding(
                    binding.montoPagoTextView.paddingLeft,
                    binding.montoPagoTextView.paddingTop,
                    binding.montoPagoTextView.paddingRight,
                    0
                )
            }
            // The Digitel types are never in the hidden set, so this replacement text for the
            // charge row is always visible.
            if (listOf(PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO).contains(it.tipoPagoServicio)) {
                binding.cargoServicio.text =
                    getString(R.string.confirmar_pago_servicio_descripcion_digitel)
            }

            // Set even when the description row was hidden above.
            binding.descripcion.text = it.descripcion
        }
        // A new handler with code 1 is built on every click and invoked at once, so it carries no
        // state between taps.
        binding.confirmarPagoButton.setOnClick { ConfirmarPagoServicioHandler(this@ConfirmarPagoServicioFragment, 1)(this) }
        // Leaves without touching the view model; nothing is sent.
        binding.cancelarPagoButton.setOnClick { findNavController().popBackStack() }
        // Observing with viewLifecycleOwner ties these observers to the current view, so a
        // recreated view registers fresh ones without doubling up.
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner, ConfirmarPagoServicioHandler(this, 2))
        // Success goes to the receipt (handler case 3); an error to the error dialog (case 4).
        bribeRaViewModel.resultadoPagoServicioLiveData.observarResultado(viewLifecycleOwner, ConfirmarPagoServicioHandler(this, 3), ConfirmarPagoServicioHandler(this, 4))
    }

    companion object {
        const val TAG = "ConfirmarPagoServicioFragment"
    }
}
