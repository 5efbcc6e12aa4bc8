package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.activity.ActivityResultOutcome
import app.databinding.FragmentPagoServicioElectricidadBinding
import app.delegates.ViewBindingDelegate
import app.dialogs.DeudaServicioDialogFragment
import app.dialogs.getDeudaServicio
import app.extensions.setOnClick
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Errores
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.MainActivityDirections
import net.gardaro.samfpagomovil.main.MainInsetsHelper
import net.gardaro.samfpagomovil.main.bribera.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoTipo
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/**
 * Payment screen for electricity contracts. The payment type is fixed to ELECTRICIDAD and the
 * contract number is the customer id.
 */
class PagoServicioElectricidadFragment : ClipboardParserFragment() {

    val activityViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Shares the parent fragment's payment state and throws if there is no parent fragment.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels({ requireParentFragment() })

    // El método de enlace de la vista se obtiene por reflexión
    val binding by ViewBindingDelegate(this, FragmentPagoServicioElectricidadBinding::class.java.getMethod("a", View::class.java).let { bind ->
        { view: View -> bind.invoke(null, view) as FragmentPagoServicioElectricidadBinding }
    })

    val mainActivity: MainInsetsHelper by ActivityResultOutcome(MainInsetsHelper::class.java)

    val tipo = PagoServicio.Tipo.ELECTRICIDAD

    override fun getIdClipboardParsers(): List<ClipboardParser> {
        return listOf(
            ClipboardParser(clipboardContratoTag, ClipboardParser.Formato.CONTRATO_EDC, ResourceIds.pagoServicioElectricidadNumeroContratoField))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_pago_servicio_electricidad, container, false)
    }

    override fun onValueParsed(idTag: String, valor: String) {
        if (idTag == clipboardContratoTag) {
            binding.numberField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Capture is disabled for guests and when a beneficiary is selected. It is set before
     * super.onResume() so the base resume already sees it.
     */
    override fun onResume() {
        if (activityViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (bribeRaViewModel.beneficiarioState.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    @Suppress("unchecked_cast")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.layout.onFocusChangeListener = View.OnFocusChangeListener(::onFocusChange)

        // Comprobar la cuenta en el spinner de menú de cuentas

        binding.sourceAccountSpinner.run {
            setDatosSpinner(activityViewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            setOnItemSelectedListener(::onNationalAccountItemSelected)
        }

        val usuario = activityViewModel.usuarioActual()
        usuario.run {
            if (!isPagoElectronico || activityViewModel.esMonedaExtranjera()) {
                // This branch runs only for users without electronic payment or in a foreign
                // currency. The directory can therefore open only for electronic-payment users in
                // foreign currency who have buscarEnDirectorio. Everyone else falls back to
                // reading the contract from the clipboard.
                binding.directoryButton.setOnClick {
                    if (isPagoElectronico && buscarEnDirectorio()) navigateToServiciosPagoDirectory()
                    else startClipboardParser(clipboardContratoTag, ClipboardParser.Formato.CONTRATO_EDC)
                }
                if (isInvitado) {
                    binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_invitado)
                }
            } else {
                binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_pago_electronico_nacional)
                binding.directoryButton.visibility = View.GONE
            }
        }

        binding.continueButton.setOnClick { onContinueButtonClicked(usuario) }

        // Observar los cambios en el modelo

        binding.numberLayout.isEnabled = !activityViewModel.usuarioActual().isInvitado

        bribeRaViewModel.tipoState.observe(viewLifecycleOwner, ::onTipoChanged)
        bribeRaViewModel.productosState.observe(viewLifecycleOwner, { estado ->
            estado?.handle(::onProductosStateInFlight, ::onProductosStateError)
        })
        activityViewModel.errorCounterView.observe(viewLifecycleOwner, { onErroresChanged(it?.getContentIfNotHandled()) })
        bribeRaViewModel.beneficiarioState.observe(viewLifecycleOwner, ::onSelecteddBeneficiarioChanged)
        bribeRaViewModel.operacionState.observe(viewLifecycleOwner, { estado ->
            estado?.handle(::onOperacionStateInFlight, ::onOperacionStateError)
        })

        parentFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, ::onFragmentResult)
    }

    private fun navigateToPagoServicio(datosPagoServicio: PagoServicio) {
        Log.v(TAG, "datosPagoServicio: ${datosPagoServicio}")
        (mainActivity as MainActivity).hideProgress()
        val destino = PagoServicioElectricidadFragmentDirections.actionElectricidadToConfirmarFragment2(datosPagoServicio)
        findNavController().navigate(destino)
    }

    /*
     * Interactividad de la interfaz de usuario
     */


    private fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) mainActivity.clearErrores()
    }

    private fun onNationalAccountItemSelected(spinner: CustomMaterialSpinnerDropdown, pos: Int, view: View?, id: Long) {
        // Cambiar la divisa y moneda en la interfaz de usuario
        binding.amountLayout.prefixText = activityViewModel.usuarioActual().getSimboloMonedaActual()
    }

    /**
     * Guests with electronic payment go to confirmation right after the entry token. If the view
     * model builds no payment, nothing happens.
     */
    private fun onContinueButtonClicked(usuario: Usuario) {
        if (usuario.isPagoElectronico) {
            if (usuario.isInvitado) requestTokenIngreso { getPagoServicioElectricidad()?.let { navigateToPagoServicio(it) } }
            else requestFirma { clave -> onContinueButtonClickedImpl(clave, usuario) }
        } else requestOtp { otp -> onContinueButtonClickedImpl(otp, usuario) }
    }

    private fun onContinueButtonClickedImpl(credencialOtp: CharArray? = null, usuario: Usuario?) {
        credencialOtp?.let {
            getPagoServicioElectricidad()?.let { ds ->
                usuario?.let { bribeRaViewModel.iniciarOperacion(ds, it) }
            }
        }
    }

    /**
     * A selected beneficiary locks the contract number and disables capture. Clearing it unlocks
     * the number and sets capture back to SOLO_LECTURA, not to full capture.
     */
    private fun onSelecteddBeneficiarioChanged(beneficiario: Beneficiario?) {
        val deshabilitarPorBeneficiarioSeleccionado = beneficiario != null
        estadoCaptura = if (deshabilitarPorBeneficiarioSeleccionado) ClipboardParserFragment.EstadoCaptura.DESHABILITADA else ClipboardParserFragment.EstadoCaptura.SOLO_LECTURA
        binding.numberField.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.numberDisplay.text = beneficiario?.numero
        binding.numberLayout.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
    }

    /**
     * subId must start with ELECTRICIDAD_PREFIJO. Its first character then picks gas ('G') or
     * electricity ('E') amounts, and anything else throws, as does a null subId.
     */
    private fun onTipoChanged(tipo: PagoTipo?) {
        if (tipo != null && this.tipo != PagoServicio.Tipo.DESCONOCIDO) {
            binding.amountSpinner.setDatosSpinner(activityViewModel.dropdownDatos<PagoServicio.Producto>(
                with(requireNotNull(tipo.subId)) {
                    if (startsWith(PagoServicio.TipoSubId.ELECTRICIDAD_PREFIJO)) when (first()) {
                        'G' -> BancaMovilActivityViewModel.TipoDropdown.MontosGas
                        'E' -> BancaMovilActivityViewModel.TipoDropdown.MontosElectricidad
                        else -> throw IllegalArgumentException("Subtipo de tipo de pago de electricidad desconocido: ${tipo.subId}")
                    }
                    else throw IllegalArgumentException("Subtipo de tipo de pago de electricidad desconocido: ${tipo.subId}")
                }
            ))
        }
    }

    private fun onFragmentResult(key: String, datos: Bundle) {
        // Debt chosen in DeudaServicioDialogFragment becomes the payment amount.
        if (key == DeudaServicioDialogFragment.REQUEST_KEY) datos.getDeudaServicio()?.let { bribeRaViewModel.setMonto(it) }
    }


    /*
     * Actualizar interfaz
     */

    private fun onProductosStateInFlight(productos: List<PagoServicio.Producto>?, enProgreso: Boolean) {
        if (tipo != PagoServicio.Tipo.DESCONOCIDO) binding.amountSpinner.setDatosSpinner(productos)
    }

    private fun onProductosStateError(motivo: Errores?) {
    }


    /*
     * Cambios en el activity view model
     */


    private fun onErroresChanged(errores: Errores?) {
        // Skips navigation once detached. A list of reasons opens the error dialog, and a single
        // reason with a tag marks that field.
        if (!isDetached) errores?.handle(
            { motivos -> mainActivity.navController().navigate(MainActivityDirections.actionGlobalErroresMainDialog(motivos)) },
            { motivo, tag -> mainActivity.setErrorInputField(motivo, tag) }
        )
    }

    private fun onOperacionStateInFlight(operacion: PagoServicio?, withinTransition: Boolean) {
        operacion?.let { navigateToPagoServicio(it) }
    }

    private fun onOperacionStateError(motivo: Errores?) {
        motivo?.handle(::requestOtra)
    }


    // ============
    // Utilidades
    // ============

    private fun getPagoServicioElectricidad(): PagoServicio? {
        // No charge account is passed, and the contract number comes from the beneficiary. A null
        // result means no payment can be built.
        val monto = bribeRaViewModel.montoState.value?.value
        val idCliente = bribeRaViewModel.beneficiarioState.value?.numero?.value
        return bribeRaViewModel.getPagoServicio(null, tipo, idCliente, monto)
    }

    private fun navigateToServiciosPagoDirectory() {
        // The type is stored before navigating so the directory screen finds it in the shared
        // state.
        bribeRaViewModel.directorioTipoState.value = tipo
        mainActivity.navController().navigate(ResourceIds.action_main_pago_servicio_directory)
    }


    companion object {
        const val TAG = "PagoServicioElectricidadFragment"
        const val dialogMontoTag = "$TAG:dialog_monto_electricidad_tag"
        const val clipboardContratoTag = "$TAG:clipboard_contrato"
    }

}
