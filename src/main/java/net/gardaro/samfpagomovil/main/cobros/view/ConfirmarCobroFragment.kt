/*
 * Shows a charge taken from the navigation arguments and, on confirmation, sends it through
 * CobrosViewModel. A charge whose approval method is CODIGO_AUT first opens a nested dialog that
 * checks the typed code and returns it as a fragment result. The result listener writes that code
 * into the charge and calls confirmarCobro. The view model's progress and result streams are
 * observed with the view lifecycle, and each is handed to ConfirmarCobroCallback with its own
 * number.
 */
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
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import app.cobro.inmediato.ConfirmarCobroCallback
import app.cobro.inmediato.ConfirmarCobroFragmentArgs
import app.dialog.AppUtils
import app.extensions.formatAccount20
import app.extensions.formatPhone
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import app.ui.binding.CardPaymentFieldsBinding
import app.ui.binding.ConfirmarCobroBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel

class ConfirmarCobroFragment : Fragment() {
    /**
     * Binds again through requireView() on every read instead of caching, so nothing outlives
     * onDestroyView; reading it before the view exists or after it is gone throws
     * IllegalStateException.
     */
    private val binding: ConfirmarCobroBinding
        get() = ConfirmarCobroBinding.bind(requireView())

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * OnFragmentInteractionListenerMain.
     */
    val mainActivity: OnFragmentInteractionListenerMain
        get() = requireActivity() as OnFragmentInteractionListenerMain

    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * Scoped to this fragment, so its enProceso flag and LiveData outlive configuration changes
     * but not this screen.
     */
    val cobrosViewModel by viewModels<CobrosViewModel>()

    val navArgs by navArgs<ConfirmarCobroFragmentArgs>()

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
        // This one Cobro instance is displayed here, later gets the authorization code written
        // into it, and is what confirmarCobro sends.
        val datosCobro = navArgs.datosCobro
        binding.cuentaDestino.text = datosCobro.cuentaDestino.formateadoUsuario()
        // The !! throws NullPointerException if the origin instrument has no method.
        binding.metodoCobro.text = getString(datosCobro.origen.metodo!!.idDescripcion)
        binding.metodoAprobacion.text = getString(datosCobro.metodoAprobacion.idDescripcion)
        binding.banco.text = datosCobro.banco.nombre
        binding.nombreDeudor.text = datosCobro.nombreDeudor
        binding.identificacion.text = datosCobro.identificacion.estilizado
        // The when is a statement, so an origin of any other subtype leaves the title and value as
        // the layout set them.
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
                binding.instrumentoOrigen.text = datosCobro.telefonoOrigen.formatPhone()
            }
        }

        binding.monto.text = datosCobro.monto.formateadoConMoneda()
        binding.descripcion.text = datosCobro.descripcion
        binding.botonCancelarCobro.setOnClick {
            findNavController().navigateUp()
        }
        binding.botonConfirmarCobro.setOnClick {
            // A charge approved by the debtor's authorization code asks for the code first; a
            // second tap while the dialog shows opens no other.
            if (datosCobro.metodoAprobacion == Cobro.MetodoAprobacion.CODIGO_AUT) {
                // The tag is built from TAG plus a suffix, so findFragmentByTag also finds a
                // dialog restored after recreation.
                val dialogTag = "$TAG:codigo_autorizacion_dialog"
                if (childFragmentManager.findFragmentByTag(dialogTag) == null) {
                    CodigoAutorizacionDialogFragment().show(childFragmentManager, dialogTag)
                }
            } else {
                confirmarCobro(datosCobro)
            }
        }
        cobrosViewModel.solicitud.observe(viewLifecycleOwner) {
            // Request progress goes to ConfirmarCobroCallback with 1, the same number the
            // final-status progress uses below.
            ConfirmarCobroCallback(this, 1)(it)
        }
        // The bank's answer: the final-status check, then the receipt; an error goes back to products.
        cobrosViewModel.cobro.observe(viewLifecycleOwner) { resultado ->
            resultado?.onSuccess { ConfirmarCobroCallback(this, 2)(it) }?.onFailure { ConfirmarCobroCallback(this, 3)(it) }
        }
        cobrosViewModel.cargandoCobro.observe(viewLifecycleOwner) {
            ConfirmarCobroCallback(this, 1)(it)
        }
        // The final-status outcome goes to 4 on success and 5 on failure; a null value triggers
        // neither.
        cobrosViewModel.resultado.observe(viewLifecycleOwner) { resultado ->
            resultado?.onSuccess { ConfirmarCobroCallback(this, 4)(it) }?.onFailure { ConfirmarCobroCallback(this, 5)(it) }
        }

        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed.
        // The code typed in the dialog goes on the charge, which is then sent.
        childFragmentManager.setFragmentResultListener(
            CodigoAutorizacionDialogFragment.DIALOG_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, bundle ->
            datosCobro.codigoAutorizacion = bundle.getString(CodigoAutorizacionDialogFragment.DIALOG_RESULT_KEY)!!
            // The !! holds because the dialog always puts a String under DIALOG_RESULT_KEY before
            // it dismisses.
            confirmarCobro(datosCobro)
        }
    }

    fun confirmarCobro(cobro: Cobro) {
        // Disabled before anything is sent, so further taps do nothing even before realizarCobro's
        // enProceso guard is reached.
        binding.botonConfirmarCobro.isEnabled = false
        // The activity-scoped product refresh for NACIONAL is requested before the charge is sent.
        bancaViewModel.actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.NACIONAL)
        val usuario = bancaViewModel.usuarioActual()
        // realizarCobro ignores the call while an earlier charge from this view model is still in
        // process.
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
     * A nested, not inner, class with a no-argument constructor, so the fragment manager can
     * recreate it after a configuration change.
     */
    class CodigoAutorizacionDialogFragment : DialogFragment() {
        /**
         * The buttons come from the inflated layout rather than the AlertDialog builder, so
         * Aceptar never closes the dialog by itself and it stays open while the code is invalid.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val fields = CardPaymentFieldsBinding.inflate(requireActivity().layoutInflater)

            fields.botonCancelar.setOnClick {
                dismiss()
            }
            fields.botonAceptar.setOnClick {
                validarCodigoAutorizacion(fields)
            }

            val builder = AlertDialog.Builder(requireActivity())
            builder.setView(fields.root)
            return builder.create()
        }

        companion object {
            val DIALOG_REQUEST_KEY = "${ConfirmarCobroFragment.TAG}:dialog_request_key"
            val DIALOG_RESULT_KEY = "${ConfirmarCobroFragment.TAG}:dialog_result_key"
        }

        /**
         * The code must be there and have between codigo_aut_cobro_inmediato_len_min and _max
         * characters; a valid one goes to the confirmation screen and the dialog closes.
         */
        private fun validarCodigoAutorizacion(fields: CardPaymentFieldsBinding) {
            // The text is not trimmed, so surrounding spaces count toward the length check.
            val codigoAutorizacion = fields.inputField.text.toString()
            val longCodigoAutMin = resources.getInteger(R.integer.codigo_aut_cobro_inmediato_len_min)
            val longCodigoAutMax = resources.getInteger(R.integer.codigo_aut_cobro_inmediato_len_max)
            // Checked in order, blank first and then length. With a minimum of 4 and a maximum of
            // 6, "   " gets the empty error, "12345678" gets the length error with 4 and 6, and
            // "1234" passes with "".
            val errorCodigo = when {
                codigoAutorizacion.isBlank() -> getString(R.string.dialog_codigo_autorizacion_cobro_codigo_error_vacio)
                codigoAutorizacion.length !in longCodigoAutMin..longCodigoAutMax ->
                    getString(R.string.dialog_codigo_autorizacion_cobro_codigo_error_longitud, longCodigoAutMin, longCodigoAutMax)
                else -> ""
            }
            // Turned off again when the code is valid, which clears an error left by an earlier
            // attempt.
            fields.inputLayout.isErrorEnabled = errorCodigo.isNotEmpty()
            if (errorCodigo.isNotEmpty()) {
                fields.inputLayout.error = errorCodigo
                AppUtils.focusAndShowKeyboard(fields.inputField)
                return
            }
            AppUtils.hideKeyboard(requireActivity())
            // The dialog was shown with the parent's childFragmentManager, so this result reaches
            // the listener the parent registered there.
            setFragmentResult(DIALOG_REQUEST_KEY, bundleOf(DIALOG_RESULT_KEY to codigoAutorizacion))
            dismiss()
        }
    }
}
