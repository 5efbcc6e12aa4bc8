/*
 * Builds the electricity payment form. It has no line type or amount list, and the number field
 * takes an EDC contract number and is enabled at once unless the user is a guest. Source accounts
 * come from the activity-wide view model. Spinner selection and the debt dialog result go to
 * ElectricidadSpinnerListener, while the directory and continue buttons run
 * ServicioElectricidadClickHandler with the current user. Request state, debt query, beneficiary
 * and directory results from the screen-scoped BribeRaViewModel are observed through
 * ElectricidadCallbacks instances, and clipboard capture is switched off for guests or when a
 * beneficiary is set.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dispatch2.DeudaServicioDialogFragment
import app.dispatch2.ElectricidadCallbacks
import app.dispatch2.ElectricidadSpinnerListener
import app.dispatch2.ServicioElectricidadClickHandler
import app.extensions.setOnClick
import app.ui.binding.PagoServicioElectricidadBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioElectricidadFragment : ClipboardParserFragment() {

    val activityViewModel: BancaMovilActivityViewModel by activityViewModels()

    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioElectricidadBinding>()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /** The source account picked in the spinner (the continue button checks one is). */
    val cuentaOrigen: CuentaBancaria
        get() = binding.sourceAccountSpinner.requireItem()

    /**
     * Always ELECTRICIDAD; set once per fragment instance.
     */
    val tipo = PagoServicio.Tipo.ELECTRICIDAD

    /**
     * A single parser: text in EDC contract format is tagged clipboardContratoTag and tied to the
     * contract number field id.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(
            ClipboardParser(clipboardContratoTag, ClipboardParser.Formato.CONTRATO_EDC, ResourceIds.pagoServicioElectricidadNumeroContratoField))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_pago_servicio_electricidad, container, false)
    }

    /**
     * Any tag other than the contract one is logged as an error and ignored.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == clipboardContratoTag) {
            binding.numberField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Capture is only ever disabled here, never re-enabled, and the state is set before
     * super.onResume runs.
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

    @Suppress("unchecked_cast")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.sourceAccountSpinner.run {
            // Typed as CuentaBancaria, the same type cuentaOrigen reads back through requireItem.
            setDatosSpinner(activityViewModel.dropdownDatos<CuentaBancaria>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            onItemSelectedListener = ElectricidadSpinnerListener(this@PagoServicioElectricidadFragment)
        }

        val usuario = activityViewModel.usuarioActual()
        // Electronic-payment users lose the directory button; only other users can receive the
        // guest instruction text.
        if (usuario.isPagoElectronico) {
            binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directoryButton.visibility = View.GONE
        } else {
            binding.directoryButton.setOnClick { ServicioElectricidadClickHandler(this@PagoServicioElectricidadFragment, usuario, 0)(this) }
            if (usuario.isInvitado) binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_invitado)
        }

        // Same handler class as the directory button, with the same captured usuario and 1 as last
        // argument instead of 0.
        binding.continueButton.setOnClick { ServicioElectricidadClickHandler(this@PagoServicioElectricidadFragment, usuario, 1)(this) }

        // With no type choice to wait for, only guest status decides; usuarioActual is read again
        // rather than reusing usuario.
        binding.numberLayout.isEnabled = !activityViewModel.usuarioActual().isInvitado

        // Observers are bound to viewLifecycleOwner so they stop with the view; each gets a
        // separate ElectricidadCallbacks told apart by its integer.
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner, ElectricidadCallbacks(this, 3))
        bribeRaViewModel.resultadoConsultaDeudaLiveData.observarResultado(viewLifecycleOwner, ElectricidadCallbacks(this, 8), ElectricidadCallbacks(this, 0))
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner, ElectricidadCallbacks(this, 7))
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado(viewLifecycleOwner, ElectricidadCallbacks(this, 4), ElectricidadCallbacks(this, 5))
        // Registered after the beneficiary observer above, so a beneficiary it delivers is seen by
        // that observer.
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, activityViewModel)

        // The debt dialog is shown on childFragmentManager, so its result comes back there.
        childFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, ElectricidadSpinnerListener(this))
    }

    companion object {
        const val TAG = "PagoServicioElectricidadFragment"
        const val dialogMontoTag = "$TAG:dialog_monto_electricidad_tag"
        /**
         * Both parsers and onParserSelected use this same constant, so a parsed contract number
         * only reaches the field through it.
         */
        const val clipboardContratoTag = "$TAG:clipboard_contrato"
    }

}
