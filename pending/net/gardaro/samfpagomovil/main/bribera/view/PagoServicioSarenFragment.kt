package net.gardaro.samfpagomovil.main.bribera.view

import app.binding.viewBinding

import app.delegates.activityListener

import app.dispatch2.MontoMaximoValidator

import app.extensions.setOnClick

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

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
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.DialogPlanillaSarenBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioSarenBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

class PagoServicioSarenFragment : ClipboardParserFragment() {
    private val viewModelMain by activityViewModels<BancaMovilActivityViewModel>()
    /**
     * The view model is scoped to the parent fragment, so this fragment shares its state with
     * anything else that requests BribeRaViewModel from that same parent.
     */
    private val viewModelBribeRa by viewModels<BribeRaViewModel>({ requireParentFragment() })
    private val binding: FragmentPagoServicioSarenBinding by viewBinding()
    private val mainActivity: OnFragmentInteractionListenerMain by activityListener()
    private val tipo = PagoServicio.Tipo.SAREN

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_pago_servicio_saren, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupFieldListeners()
        setupAccountDropdowns()

        with(binding) {
            continuarButton.setOnClick { continuar() }
        }

        // LiveData
        with(viewModelBribeRa) {
            // The emitted value is not read. Every emission marks the field with "N°".
            numeroPlanillaValido.observe(viewLifecycleOwner) { inputLayout.errorField("N°") }
            metadatosPlanillaSaren.observe(viewLifecycleOwner, LiveDataObserver {
                it.onDisparar(
                    { error -> inputLayout.errorField(error) },
                    { (planilla, montoMaximo) -> crearSolicitudDialogPlanillaSaren(planilla, montoMaximo) }
                )
            })
        }

        // The dialog is shown on parentFragmentManager, and its own parentFragmentManager is that
        // same manager, so the result it posts there reaches this listener. Tying the listener to
        // viewLifecycleOwner keeps it registered only while this view exists.
        parentFragmentManager.setFragmentResultListener(
            DIALOG_PLANULLA_SAREN_REQUEST,
            viewLifecycleOwner,
            this::procesarResultadoDialogPlanillaSaren
        )
    }

    private fun continuar() {
        with(viewModelBribeRa) {
            numeroPlanilla.analizar { numeroPlanillaSaren ->
                procesarRespuestaPlanillaSaren(numeroPlanillaSaren ?: "")
            }
        }
    }

    private fun setupFieldListeners() {
        with(binding) {
            layout.setOnFocusChangeListener { _, focused ->
                if (focused) numeroPlanillaField.selectAll()
            }
        }
    }

    private fun setupAccountDropdowns() {
        with(binding.cuentaOrigenSpinner) {
            setDatosSpinner(viewModelMain.dropdownDatos(CuentasNacionales))
            setOnItemSelectedListener { _, _, position, _ ->
                if (position != AdapterView.INVALID_POSITION) {
                    viewModelBribeRa.alCambiarCuentaOrigen(
                        viewModelMain.getCuentaNacional(position)
                    )
                }
            }
        }
    }

    override fun getParsers(): List<ClipboardParser> = listOf(
        ClipboardParser(
            CLIPBOARD_PLANILLA,
            ClipboardParser.Formato.PLANILLA_SAREN,
            R.id.pagoServicioSarenNumeroPlanillaField
        )
    )

    override fun onParsedField(idTag: String, valor: String) {
        // Only one parser is registered, so any other tag is just logged.
        if (idTag == CLIPBOARD_PLANILLA) {
            binding.numeroPlanillaField.setText(valor)
            return
        }
        Log.e(TAG, "Id $idTag no definido")
    }

    private fun crearSolicitudDialogPlanillaSaren(planilla: PlanillaSaren, montoMaximo: BigDecimal) {
        // Passing data as arguments instead of constructor parameters keeps it available when the
        // dialog is recreated, for example after a rotation.
        PlanillaSarenDialogFragment().apply {
            arguments = bundleOf(
                PlanillaSarenDialogFragment.PLANILLA_KEY to planilla,
                PlanillaSarenDialogFragment.MONTO_MAXIMO_KEY to montoMaximo
            )
        }.show(parentFragmentManager, PlanillaSarenDialogFragment::class.java.simpleName)
    }

    private fun procesarResultadoDialogPlanillaSaren(bundleResult: String, result: Bundle) {
        val idPlanita = BundleCompat.getParcelable(result, DIALOG_PLANILLA_OBJETO, PlanillaSaren::class.java)
        val descripcion = result.getString(DIALOG_PLANILLA_DESCRIPCION)

        // The result is ignored unless both the planilla and the description are present.
        if (idPlanita != null && descripcion != null) {
            with(viewModelBribeRa) {
                procesarRetornoDialogPlanillaSaren(idPlanita, descripcion)
            }

            // Desenfoca el campo numero planilla para que tome el cambio del texto.
            binding.root.requestFocus()

            // This re-runs the same path as the continue button, after the view model has taken
            // the dialog's return.
            continuar()
        }
    }

    /**
     * Fragment classes must have a no-argument constructor the framework can call when it
     * recreates them, so this is a nested (static) class and gets its data only through arguments.
     */
    class PlanillaSarenDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Both arguments are required. The dialog must be opened through
            // crearSolicitudDialogPlanillaSaren, otherwise these !! assertions throw.
            val planilla: PlanillaSaren =
                BundleCompat.getParcelable(requireArguments(), PLANILLA_KEY, PlanillaSaren::class.java)!!
            val argumentos = requireArguments()
            // The typed getSerializable only exists from API 33. On older versions, a value of the
            // wrong type becomes null through as? and then fails at the !!.
            val montoMaximo: BigDecimal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                argumentos.getSerializable(MONTO_MAXIMO_KEY, BigDecimal::class.java)
            } else {
                @Suppress("DEPRECATION")
                argumentos.getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
            }!!

            val binding = DialogPlanillaSarenBinding.inflate(layoutInflater).apply {
                dialogPlanillaSarenBeneficiario.text = planilla.nombreBeneficiario

                with(dialogPlanillaSarenIdentificacion) { text = planilla.identificacion.estilizado }

                dialogPlanillaSarenFecha.text = planilla.fechaEmision

                with(dialogPlanillaSarenMonto) { text = planilla.monto.formateadoConMoneda() }

                val validator = MontoMaximoValidator(montoMaximo)

                botonAceptarDialogPlanillaSaren.setOnClick {
                    // A missing description is sent as an empty string.
                    val descripcion = dialogPlanillaSarenDescripcionField.text?.toString().orEmpty()

                    // The result is posted and the dialog dismissed only when the validator
                    // accepts planilla.monto against montoMaximo. Otherwise the dialog stays open.
                    if (validator.validar(
                            name = dialogPlanillaSarenTextViewErrorMonto,
                            value = planilla.monto
                        )
                    ) {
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

            return MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.dialog_planilla_saren_titulo)
                .setView(binding.root)
                .create()
        }

        companion object {
            /**
             * The keys are prefixed with the class name so they do not clash with other entries in
             * the same Bundle.
             */
            val PLANILLA_KEY = "${PlanillaSarenDialogFragment::class.java.simpleName}:planilla"
            val MONTO_MAXIMO_KEY =
                "${PlanillaSarenDialogFragment::class.java.simpleName}:monto_maximo_key"
        }
    }

    companion object {
        internal val TAG = PagoServicioSarenFragment::class.java.simpleName

        private val DIALOG_PLANULLA_SAREN_REQUEST =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planulla_saren_request"
        private val DIALOG_PLANILLA_OBJETO =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planilla_saren_objeto"
        private val DIALOG_PLANILLA_DESCRIPCION =
            "${PagoServicioSarenFragment::class.java.simpleName}:dialog_planilla_saren_descripcion"

        private val CLIPBOARD_PLANILLA =
            "${PagoServicioSarenFragment::class.java.simpleName}:clipboard_planilla"
    }
}
