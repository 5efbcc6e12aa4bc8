package net.gardaro.samfpagomovil.main.bribera.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import binding.viewBinding
import delegates.requireParentActivity
import app.dialog.AppUtils
import dialogs.Dialog2
import dispatch.DeudaServicioDialogFragment
import dispatch.DirectorioServicioDialogFragment
import app.dispatch2.PagoServicioInterSelectionListener
import extensions.bigDecimal
import extensions.setOnClick
import extensions.setTextBigDecimal
import java.math.BigDecimal
import net.gardaro.samfpagomovil.BuildConfig
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioInterBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.verificacion.viewmodel.VerificacionViewModel

class PagoServicioInterFragment : ClipboardParserFragment() {

    private var tooltip: Dialog2? = null

    private val binding by viewBinding<FragmentPagoServicioInterBinding>()

    private val mainActivity by requireParentActivity<OnFragmentInteractionListenerMain>()

    private val bribeRaViewModel by viewModels<BribeRaViewModel>()

    private val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

    override fun getParsers(): List<ClipboardParser>  {
        val parsers = mutableListOf(
            ClipboardParser(CLIPBOARD_CODIGO_TAG, ClipboardParser.Formato.CODIGO_INTER, R.id.pagoServicioInterCodigoSuscriptorField)
        )

        // The amount parser is offered only for prepago, the same rule that makes the amount field
        // visible in onMontoChanged.
        if (tipoInterSeleccionado == PagoServicio.TipoInter.PREPAGO) {
            parsers += ClipboardParser(CLIPBOARD_MONTO_TAG, ClipboardParser.Formato.MONTO_BS, R.id.pagoServicioInterMontoField)
        }

        return parsers
    }

    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            CLIPBOARD_CODIGO_TAG -> binding.codeField.setText(valor)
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
     * Both checks run before super.onResume(), so the capture state is already set to disabled
     * when the base resume runs. A guest user or an already chosen beneficiario keeps clipboard
     * capture off.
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
        binding.layout.setOnFocusChangeListener { focusedView, hasFocus ->
            // Cambiar el color de fondo
            focusedView.setBackgroundColor(
                if (hasFocus) ContextCompat.getColor(requireContext(), R.color.samfDefaultTransparencia50)
                else Color.TRANSPARENT
            )
        }

        binding.sourceAccountSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos(TipoDropdown.CuentasNacionales))
            onItemSelectedListener = PagoServicioInterSelectionListener(this@PagoServicioInterFragment)
        }

        binding.typeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.pagoServicioInterTipoPrepago,
                R.id.pagoServicioInterTipoPostpago -> {
                    onMontoChanged()
                }
            }
        }

        val usuario = bancaMovilViewModel.usuarioActual()

        // Electronic-payment users working in national currency get their own instruction text and
        // no directory button. Everyone else starts with the button disabled.
        if (usuario.isPagoElectronico && !bancaMovilViewModel.esMonedaExtranjera()) {
            binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directoryButton.isVisible = false
        } else {
            binding.directoryButton.isEnabled = false
            binding.directoryButton.setOnClick(DirectorioOnClick(usuario))

            if (usuario.isInvitado) {
                binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        binding.amountField.addTextChangedListener(DecimalTextWatcher(binding.amountField, predicate = ::validarMontoMaximo))

        // The amount stays hidden until prepago is checked (see onMontoChanged).
        binding.amountLayout.isVisible = false

        binding.continueButton.setOnClick(ContinuarOnClick(usuario))

        // Habilitar el codigo segun el usuario
        val habilitado = if (bancaMovilViewModel.usuarioActual().isInvitado) false
        else true

        binding.codeLayout.isEnabled = habilitado

        bribeRaViewModel.estadoSolicitudLiveData.observe(viewLifecycleOwner) { goToVerificacion(it) }

        bribeRaViewModel.resultadoDirectorioLiveData.observe(viewLifecycleOwner, LiveDataObserver({ onErrorDirectorio(it) }) { onSinResultadosDirectorio() })

        bancaMovilViewModel.errorCounterView.observe(viewLifecycleOwner, LiveDataObserver({ errorMessage(it) }))

        bribeRaViewModel.beneficiario.observe(viewLifecycleOwner) { setBeneficiario(it) }

        bribeRaViewModel.resultadoDeudaLiveData.observe(viewLifecycleOwner, LiveDataObserver({ onErrorDeuda(it) }) { onSinResultadosDeuda() })

        // Tying the listener to viewLifecycleOwner limits delivery of debt-dialog results to while
        // this view exists.
        parentFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, PagoServicioInterSelectionListener(this))
    }

    private fun onSinResultadosDeuda() {
        // The flag is reset so the next Continue goes through the confirmation screen. The amount
        // field's visibility is then re-synced with the selected type.
        bribeRaViewModel.saltarConfirmacion = false
        onMontoChanged()
        MainActivity.alert(this, BuildConfig.ERR_DEUDA_NO_RESULT)
    }

    private fun onErrorDeuda(throwable: Throwable?) {
        // This handles the same reset as an empty result, but for a failed debt lookup.
        bribeRaViewModel.saltarConfirmacion = false
        onMontoChanged()
        MainActivity.alert(this, throwable)
    }

    private fun onSinResultadosDirectorio() {
        MainActivity.alert(this, BuildConfig.ERR_DIRECTORIO_NO_SELECTION)
    }

    private fun onErrorDirectorio(throwable: Throwable?) {
        MainActivity.alert(this, throwable)
    }

    private fun errorMessage(throwable: Throwable?) {
        MainActivity.alert(this, throwable)
    }

    private fun setBeneficiario(value: Any?) {
        // The subscriber code is locked while a beneficiario is chosen and unlocked when it is
        // cleared.
        binding.codeLayout.isEnabled = value == null
    }

    /**
     * A null tokenHash means no token check is pending, so the stored uiState is replayed once and
     * then cleared. A non-null tokenHash stores a new UIState and leaves for verification. In both
     * branches, noLogin is cleared at the end.
     */
    private fun goToVerificacion(tokenHash: String?) {
        if (tokenHash == null) {
            Log.i(TAG, "No hay factor de verificacion por token hash")
            val uiState = bribeRaViewModel.uiState.value

            if (uiState == null) {
                Log.e(TAG, "No interfaz de usuario a recuperar")
            } else {
                Log.i(TAG, "Navegar a confirmar pago o solicitar clave")
                uiState.goTo(this, R.id.action_pagoServicioInter_to_confirmarPagoServicioInter, R.id.solicitarClaveSeguridadFragment)
            }

            Log.i(TAG, "Limpiar estado UI")
            bribeRaViewModel.uiState.value = null
        } else {
            Log.i(TAG, "Navegar a verificar")

            // Llamar a la actividad de verificacion
            val uiState = VerificacionViewModel.UIState(tokenHash, R.id.action_resumenInter_to_pagoServicioInter)

            Log.i(TAG, "UIState: $uiState")

            bribeRaViewModel.uiState.value = uiState

            findNavController().navigate(R.id.action_pagoServicioInterFragment_to_mainVerificacion)
        }

        Log.i(TAG, "Limpiar bandera de no iniciar sesion")
        (mainActivity as MainActivity).noLogin = false
    }

    /**
     * This is null when no radio button is checked. ContinuarOnClick expects a type to be checked
     * before Continue is pressed.
     */
    private val tipoInterSeleccionado: PagoServicio.TipoInter? get() {
        return when (binding.typeRadioGroup.checkedRadioButtonId) {
            R.id.pagoServicioInterTipoPrepago -> PagoServicio.TipoInter.PREPAGO
            R.id.pagoServicioInterTipoPostpago -> PagoServicio.TipoInter.POSTPAGO
            else -> null
        }
    }

    private fun onMontoChanged() {
        binding.amountLayout.isVisible = tipoInterSeleccionado == PagoServicio.TipoInter.PREPAGO
    }

    private fun goToConfirmation(monto: Monto, inter: PagoServicio.TipoInter) {
        // Construir los datos del pago de servicio
        val itemCuenta = binding.sourceAccountSpinner.requireItemSeleccionado()

        val cuentaBancaria = itemCuenta.getObjeto<CuentaBancaria>()

        val datosPagoServicio = PagoServicio(
            idCuenta        = cuentaBancaria,
            codigo          = binding.codeField.text.toString(),
            identificacion  = bancaMovilViewModel.usuarioActual().identificacion,
            monto           = monto,
            descripcion     = binding.descriptionField.text.toString(),
            servicio        = inter.tipoServicio,
            porDeuda        = bribeRaViewModel.beneficiario.value != null,
        )

        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")

        // Esconder dialogo progreso
        (mainActivity as MainActivity).hideProgress()

        findNavController().navigate(
            PagoServicioInterFragmentDirections.actionConfirmarPagoServicioInter(datosPagoServicio)
        )
    }

    private fun validarMontoMaximo(value : BigDecimal) : Boolean {

        // With no limit known for prepago, every value is rejected.
        val limite = bancaMovilViewModel.limiteServicioBolivares(PagoServicio.Tipo.INTER_PREPAGO.metodo)
            ?: return false

        // Example: with maxNatural 500, both 500 and 500.00 pass, while 500.01 is rejected and
        // shows the tooltip.
        val maximo = limite.maxNatural

        return (value <= maximo) || run {
            Log.w(TAG,"Numero: $value mayor que $maximo")
            // Any open tooltip is closed first so only one is on screen, and the dismiss listener
            // drops the reference once it closes.
            tooltip?.let { if (it.isShowing) it.dismiss() }

            tooltip = AppUtils.showTooltipError(
                mainActivity as Context, viewLifecycleOwner, binding.amountField,
                getString(R.string.pago_servicio_inter_edittext_monto_error_tooltip)
            ).apply {
                setOnDismissListener { tooltip = null }
            }

            false
        }
    }

    companion object {
        private val TAG = PagoServicioInterFragment::class.java.simpleName

        private val DIALOG_MONTO_INTER_TAG = "$TAG:dialog_monto_inter_tag"

        private val CLIPBOARD_CODIGO_TAG = "$TAG:clipboard_codigo"

        private val CLIPBOARD_MONTO_TAG = "$TAG:clipboard_monto"
    }

    private inner class ContinuarOnClick(private val usuario: Usuario) : View.OnClickListener {

        override fun onClick(view: View?) {
            // Esconder teclado
            (mainActivity as MainActivity).hideKeyboard()

            // Cargar dialogo progreso
            (mainActivity as MainActivity).showProgress()

            // Guardar el Tipo Inter
            val inter = tipoInterSeleccionado!!

            // A payment for a looked-up debt sends a zero amount, whatever was typed in the field.
            if (bribeRaViewModel.beneficiario.value != null) {
                binding.amountField.setTextBigDecimal(Monto.ZERO, "0")
            }

            // Obtener monto
            val resultado = binding.amountField.bigDecimal

            val monto = Monto(resultado, bancaMovilViewModel.monedaActual())

            // When saltarConfirmacion is set, the confirmation screen is skipped and
            // goToVerificacion(null) replays the uiState stored earlier in the view model.
            if (bribeRaViewModel.saltarConfirmacion) goToVerificacion(null)
            else {
                goToConfirmation(monto, inter)
            }
        }
    }

    private inner class DirectorioOnClick(private val usuario: Usuario) : View.OnClickListener {

        override fun onClick(view: View?) {

            val dialogo = DeudaServicioDialogFragment.buildDirectorioDialogFragment(
                usuario.identificacion,
                    directorioBinder =  DirectorioServicioDialogFragment.DirectorioBinder(
                        buscarLabel = R.string.pago_servicio_inter_directorio_buscar_label,
                        buscarHint = R.string.pago_servicio_inter_directorio_buscar_hint,
                        listaBlanco         = getString(R.string.servicios_inter_lista_blanca),
                        onSearchClick   = bribeRaViewModel::buscarEnDirectorio
                    )
            )

            dialogo.show(parentFragmentManager, DeudaServicioDialogFragment.TAG)
        }
    }
}
