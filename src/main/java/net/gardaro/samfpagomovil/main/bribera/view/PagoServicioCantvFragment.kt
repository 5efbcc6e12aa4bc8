/*
 * Collects the data for a CANTV payment: a source account from a spinner of national accounts and
 * a phone number split into an area-code field and a rest-of-number field, optionally filled from
 * the clipboard through ClipboardParserFragment. The user type shapes the screen:
 * electronic-payment users get other instructions and no continue button, and guests get their own
 * instructions, disabled number fields and no clipboard capture. Clicks, spinner picks, dialog
 * results and BribeRaViewModel LiveData (request state, debt query, directory, beneficiary) go to
 * handler classes picked by an integer code. Choosing a beneficiary also turns clipboard capture
 * off.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dispatch2.CantvDeudaHandler
import app.dispatch2.CantvSpinnerListener
import app.dispatch2.PagoServicioCantvClickListener
import app.extensions.setOnClick
import app.ui.binding.CantvServicePaymentBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import app.dispatch2.DeudaServicioDialogFragment

/**
 * Fragment para ingresar los datos necesarios para el pago de cantv.
 */
class PagoServicioCantvFragment :
    ClipboardParserFragment() {

    /**
     * Fixed at CANTV for this screen.
     */
    val tipoPagoServicio: PagoServicio.Tipo = PagoServicio.Tipo.CANTV

    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Fragment-scoped, so the debt, directory and beneficiary state last only as long as this
     * fragment.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<CantvServicePaymentBinding>()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /** The source account picked in the spinner (the continue button checks one is). */
    val cuentaOrigen: CuentaBancaria
        get() = binding.sourceAccountSpinner.requireItem()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_pago_servicio_cantv,
            container,
            false
        )

    /**
     * Both checks run before super.onResume, so the superclass resumes with the disabled state
     * already set. Nothing here re-enables capture.
     */
    override fun onResume() {
        if (bancaMovilViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        // Reads the current value directly, which covers coming back to this screen after a
        // beneficiary was already chosen.
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.sourceAccountSpinner.apply {
            setDatosSpinner(
                bancaMovilViewModel.dropdownDatos<CuentaBancaria>(CuentasNacionales)
            )
            // The same listener class also handles the dialog result registered at the end of
            // onViewCreated.
            onItemSelectedListener = CantvSpinnerListener(this@PagoServicioCantvFragment)
        }
        val usuario = bancaMovilViewModel.usuarioActual()
        // In this branch neither button gets a click listener; continue is hidden and the
        // directory button stays inert.
        if (usuario.isPagoElectronico) {
            binding.instructionText.text =
                getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.continueButton.isVisible = false
        } else {
            // Code 1 is continue and code 0 is directory; each click builds a new listener around
            // the usuario read in onViewCreated.
            binding.continueButton.setOnClick { PagoServicioCantvClickListener(this@PagoServicioCantvFragment, usuario, 1)(this) }
            binding.directoryButton.setOnClick { PagoServicioCantvClickListener(this@PagoServicioCantvFragment, usuario, 0)(this) }
            if (usuario.isInvitado) {
                binding.instructionText.text =
                    getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }
        // Al completar el código de área pasa el foco al resto del número
        binding.areaCodeField.doAfterTextChanged { texto ->
            if (texto?.length == resources.getInteger(R.integer.codigo_area_len)) {
                // The check is ==, so focus only moves when the length lands exactly on
                // codigo_area_len. This also fires when onParserSelected fills the area code.
                binding.phoneNumberField.requestFocus()
            }
        }
        // Run once here, so the guest state is taken at view creation.
        actualizarBotones()
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner, CantvDeudaHandler(this, 4))
        // Only ever disables capture; a later null beneficiary leaves it off. The same LiveData
        // also feeds handler code 7 below, and both observers run.
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner) { beneficiario ->
            if (beneficiario != null) {
                estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
            }
        }
        bribeRaViewModel.resultadoConsultaDeudaLiveData.observarResultado(viewLifecycleOwner, CantvDeudaHandler(this, 0), CantvDeudaHandler(this, 1))
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado(viewLifecycleOwner, CantvDeudaHandler(this, 5), CantvDeudaHandler(this, 6))
        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner, CantvDeudaHandler(this, 7))
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, bancaMovilViewModel)
        // Registered on childFragmentManager, so the debt dialog must be shown through this
        // fragment's child manager for its result to arrive.
        childFragmentManager.setFragmentResultListener(
            DeudaServicioDialogFragment.REQUEST_KEY,
            viewLifecycleOwner,
            CantvSpinnerListener(this)
        )
    }

    /**
     * Builds a new list on each read. It has one parser, and its tag must match the branch in
     * onParserSelected.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(
            ClipboardParser(
                TAG_CLIPBOARD_TELEFONO,
                ClipboardParser.Formato.TELEFONO_CANTV,
                R.id.pagoServicioCantvNumeroTelefonoField
            )
        )

    /**
     * The captured value is split at codigo_area_len: with a length of 4, "02125551234" becomes
     * "0212" and "5551234". A value shorter than that fills only the area code and leaves the
     * number empty.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            TAG_CLIPBOARD_TELEFONO -> {
                binding.areaCodeField.setText(
                    valor.take(resources.getInteger(R.integer.codigo_area_len))
                )
                binding.phoneNumberField.setText(
                    valor.drop(resources.getInteger(R.integer.codigo_area_len))
                )
            }

            else ->
                Log.w(TAG, "Id $idTag no definido")
        }
    }

    /**
     * Habilita los controles solo si el usuario no es invitado
     */
    fun actualizarBotones() {
        // Guests get both number layouts disabled; everyone else gets them enabled.
        val enabled = !bancaMovilViewModel.usuarioActual().isInvitado
        binding.areaCodeLayout.isEnabled = enabled
        binding.phoneNumberLayout.isEnabled = enabled
    }

    /**
     * Obtiene el número completo: código de área seguido del resto del número.
     */
    fun getNumeroCompleto() =
        binding.areaCodeField.text.toString() + binding.phoneNumberField.text.toString()

    companion object {
        const val TAG = "PagoServicioCantvFragment"
        const val TAG_DIALOG_MONTO_CANTV = "${TAG}:dialog_monto_cantv_tag"

        // Prefixed with TAG so it cannot clash with tags from other screens.
        const val TAG_CLIPBOARD_TELEFONO = "${TAG}:clipboard_telefono"
    }
}
