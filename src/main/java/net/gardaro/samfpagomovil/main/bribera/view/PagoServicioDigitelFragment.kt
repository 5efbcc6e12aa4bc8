/*
 * Builds the Digitel payment form. It inflates the layout and fills the source account and prepaid
 * amount spinners from the activity-wide view model. The line type radio group then switches the
 * number field, the amount group and the continue-button label. Directory and continue clicks go
 * to DigitelSubmitAction with the current user. Request state, request result, debt query,
 * beneficiary and directory results from the screen-scoped BribeRaViewModel, together with the
 * debt dialog result, come back through PagoServicioDigitelCallback and DigitelPaymentCallbacks
 * instances. Clipboard capture offers only Digitel cell numbers and is switched off for guests or
 * when a beneficiary is already chosen.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.dispatch2.ActionConfirmarPagoServicioDigitel
import app.dispatch2.DeudaServicioDialogFragment
import app.dispatch2.DigitelPaymentCallbacks
import app.dispatch2.DigitelSubmitAction
import app.dispatch2.PagoServicioDigitelCallback
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.PagoServicioDigitelBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario

/**
 * Payment screen for Digitel phone lines. The prepaid or postpaid choice comes from the radio
 * group: a prepaid line is recharged with an amount of the list, a postpaid one pays its debt.
 */
class PagoServicioDigitelFragment : ClipboardParserFragment() {

    /**
     * Scoped to the host activity; it supplies the current user and the dropdown lists this screen
     * reads.
     */
    val activityViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so request and beneficiary state belong to this screen alone and
     * survive configuration changes.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioDigitelBinding>()

    /**
     * Host activity seen as OnFragmentInteractionListenerMain; in this file it is only used to
     * hide the progress indicator before navigating.
     */
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /**
     * Recomputed from the checked radio button on each read; null while neither button is checked,
     * since checkedRadioButtonId is then View.NO_ID.
     */
    val tipoDigitel: PagoServicio.TipoDigitel?
        get() = when (binding.typeRadioGroup.checkedRadioButtonId) {
            ResourceIds.pagoServicioDigitelTipoPrepago -> PagoServicio.TipoDigitel.PREPAGO
            ResourceIds.pagoServicioDigitelTipoPostpago -> PagoServicio.TipoDigitel.POSTPAGO
            else -> null
        }

    /**
     * A single parser: text in Digitel cell format is tagged clipboardCelularTag and tied to the
     * number field id; a new list is built on each access.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(
            ClipboardParser(clipboardCelularTag, ClipboardParser.Formato.CELULAR_DIGITEL, ResourceIds.pagoServicioDigitelNumeroField))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_pago_servicio_digitel, container, false)
    }

    /**
     * Only the cell-number tag fills the number field; any other tag is logged as an error and
     * otherwise ignored.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == clipboardCelularTag) {
            binding.numberField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Both checks run before super.onResume, so the base class already sees DESHABILITADA; either
     * condition alone disables capture, and nothing here turns it back on.
     */
    override fun onResume() {
        if (activityViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Source accounts come from the national accounts dropdown; selection changes go to a
        // DigitelPaymentCallbacks bound to this fragment.
        binding.sourceAccountSpinner.run {
            setDatosSpinner(activityViewModel.dropdownDatos<Any>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            onItemSelectedListener = DigitelPaymentCallbacks(this@PagoServicioDigitelFragment)
        }

        // Either type enables the number; only a prepaid line takes an amount of the list
        // (CheckedChangeListener kind 1).
        binding.typeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.numberLayout.isEnabled = checkedId != View.NO_ID && !activityViewModel.usuarioActual().isInvitado
            // Guests keep the number disabled even after picking a type; a cleared check arrives
            // as View.NO_ID and disables it too.
            binding.amountGroup.visibility = if (checkedId == ResourceIds.pagoServicioDigitelTipoPrepago) View.VISIBLE else View.GONE
            // Prepaid gets the direct-continue label; postpaid, or no type at all, gets the
            // consult label.
            binding.continueButton.setText(if (checkedId == ResourceIds.pagoServicioDigitelTipoPrepago) StringResources.pago_servicio_digitel_boton_continuar_directo else StringResources.pago_servicio_digitel_boton_continuar_consulta)
        }

        val usuario = activityViewModel.usuarioActual()
        usuario.run {
            // Electronic-payment users get their own instruction and no directory button, so the
            // guest instruction can only be applied when the directory is offered.
            if (isPagoElectronico) {
                binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_pago_electronico_nacional)
                binding.directoryButton.visibility = View.GONE
            } else {
                // usuario is read once above and shared with the continue button; the two handlers
                // differ only in the last argument, 0 here and 1 for continue.
                binding.directoryButton.setOnClick { DigitelSubmitAction(this@PagoServicioDigitelFragment, usuario, 0)(this) }
                if (isInvitado) {
                    binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_invitado)
                }
            }
        }
        // The prepaid amounts the main screen fetched (LPPS) before opening this screen.
        binding.amountSpinner.setDatosSpinner(activityViewModel.dropdownDatos<Any>(BancaMovilActivityViewModel.TipoDropdown.MontosDigitelPrepago))

        // Ocultar grupo de entrada de monto

        binding.amountGroup.visibility = View.GONE

        // Botones

        binding.continueButton.setOnClick { DigitelSubmitAction(this@PagoServicioDigitelFragment, usuario, 1)(this) }

        // Starts disabled because the radio group listener is the only place that enables it, and
        // it does so only once a type is checked.
        binding.numberLayout.isEnabled = false

        // Observar los cambios en el modelo

        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner, PagoServicioDigitelCallback(this, 8))
        // Each observed stream gets its own callback instance, told apart by the integer;
        // observarResultado takes two handlers for the same LiveData.
        bribeRaViewModel.resultadoSolicitudLiveData.observarResultado(viewLifecycleOwner, PagoServicioDigitelCallback(this, 1), PagoServicioDigitelCallback(this, 2))
        bribeRaViewModel.resultadoConsultaDeudaLiveData.observarResultado(viewLifecycleOwner, PagoServicioDigitelCallback(this, 3), PagoServicioDigitelCallback(this, 4))
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner, PagoServicioDigitelCallback(this, 0))
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado(viewLifecycleOwner, PagoServicioDigitelCallback(this, 9), PagoServicioDigitelCallback(this, 10))
        // Runs after all observers above are attached to viewLifecycleOwner, so a beneficiary it
        // delivers reaches the observer registered just before.
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, activityViewModel)

        // Resultados de los diálogos

        childFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, DigitelPaymentCallbacks(this))
    }

    /**
     * Hides the activity progress indicator before leaving, then navigates with the confirmation
     * action carrying datosPagoServicio; findNavController throws if the fragment has no
     * NavController.
     */
    fun navigateToPagoServicio(datosPagoServicio: PagoServicio) {
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        mainActivity.ocultarProgreso()
        findNavController().navigate(ActionConfirmarPagoServicioDigitel(datosPagoServicio))
    }

    companion object {
        const val TAG = "PagoServicioDigitelFragment"
        const val dialogMontoTag = "$TAG:dialog_monto_digitel_postpago_tag"
        /**
         * Both parsers and onParserSelected use this same constant, so a parsed cell number is
         * only matched back through it.
         */
        const val clipboardCelularTag = "$TAG:clipboard_celular"
    }

}
