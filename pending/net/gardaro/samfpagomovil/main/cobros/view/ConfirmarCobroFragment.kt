package net.gardaro.samfpagomovil.main.cobros.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import delegates.activities
import extensions.formatAccount20
import extensions.formatPhone
import extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import app.ui.binding.CardPaymentFieldsBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarCobroBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import viewbinding.viewBinding

/**
 * Confirmation screen for the Cobro received in navArgs. Confirming sends it to CobrosViewModel,
 * and any result closes the screen.
 */
class ConfirmarCobroFragment : Fragment() {
    private val binding by viewBinding<FragmentConfirmarCobroBinding>()

    private val mainActivity by activities<OnFragmentInteractionListenerMain>()

    private val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()

    private val cobrosViewModel by viewModels<CobrosViewModel>()

    private val navArgs by navArgs<ConfirmarCobroFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_confirmar_cobro, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val datosCobro = navArgs.datosCobro
        binding.cuentaDestino.text = datosCobro.cuentaDestino.formateadoUsuario()
        // The !! throws if origen has no metodo, so navArgs must always carry an origin with one
        // set.
        binding.metodoCobro.text = getString(datosCobro.origen.metodo!!.idDescripcion)
        binding.metodoAprobacion.text = getString(datosCobro.metodoAprobacion.idDescripcion)
        binding.banco.text = datosCobro.banco.nombre
        binding.nombreDeudor.text = datosCobro.nombreDeudor
        binding.identificacion.text = datosCobro.identificacion.estilizado
        // Each branch reads a different field (cuentaOrigen or telefonoOrigen), so the field used
        // must match the origen type.
        when (datosCobro.origen) {
            is InstrumentoInmediato.Cuenta -> {
                binding.instrumentoOrigenTitulo.text =
                    getString(R.string.confirmar_cobro_cuenta_origen)
                binding.instrumentoOrigen.text =
                    datosCobro.cuentaOrigen.numero.formatAccount20()
            }

            is InstrumentoInmediato.Telefono -> {
                binding.instrumentoOrigenTitulo.text =
                    getString(R.string.confirmar_cobro_telefono_origen)
                binding.instrumentoOrigen.text = formatPhone(datosCobro.telefonoOrigen)
            }
        }

        binding.monto.text = datosCobro.monto.formateadoConMoneda()
        binding.descripcion.text = datosCobro.descripcion
        binding.botonCancelarCobro.setOnClick {
            findNavController().navigateUp()
        }
        binding.botonConfirmarCobro.setOnClick {
            realizarCobro(datosCobro)
        }
        cobrosViewModel.solicitud.observe(viewLifecycleOwner) {
            mainActivity.cargando = it
        }
        // Any emitted Cobro, whatever its outcome, navigates back.
        cobrosViewModel.cobro.observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
        cobrosViewModel.carga.observe(viewLifecycleOwner) {
            // LiveData can hold null, so null values are skipped and never reach the loader.
            if (it != null) {
                mainActivity.showMainProgressLoader(it)
            }
        }

        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed.
        // Results under DIALOG_REQUEST_KEY are received here and ignored.
        parentFragmentManager.setFragmentResultListener(
            CodigoAutorizacionDialogFragment.DIALOG_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, _ -> }
    }

    private fun realizarCobro(cobro: Cobro) {
        // Disabled before the request so a second tap cannot submit the same cobro again. It is
        // not re-enabled here because the screen closes when a cobro arrives.
        binding.botonConfirmarCobro.isEnabled = false
        bancaViewModel.actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.NACIONALES)
        val usuario = bancaViewModel.usuarioActual()
        cobrosViewModel.realizarCobro(
            usuario,
            cobro
        )
    }

    companion object {
        @JvmField
        val TAG: String = "ConfirmarCobroFragment"
    }

    /**
     * Accept delegates to validarCodigoAutorizacion with the inflated fields, and cancel only
     * dismisses.
     */
    class CodigoAutorizacionDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val fields = CardPaymentFieldsBinding.inflate(requireActivity().layoutInflater)

            fields.botonCancelar.setOnClick {
                dismiss()
            }
            fields.botonAceptar.setOnClick {
                validarCodigoAutorizacion(this, fields)
            }

            val builder = AlertDialog.Builder(requireActivity())
            builder.setView(fields.root)
            return builder.create()
        }

        companion object {
            /**
             * Prefixed with TAG, for example "ConfirmarCobroFragment:dialog_request_key", so these
             * keys stay apart from other fragments' result keys.
             */
            val DIALOG_REQUEST_KEY = "${ConfirmarCobroFragment.TAG}:dialog_request_key"
            val DIALOG_RESULT_KEY = "${ConfirmarCobroFragment.TAG}:dialog_result_key"
        }
    }
}
