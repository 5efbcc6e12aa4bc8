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
import databinding.FragmentConfirmarPagoServicioBinding
import delegados.ActivityListenerDelegate
import extensiones.formatearTelefono
import extensiones.setOnSingleClickListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import app.dispatch2.ConfirmarPagoServicioFragmentArgs
import resultados.ResultadoObserver
import viewbinding.FragmentViewBindingDelegate

/**
 * Fragment para confirmar el pago de un servicio.
 */
class ConfirmarPagoServicioFragment : Fragment() {

    /**
     * This is the only source of the payment data. No saved state or view model is read to rebuild
     * the screen.
     */
    val args: ConfirmarPagoServicioFragmentArgs by navArgs()

    // El método de enlace del binding generado se obtiene por reflexión.
    val binding: FragmentConfirmarPagoServicioBinding by FragmentViewBindingDelegate(
        this,
        FragmentConfirmarPagoServicioBinding::class.java.getMethod("a", View::class.java)
            .let { bind ->
                { view: View -> bind.invoke(null, view) as FragmentConfirmarPagoServicioBinding }
            }
    )

    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * This view model is scoped to this fragment, so its request and result LiveData are not
     * shared with the fragments that collected the data.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(
        25,
        OnFragmentInteractionListenerMain::class.java
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_confirmar_pago_servicio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every value on this screen comes from the navigation argument alone. The same object is
        // later sent by the confirm button, so what is registered matches what is shown.
        args.datosPagoServicio.let {
            binding.cuentaOrigenTextView.text = it.cuentaOrigen.formateadoUsuario()
            binding.montoPagoTextView.text = it.monto.formateadoConMoneda()
            // This when is used as a value and has no else branch, so it must cover every
            // PagoServicio.Tipo. Adding a type will not compile until it gets a label here and in
            // the value mapping below.
            binding.numeroIdentificacion.text = when (it.tipoPagoServicio) {
                PagoServicio.Tipo.MOVIL_DIGITEL,
                PagoServicio.Tipo.MOVIL_MOVISTAR,
                PagoServicio.Tipo.MOVILNET_LEGACY -> {
                    getString(R.string.confirmar_pago_servicio_numero_movil)
                }
                PagoServicio.Tipo.TELEFONO -> {
                    getString(R.string.confirmar_pago_servicio_numero_telefono)
                }
                PagoServicio.Tipo.CANTV -> {
                    getString(R.string.confirmar_pago_servicio_numero_cantv)
                }
                PagoServicio.Tipo.FIJA_DIGITEL,
                PagoServicio.Tipo.INTERNET_DIGITEL_ADSL -> {
                    getString(R.string.confirmar_pago_servicio_numero_linea_digitel)
                }
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.INTERNET_DIGITEL_LTE,
                PagoServicio.Tipo.INTERNET_DIGITEL_LTE_FIJA,
                PagoServicio.Tipo.INTERNET_MOVISTAR,
                PagoServicio.Tipo.INTERNET_MOVILNET -> {
                    getString(R.string.confirmar_pago_servicio_numero_contrato)
                }
                PagoServicio.Tipo.TELEVISION_SIMPLETV -> {
                    getString(R.string.confirmar_pago_servicio_tarjeta_simpletv)
                }
                PagoServicio.Tipo.TELEVISION_NETUNO -> {
                    getString(R.string.confirmar_pago_servicio_cuenta_netuno)
                }
                PagoServicio.Tipo.INTERNET_INTER,
                PagoServicio.Tipo.TELEVISION_INTER -> {
                    getString(R.string.confirmar_pago_servicio_codigo_inter)
                }
                PagoServicio.Tipo.SAREN -> {
                    getString(R.string.confirmar_pago_servicio_planilla_saren)
                }
            }
            // Phone-style types get formatearTelefono applied. Contract, card, account and SAREN
            // values are shown exactly as stored.
            binding.numeroValor.text = when (it.tipoPagoServicio) {
                PagoServicio.Tipo.MOVIL_DIGITEL,
                PagoServicio.Tipo.MOVIL_MOVISTAR,
                PagoServicio.Tipo.MOVILNET_LEGACY,
                PagoServicio.Tipo.TELEFONO,
                PagoServicio.Tipo.CANTV,
                PagoServicio.Tipo.FIJA_DIGITEL,
                PagoServicio.Tipo.INTERNET_DIGITEL_ADSL ->
                    it.numeroTelefonoContrato.formatearTelefono()
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.INTERNET_DIGITEL_LTE,
                PagoServicio.Tipo.INTERNET_DIGITEL_LTE_FIJA,
                PagoServicio.Tipo.INTERNET_MOVISTAR,
                PagoServicio.Tipo.INTERNET_MOVILNET,
                PagoServicio.Tipo.TELEVISION_SIMPLETV,
                PagoServicio.Tipo.TELEVISION_NETUNO,
                PagoServicio.Tipo.INTERNET_INTER,
                PagoServicio.Tipo.TELEVISION_INTER,
                PagoServicio.Tipo.SAREN -> it.numeroTelefonoContrato
            }
            // These SAREN fields are only ever made visible here, never hidden, so other types
            // rely on the layout's default visibility. planillaSaren is nullable, and a null value
            // leaves the field empty.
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
            // For these three types the service charge and description are hidden. The amount
            // loses its bottom padding so no gap is left where those views were.
            val ocultarCargoServicio = arrayOf(
                PagoServicio.Tipo.MOVILNET_LEGACY,
                PagoServicio.Tipo.ELECTRICIDAD,
                PagoServicio.Tipo.CANTV
            ).contains(it.tipoPagoServicio)
            if (ocultarCargoServicio) {
                binding.cargoServicio.isVisible = false
                binding.descripcion.isVisible = false
                binding.montoPagoTextView.setPadding(
                    binding.montoPagoTextView.paddingLeft,
                    binding.montoPagoTextView.paddingTop,
                    binding.montoPagoTextView.paddingRight,
                    0
                )
            }
            // This runs after the hiding step, so a Digitel type still gets this text even if its
            // view is hidden.
            if (PagoServicio.TipoDigitel.entries.map { tipoDigitel ->
                    tipoDigitel.tipoServicio
                }.contains(it.tipoPagoServicio)) {
                binding.cargoServicio.text =
                    getString(R.string.confirmar_pago_servicio_descripcion_digitel)
            }

            // The description text is set even when the view was hidden above.
            binding.descripcion.text = it.descripcion
        }
        binding.confirmarPagoButton.setOnSingleClickListener {
            bribeRaViewModel.registrar(args.datosPagoServicio)
        }
        // Cancelling only pops the back stack. Nothing is sent.
        binding.cancelarPagoButton.setOnSingleClickListener {
            findNavController().popBackStack()
        }
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner) { estado ->
            mainActivity.onEstadoSolicitudChanged(estado)
        }
        // The result and error callbacks go to the activity listener. This fragment does not
        // navigate by itself on success.
        bribeRaViewModel.resultadoEstadoLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                0,
                ResultadoObserver(
                    { resultado -> mainActivity.onPagoServicioRealizado(resultado) },
                    25,
                    { error -> mainActivity.mostrarError(error) }
                )
            )
        )
    }

    companion object {
        const val TAG = "ConfirmarPagoServicioFragment"
    }
}
