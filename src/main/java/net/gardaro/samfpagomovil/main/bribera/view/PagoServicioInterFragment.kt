/*
 * Runs the screen for paying an inter service from a national account: the user picks a source
 * account and a prepaid or postpaid type, then types a code, pastes it from the clipboard or takes
 * it from a chosen beneficiary. The continue and directory buttons hand off to
 * PagoInterActionHandler, and LiveData from the view model drives what happens next: request
 * state, plan result, directory result and beneficiary. A postpaid result opens a
 * DeudaServicioDialogFragment, and that dialog's result goes to
 * PagoServicioInterSelectionListener, the same listener class that handles spinner selections; a
 * prepaid result calls goToConfirmation with the typed amount. The checked radio button is shared
 * state, read by the clipboard parsers, the result observer and the rule for showing the amount
 * field.
 */
package net.gardaro.samfpagomovil.main.bribera.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import delegate.ActivityResultOutcome
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.dispatch2.DeudaServicioDialogFactory
import app.dispatch2.DeudaServicioDialogFragment
import app.dispatch2.PagoInterActionHandler
import app.dispatch2.PagoServicioInterSelectionListener
import app.extensions.parseAmount
import app.extensions.setOnClick
import app.ui.binding.PagoServicioInterBinding
import com.skydoves.balloon.Balloon
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.DeudaInter
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Extends ClipboardParserFragment by supplying the parser list and handling the value picked for
 * each parser's tag.
 */
class PagoServicioInterFragment : ClipboardParserFragment() {

    /**
     * Holds the over-limit tooltip while it is showing, so a new one can replace it; it is reset
     * to null when dismissed.
     */
    private var tooltip: Balloon? = null

    val binding by viewBinding<PagoServicioInterBinding>()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /**
     * Scoped to this fragment, so its beneficiary and request results belong to this screen
     * instance.
     */
    val bribeRaViewModel by viewModels<BribeRaViewModel>()

    /**
     * Shared with the activity; it supplies the current user, dropdown data and service limits.
     */
    val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    /**
     * Rebuilt on every read. The subscriber-code parser is always present, and the amount parser
     * is added only while the prepaid button is checked at that moment.
     */
    override val parsers: List<ClipboardParser> get() {
        val parsers = mutableListOf(
            ClipboardParser(CLIPBOARD_CODIGO_TAG, ClipboardParser.Formato.CODIGO_INTER, R.id.pagoServicioInterCodigoSuscriptorField)
        )

        if (tipoInterSeleccionado == PagoServicio.TipoInter.PREPAGO) {
            parsers += ClipboardParser(CLIPBOARD_MONTO_TAG, ClipboardParser.Formato.MONTO_BS, R.id.pagoServicioInterMontoField)
        }

        return parsers
    }

    /**
     * Routes a chosen clipboard value by its tag; an unknown tag is only logged.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            CLIPBOARD_CODIGO_TAG -> binding.codeField.setText(valor)
            CLIPBOARD_MONTO_TAG -> binding.amountField.setText(valor)
            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_pago_servicio_inter, container, false)
    }

    /**
     * Turns capture off for guests or when a beneficiary is already set, before super.onResume()
     * runs so the state is in place when the base class resumes; nothing here turns it back on.
     */
    override fun onResume() {
        if (bancaMovilViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = EstadoCaptura.DESHABILITADA
        }

        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = EstadoCaptura.DESHABILITADA
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The spinner lists national accounts, and its selections go to the same listener class
        // that later receives the debt dialog's result.
        binding.sourceAccountSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos<Any>(TipoDropdown.CuentasNacionales))
            onItemSelectedListener = PagoServicioInterSelectionListener(this@PagoServicioInterFragment)
        }

        // Choosing either type re-evaluates whether the amount field is shown.
        binding.typeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.pagoServicioInterTipoPrepago,
                R.id.pagoServicioInterTipoPostpago -> {
                    onMontoChanged()
                }
            }
        }

        val usuario = bancaMovilViewModel.usuarioActual()

        // Electronic-payment users in local currency get their own instruction and no directory
        // button. Everyone else gets the directory action (handler mode 0), and guests also get
        // the guest instruction.
        if (usuario.isPagoElectronico && !bancaMovilViewModel.esMonedaExtranjera()) {
            binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directoryButton.isVisible = false
        } else {
            binding.directoryButton.setOnClick { PagoInterActionHandler(this@PagoServicioInterFragment, usuario, 0)(this) }

            if (usuario.isInvitado) {
                binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        binding.amountField.addTextChangedListener(DecimalTextWatcher(binding.amountField, validator = ::validarMontoMaximo))

        // Stays hidden until the prepaid type is chosen; see onMontoChanged.
        binding.amountLayout.isVisible = false

        // Mode 1 of the same handler drives the continue button.
        binding.continueButton.setOnClick { PagoInterActionHandler(this@PagoServicioInterFragment, usuario, 1)(this) }

        // Habilitar el codigo segun el usuario
        val habilitado = if (bancaMovilViewModel.usuarioActual().isInvitado) false
        else true

        // Guests cannot edit the code field; setBeneficiario later sets this again from whether a
        // beneficiary is present.
        binding.codeLayout.isEnabled = habilitado

        // Shows the progress dialog while a request is loading and hides it for any other state,
        // including null.
        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner) { estado: Cargando? ->
            if (estado?.isCargando == true) mainActivity.mostrarProgreso(getString(R.string.main_progress_consultando_deuda_servicio)) else mainActivity.ocultarProgreso()
        }

        // The plan's answer (CINT): a postpaid plan opens the debt dialog with its monthly rent, a
        // prepaid one goes to confirmation with the amount typed (PagoServicioInterCallback mode 0).
        bribeRaViewModel.resultadoSolicitudLiveData.observarResultado<DeudaInter>(viewLifecycleOwner, { deuda ->
            when (tipoInterSeleccionado) {
                // The tag lookup stops a second emission from opening another debt dialog. The
                // dialog gets the debt, the chosen account's available balance and the postpaid
                // type. Any other case, including no button checked, goes straight to confirmation
                // as PREPAGO with the amount field's parsed value.
                PagoServicio.TipoInter.POSTPAGO -> if (childFragmentManager.findFragmentByTag(DIALOG_MONTO_INTER_TAG) == null)
                    DeudaServicioDialogFactory.crear(deuda.toDeudaServicio(), binding.sourceAccountSpinner.requireItem<CuentaBancaria>().getSaldoDisponible().valor, PagoServicio.Tipo.INTER_POSTPAGO)
                        .show(childFragmentManager, DIALOG_MONTO_INTER_TAG)
                else -> goToConfirmation(Monto.ofBolivares(binding.amountField.text.toString().parseAmount()), PagoServicio.TipoInter.PREPAGO)
            }
        }) { error -> mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_consulta_inter", it) } }

        // The directory's list opens the directory screen; the one chosen there comes back here.
        bribeRaViewModel.resultadoDirectorioLiveData.observarResultado<List<net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario>>(viewLifecycleOwner, { directorio ->
            if (directorio.isEmpty()) DialogHelper.showInfo(requireActivity(), "$TAG:error_sin_beneficiarios",
                getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo), getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto))
            else findNavController().navigate(R.id.action_irDirectorioBeneficiarios, bundleOf("beneficiarios" to directorio.toTypedArray(), "ingresoDesdeBottomNav" to false))
        }) { error -> mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_beneficiarios_inter", it) } }
        // Connects beneficiary delivery from the directory screen, using the activity-scoped view
        // model.
        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, bancaMovilViewModel)

        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner) { setBeneficiario(it) }

        // Results from the debt dialog, under its request key, go to the selection listener for as
        // long as the view lives.
        childFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, PagoServicioInterSelectionListener(this))
    }

    /**
     * Keeps the code field editable only while no beneficiary is set; a Beneficiario also fills
     * the field with its contract phone.
     */
    private fun setBeneficiario(value: Any?) {
        binding.codeLayout.isEnabled = value == null
        if (value is net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario) binding.codeField.setText(value.telefonoContrato)
    }

    /**
     * Exposes the checked type outside the fragment; it is null when neither button is checked.
     */
    fun obtenerTipoInter(): PagoServicio.TipoInter? = tipoInterSeleccionado

    /**
     * Maps the checked button id to a type; no selection (-1) or any other id gives null.
     */
    private val tipoInterSeleccionado: PagoServicio.TipoInter? get() {
        return when (binding.typeRadioGroup.checkedRadioButtonId) {
            R.id.pagoServicioInterTipoPrepago -> PagoServicio.TipoInter.PREPAGO
            R.id.pagoServicioInterTipoPostpago -> PagoServicio.TipoInter.POSTPAGO
            else -> null
        }
    }

    /**
     * With nothing checked or postpaid checked, the amount field stays hidden.
     */
    private fun onMontoChanged() {
        binding.amountLayout.isVisible = tipoInterSeleccionado == PagoServicio.TipoInter.PREPAGO
    }

    /**
     * The account comes from requireItem on the spinner. The payment is marked as affiliated
     * whenever a beneficiary is set, then progress is hidden before navigating so it does not stay
     * over the confirmation screen.
     */
    fun goToConfirmation(monto: Monto, inter: PagoServicio.TipoInter) {
        // Construir los datos del pago de servicio
        val cuentaBancaria = binding.sourceAccountSpinner.requireItem<CuentaBancaria>()

        val datosPagoServicio = PagoServicio(
            cuentaOrigen    = cuentaBancaria,
            numeroTelefonoContrato = binding.codeField.text.toString(),
            identificacion  = bancaMovilViewModel.usuarioActual().identificacion,
            monto           = monto,
            descripcion     = binding.descriptionField.text.toString(),
            tipoPagoServicio = inter.tipoServicio,
            isBeneficiarioAfiliado = bribeRaViewModel.beneficiario.value != null,
        )

        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")

        // Esconder dialogo progreso
        mainActivity.ocultarProgreso()

        findNavController().navigate(R.id.action_confirmarPagoServicioInter, bundleOf("datosPagoServicio" to datosPagoServicio))
    }

    /**
     * Validator for the amount watcher, where true accepts the value. If no prepaid limit is
     * found, every value is rejected.
     */
    fun validarMontoMaximo(value : BigDecimal) : Boolean {

        val limite = bancaMovilViewModel.limiteServicioBolivares(PagoServicio.Tipo.INTER_PREPAGO.metodo)
            ?: return false

        // For example, with maxNatural 500, an entry of 500 passes, while 500.01 shows the error
        // tooltip and returns false.
        val maximo = limite.maxNatural

        return (value <= maximo) || run {
            Log.w(TAG,"Numero: $value mayor que $maximo")
            // Closes any tooltip still showing, so only one is on screen at a time.
            tooltip?.let { if (it.isShowing) it.dismiss() }

            tooltip = AppUtils.showTooltipError(
                mainActivity as Context, viewLifecycleOwner, binding.amountField,
                getString(R.string.pago_servicio_inter_edittext_monto_error_tooltip)
            ).apply {
                // Clearing the field on dismiss keeps it from pointing at a closed tooltip.
                setOnBalloonDismissListener { tooltip = null }
            }

            false
        }
    }

    /**
     * Each tag is prefixed with the class name, which keeps it apart from tags built by other
     * classes.
     */
    companion object {
        val TAG: String = PagoServicioInterFragment::class.java.simpleName

        /**
         * Used both to show the debt dialog and to check whether it is already shown.
         */
        private val DIALOG_MONTO_INTER_TAG = "$TAG:dialog_monto_inter_tag"

        private val CLIPBOARD_CODIGO_TAG = "$TAG:clipboard_codigo"

        private val CLIPBOARD_MONTO_TAG = "$TAG:clipboard_monto"
    }
}
