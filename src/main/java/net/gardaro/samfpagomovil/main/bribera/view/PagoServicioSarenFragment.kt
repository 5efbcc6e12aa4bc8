/*
 * Runs the payment screen for a SAREN form: it fills the source-account spinner, reads the form
 * number from a typed or clipboard-parsed field, and hands the continue click, the request state
 * and the request result to PagoServicioSarenHandler instances picked by a number code. The nested
 * PlanillaSarenDialogFragment shows a form and a maximum amount taken from its arguments. On
 * accept it checks the form's amount against that maximum, and only when the check passes does it
 * post the form and a description under a request key. The fragment listens for that key on
 * childFragmentManager.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import viewbinding.viewBinding

import delegate.ActivityResultOutcome

import app.dispatch2.MontoMaximoValidator
import app.dispatch2.PagoServicioSarenCallbacks
import app.dispatch2.PagoServicioSarenHandler
import app.ui.binding.DialogPlanillaSarenBinding
import app.ui.binding.PagoServicioSarenBinding

import app.extensions.setOnClick

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.math.BigDecimal

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado

class PagoServicioSarenFragment : ClipboardParserFragment() {
    val mainViewModel by activityViewModels<BancaMovilActivityViewModel>()
    val bribeRaViewModel by viewModels<BribeRaViewModel>()
    val binding by viewBinding<PagoServicioSarenBinding>()
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)
    val tipo = PagoServicio.Tipo.SAREN

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_pago_servicio_saren, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupFieldListeners()
        setupAccountDropdowns()

        with(binding) {
            // A new handler with code 0 is built on each click and invoked with the binding as its
            // argument.
            continuarButton.setOnClick { PagoServicioSarenHandler(this@PagoServicioSarenFragment, 0)(this) }
        }

        // LiveData: progress, and the form (CSAR) opens its dialog or the bank's error shows.
        with(bribeRaViewModel) {
            // Codes 1, 2 and 3 give three separate handler instances, so state and the two result
            // branches never share one object.
            estadoSolicitudLiveData.observe(viewLifecycleOwner, PagoServicioSarenHandler(this@PagoServicioSarenFragment, 1))
            resultadoSolicitudLiveData.observarResultado(viewLifecycleOwner, PagoServicioSarenHandler(this@PagoServicioSarenFragment, 2), PagoServicioSarenHandler(this@PagoServicioSarenFragment, 3))
        }

        // The dialog is shown on childFragmentManager, and its own parentFragmentManager is that
        // same manager, so the result it posts there reaches this listener. Tying the listener to
        // viewLifecycleOwner keeps it registered only while this view exists.
        childFragmentManager.setFragmentResultListener(
            DIALOG_PLANULLA_SAREN_REQUEST,
            viewLifecycleOwner,
            PagoServicioSarenCallbacks(this)
        )
    }

    private fun setupFieldListeners() {
        with(binding) {
            // Selecting all on focus lets a typed or pasted number replace the whole old value
            // rather than join it.
            numeroPlanillaField.setOnFocusChangeListener { _, focused ->
                if (focused) numeroPlanillaField.selectAll()
            }
        }
    }

    private fun setupAccountDropdowns() {
        with(binding.cuentaOrigenSpinner) {
            // The spinner data comes from the activity-scoped view model, so it is the same
            // instance other fragments of this activity see.
            setDatosSpinner(mainViewModel.dropdownDatos<Any>(CuentasNacionales))
            // A second PagoServicioSarenCallbacks instance, separate from the fragment-result one,
            // receives the spinner selections.
            onItemSelectedListener = PagoServicioSarenCallbacks(this@PagoServicioSarenFragment)
        }
    }

    /**
     * The getter builds a new list on every read; its one parser ties the tag to the form-number
     * field id.
     */
    override val parsers: List<ClipboardParser> get() = listOf(
        ClipboardParser(
            CLIPBOARD_PLANILLA,
            ClipboardParser.Formato.PLANILLA_SAREN,
            R.id.pagoServicioSarenNumeroPlanillaField
        )
    )

    /**
     * Only the tag built in this companion fills the field; any other tag leaves the field
     * untouched and is only logged.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == CLIPBOARD_PLANILLA) {
            binding.numeroPlanillaField.setText(valor)
            return
        }
        Log.e(TAG, "Id $idTag no definido")
    }

    class PlanillaSarenDialogFragment : DialogFragment() {

        /**
         * Both the form and the maximum amount are required; a missing or wrong-typed value makes
         * the !! throw while the dialog is created.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val planilla: PlanillaSaren =
                BundleCompat.getParcelable(requireArguments(), PLANILLA_KEY, PlanillaSaren::class.java)!!
            val argumentos = requireArguments()
            // API 33 and above use the typed getSerializable; older levels use the untyped one,
            // and the safe cast turns a wrong type into null.
            val montoMaximo: BigDecimal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                argumentos.getSerializable(MONTO_MAXIMO_KEY, BigDecimal::class.java)
            } else {
                @Suppress("DEPRECATION")
                argumentos.getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
            }!!

            // The view is inflated with no parent because the builder attaches it as the dialog's
            // custom view.
            val binding = DialogPlanillaSarenBinding.inflate(layoutInflater).apply {
                dialogPlanillaSarenBeneficiario.text = planilla.nombreBeneficiario

                with(dialogPlanillaSarenIdentificacion) { text = planilla.identificacion.estilizado }

                dialogPlanillaSarenFecha.text = planilla.fechaEmision

                with(dialogPlanillaSarenMonto) { text = planilla.monto.formateadoConMoneda() }

                val validator = MontoMaximoValidator(montoMaximo, 2)

                botonAceptarDialogPlanillaSaren.setOnClick {
                    // A null field text becomes an empty description.
                    val descripcion = dialogPlanillaSarenDescripcionField.text?.toString().orEmpty()

                    val excede = validator(planilla.monto.valor)
                    // Visibility is reset on every click, so a later passing check hides the error
                    // left by an earlier failing one.
                    dialogPlanillaSarenTextViewErrorMonto.visibility = if (excede) View.VISIBLE else View.GONE
                    dialogPlanillaSarenTextViewErrorMonto.setText(R.string.dialog_planilla_saren_monto_general_error_saldo_insuficiente)
                    if (!excede) {
                        // The result goes to the manager hosting this dialog, and it is posted
                        // before dismiss.
                        parentFragmentManager.setFragmentResult(
                            DIALOG_PLANULLA_SAREN_REQUEST,
                            bundleOf(
                                DIALOG_PLANILLA_OBJETO to planilla,
                                DIALOG_PLANILLA_DESCRIPCION to descripcion
                            )
                        )
                        dismiss()
                    }
                }

                botonCancelarDialogPlanillaSaren.setOnClick {
                    dismiss()
                }
            }

            // Accept and cancel live in the custom view, not as builder buttons, so a failed check
            // does not close the dialog by itself.
            return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.dialog_planilla_saren_titulo)
                .setView(binding.root)
                .create()
        }

        companion object {
            /**
             * Argument keys carry the class's simple name as a prefix, which keeps them apart from
             * the outer fragment's keys.
             */
            val PLANILLA_KEY = "${PlanillaSarenDialogFragment::class.java.simpleName}:planilla"
            val MONTO_MAXIMO_KEY =
                "${PlanillaSarenDialogFragment::class.java.simpleName}:monto_maximo_key"
        }
    }

    companion object {
        internal val TAG = PagoServicioSarenFragment::class.java.simpleName

        /**
         * The dialog posts its result with this private key, and the listener in onViewCreated
         * waits on the same key; both sides must keep using it.
         */
        private val DIALOG_PLANULLA_SAREN_REQUEST =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planulla_saren_request"
        /**
         * Unlike the request key, the bundle keys are public.
         */
        val DIALOG_PLANILLA_OBJETO =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planilla_saren_objeto"
        val DIALOG_PLANILLA_DESCRIPCION =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planilla_saren_descripcion"

        private val CLIPBOARD_PLANILLA =
            "${PagoServicioSarenFragment::class.java.simpleName}:clipboard_planilla"
    }
}
