package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.activity.ActivityResultOutcome
import app.databinding.FragmentPagoServicioDigitelBinding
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
 * Payment screen for Digitel phone lines. The prepaid or postpaid choice comes from the radio
 * group, and the shared view model holds the payment state.
 */
class PagoServicioDigitelFragment : ClipboardParserFragment() {

    val activityViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, so sibling payment screens share one state. It throws if this
     * fragment has no parent fragment.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels({ requireParentFragment() })

    // El método de enlace de la vista se obtiene por reflexión
    val binding by ViewBindingDelegate(this, FragmentPagoServicioDigitelBinding::class.java.getMethod("a", View::class.java).let { bind ->
        { view: View -> bind.invoke(null, view) as FragmentPagoServicioDigitelBinding }
    })

    val mainActivity: MainInsetsHelper by ActivityResultOutcome(MainInsetsHelper::class.java)

    /**
     * Null while neither radio button is checked. The validation step reports that case as a
     * missing Digitel type.
     */
    val tipoDigitel: PagoServicio.TipoDigitel?
        get() = when (binding.typeRadioGroup.checkedRadioButtonId) {
            ResourceIds.pagoServicioDigitelTipoPrepago -> PagoServicio.TipoDigitel.PREPAGO
            ResourceIds.pagoServicioDigitelTipoPostpago -> PagoServicio.TipoDigitel.POSTPAGO
            else -> null
        }

    override fun getIdClipboardParsers(): List<ClipboardParser> {
        return listOf(
            ClipboardParser(clipboardCelularTag, ClipboardParser.Formato.CELULAR_DIGITEL, ResourceIds.pagoServicioDigitelNumeroField))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_pago_servicio_digitel, container, false)
    }

    override fun onValueParsed(idTag: String, valor: String) {
        if (idTag == clipboardCelularTag) {
            binding.numberField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Guests and screens with a selected beneficiary never get clipboard capture. The state is set
     * before super.onResume() so it is already in place when the base resume runs.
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

        // Comprobar la cuenta en el spinner de cuentas

        binding.sourceAccountSpinner.run {
            setDatosSpinner(activityViewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales))
            setOnItemSelectedListener(::onNationalAccountItemSelected)
        }

        binding.typeRadioGroup.setOnCheckedChangeListener(::onCheckedChanged)

        val usuario = activityViewModel.usuarioActual()
        usuario.run {
            if (!isPagoElectronico || activityViewModel.esMonedaExtranjera()) {
                binding.directoryButton.isEnabled = false
                binding.directoryButton.setOnClick { startClipboardParser(clipboardCelularTag, ClipboardParser.Formato.CELULAR_DIGITEL) }
                if (isInvitado) {
                    binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_invitado)
                }
            } else {
                binding.instructionText.text = getString(StringResources.operaciones_texto_instruccion_pago_electronico_nacional)
                binding.directoryButton.visibility = View.GONE
            }
        }
        // Prepaid amounts are loaded as the default before any tipoState value arrives.
        // onTipoChanged then replaces them.
        binding.amountSpinner.setDatosSpinner(activityViewModel.dropdownDatos<PagoServicio.Producto>(BancaMovilActivityViewModel.TipoDropdown.MontosDigitelPrepago))

        // Ocultar grupo de entrada de monto

        binding.amountGroup.visibility = View.GONE

        // Botones

        binding.continueButton.setOnClick{ onContinueButtonClicked(usuario) }

        // Observar los cambios en el modelo

        binding.numberLayout.isEnabled = !activityViewModel.usuarioActual().isInvitado

        bribeRaViewModel.tipoState.observe(viewLifecycleOwner, ::onTipoChanged)
        bribeRaViewModel.productosState.observe(viewLifecycleOwner, { estado ->
            estado?.handle(::onProductosStateInFlight, ::onProductosStateError)
        })
        // The error event's content is taken only if it has not been handled yet.
        activityViewModel.errorCounterView.observe(viewLifecycleOwner, { onErroresChanged(it?.getContentIfNotHandled()) })
        bribeRaViewModel.beneficiarioState.observe(viewLifecycleOwner, ::onSelecteddBeneficiarioChanged)
        bribeRaViewModel.bancosState.observe(viewLifecycleOwner,  { estado ->
            estado?.handle(::onBancosStateInFlight, ::onBancosStateError)
        })
        bribeRaViewModel.operacionState.observe(viewLifecycleOwner, { estado ->
            estado?.handle(::onOperacionStateInFlight, ::onOperacionStateError)
        })

        // Resultados de los diálogos

        parentFragmentManager.setFragmentResultListener(DeudaServicioDialogFragment.REQUEST_KEY, viewLifecycleOwner, ::onFragmentResult)
    }

    /**
     * Throws ClassCastException if the host activity is not MainActivity.
     */
    fun navigateToPagoServicio(datosPagoServicio: PagoServicio) {
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        (mainActivity as MainActivity).hideProgress()
        val destino = PagoServicioDigitelFragmentDirections.actionDigitelToConfirmarFragment(datosPagoServicio)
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
     * Guests with electronic payment skip validation and credentials: after the entry token they
     * go straight to confirmation with unvalidated data. Other electronic-payment users sign with
     * a key, and everyone else uses an OTP.
     */
    private fun onContinueButtonClicked(usuario: Usuario) {
        if (usuario.isPagoElectronico) {
            if (usuario.isInvitado) requestTokenIngreso { navigateToPagoServicio(getPagoServicioDigitel()) }
            else requestFirma { clave -> onContinueButtonClickedImpl(clave, usuario) }
        } else requestOtp { otp -> onContinueButtonClickedImpl(otp, usuario) }
    }

    /**
     * A null credential starts nothing. Validation failure or a null user also ends the flow
     * silently here, because validation has already set its own error.
     */
    private fun onContinueButtonClickedImpl(credencialOtp: CharArray? = null, usuario: Usuario?) {
        credencialOtp?.let {
            validarPagoDigitel()?.let { pagoDigitel ->
                usuario?.let { bribeRaViewModel.iniciarOperacion(pagoDigitel, it) }
            }
        }
    }


    /**
     * Subtype "24" loads the prepaid amounts and "25" the postpaid ones. Any other subId, or a
     * null one, throws.
     */
    private fun onTipoChanged(tipo: PagoTipo?) {
        if (tipo != null) {
            binding.amountSpinner.setDatosSpinner(activityViewModel.dropdownDatos<PagoServicio.Producto>(
                when (requireNotNull(tipo.subId)) {
                    "24" -> BancaMovilActivityViewModel.TipoDropdown.MontosDigitelPrepago
                    "25" -> BancaMovilActivityViewModel.TipoDropdown.MontosDigitelPostpago
                    else -> throw IllegalArgumentException("Subtipo de tipo de pago digitel desconocido: ${tipo.subId}")
                }
            ))
        }
    }


    /**
     * A selected beneficiary locks every input, including the continue button, and disables
     * clipboard capture. Clearing it unlocks them, but capture only returns to SOLO_LECTURA.
     */
    private fun onSelecteddBeneficiarioChanged(beneficiario: Beneficiario?) {
        val deshabilitarPorBeneficiarioSeleccionado = beneficiario != null
        estadoCaptura = if (deshabilitarPorBeneficiarioSeleccionado) ClipboardParserFragment.EstadoCaptura.DESHABILITADA else ClipboardParserFragment.EstadoCaptura.SOLO_LECTURA
        binding.radioPrepago.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.radioPostpago.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.amountSpinner.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.numberField.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.numberDisplay.text = beneficiario?.numero
        binding.numberLayout.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
        binding.continueButton.isEnabled = !deshabilitarPorBeneficiarioSeleccionado
    }

    /**
     * Switching from one Digitel subtype to the other drops the chosen product and beneficiary,
     * which belonged to the old subtype. Re-checking the same subtype keeps them. They are cleared
     * before the new subtype is set.
     */
    private fun onCheckedChanged(radio: RadioGroup, id: Int) {
        when (id) {
            ResourceIds.pagoServicioDigitelTipoPostpago -> {
                binding.layout.helperText = getString(StringResources.operaciones_error_debe_ingresar_numero_gsm)
                if (bribeRaViewModel.tipoState.value?.subId == PagoServicio.TipoSubId.DIGITEL_PREPAGO) {
                    bribeRaViewModel.eliminarProductoYBeneficiario()
                }
                bribeRaViewModel.setTipoDigitelPostpago()
            }
            ResourceIds.pagoServicioDigitelTipoPrepago -> {
                binding.layout.helperText = getString(StringResources.operaciones_error_debe_ingresar_numero_gsm)
                if (bribeRaViewModel.tipoState.value?.subId == PagoServicio.TipoSubId.DIGITEL_POSTPAGO) {
                    bribeRaViewModel.eliminarProductoYBeneficiario()
                }
                bribeRaViewModel.setTipoDigitelPrepago()
            }
        }
    }

    private fun onFragmentResult(key: String, datos: Bundle) {
        if (key == DeudaServicioDialogFragment.REQUEST_KEY) datos.getDeudaServicio()?.let { bribeRaViewModel.setMonto(it) }
    }


    /*
     * Actualizar interfaz
     */

    @Suppress("unchecked_cast")
    private fun onBancosStateInFlight(beneficiario: Beneficiario?, enProgreso: Boolean) {
        // The bank is preselected only when nothing is selected yet, so a choice already made is
        // kept. If no bank matches the beneficiary's bancoId, the selection stays null.
        if (beneficiario != null && binding.bankSpinner.datosSeleccionados == null) {
            val bancos = activityViewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.Bancos)
            binding.bankSpinner.setDatosSpinner(bancos, bancos.firstOrNull { it.valor == beneficiario.bancoId })
        }
        if (enProgreso) bribeRaViewModel.dropdownInProgress()
    }

    private fun onBancosStateError(motivo: Errores?) {
    }

    @Suppress("unchecked_cast")
    private fun onProductosStateInFlight(productos: List<PagoServicio.Producto>?, enProgreso: Boolean) {
        binding.amountSpinner.setDatosSpinner(productos)
    }

    private fun onProductosStateError(motivo: Errores?) {
    }


    /*
     * Cambios en el activity view model
     */


    private fun onErroresChanged(errores: Errores?) {
        // Guarded so a detached fragment does not try to navigate. A list of reasons opens the
        // global error dialog, and a single reason with a tag marks that input field.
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


    private fun validarPagoDigitel(): PagoServicio? {
        return bribeRaViewModel.run {
            val cuentaDeCargo = cuentaDeCargoState.value?.chequear {
                setErrorInputField(StringResources.operaciones_error_cuenta_sin_seleccionar)
                return null
            }
            val monto = montoState.value?.chequear {
                setErrorInputField(StringResources.operaciones_error_monto_sin_seleccionar)
                return null
            }
            // The bank is the bancosState entry whose bancoId matches the beneficiary's. No
            // beneficiary or no match counts as no bank selected.
            val banco = bancosState.value?.lista?.firstOrNull { bco -> bco.bancoId == beneficiarioState.value?.bancoId}
                ?: return null.also { setErrorInputField(StringResources.operaciones_error_banco_sin_seleccionar) }
            val ci = beneficiarioState.value?.ci?.chequear {
                setErrorInputField(StringResources.operaciones_error_id_sin_ingresar)
                return null
            }
            val gsm = beneficiarioState.value?.telefono?.chequear {
                setErrorInputField(StringResources.operaciones_error_debe_ingresar_numero_gsm)
                return null
            }
            val tipoDigitel = this@PagoServicioDigitelFragment.tipoDigitel ?: return null.also {
                setErrorInputField(StringResources.operaciones_error_debe_ingresar_tipo_digitel)
            }
            // Without a selected mobile banking user this throws instead of returning null.
            with(activityViewModel) {
                usuarioActual().run {
                    if (usuarioSeleccionado()) {
                        if (ingresarBeneficiario())
                            return@validarPagoDigitel PagoServicio(
                                cuentaDeCargo = cuentaDeCargo,
                                tipo = PagoServicio.Tipo.DIGITEL,
                                producto = monto,
                                beneficiario = Beneficiario(
                                    bancoId = banco.bancoId,
                                    banco = banco.descripcion,
                                    ci = ci,
                                    numero = gsm
                                ),
                                detalle = tipoDigitel
                            )
                        else return@validarPagoDigitel tipo?.let { tipo ->
                            PagoServicio(
                                cuentaDeCargo = cuentaDeCargo,
                                tipo = PagoServicio.Tipo.DIGITEL,
                                subTipo = tipo,
                                producto = monto,
                                beneficiario = Beneficiario(
                                    bancoId = banco.bancoId,
                                    banco = banco.descripcion,
                                    ci = ci,
                                    numero = gsm,
                                    tipoId = "V"
                                ),
                                detalle = tipoDigitel
                            )
                        }
                    }
                }
            }
            throw IllegalStateException("No se ha seleccionado un usuario de banca móvil")
        }
    }

    /**
     * Builds the payment straight from view model state without validation, so every field may be
     * null and the bank is left empty. It is used only on the guest token path.
     */
    private fun getPagoServicioDigitel(): PagoServicio {
        return with(bribeRaViewModel) {
            PagoServicio(
                cuentaDeCargo = cuentaDeCargoState.value,
                tipo = PagoServicio.Tipo.DIGITEL,
                subTipo = tipoState.value,
                beneficiario = Beneficiario(
                    bancoId = null,
                    banco = null,
                    tipoId = beneficiarioState.value?.tipoId,
                    ci = beneficiarioState.value?.ci?.value,
                    telefono = beneficiarioState.value?.telefono?.value,
                    numero = beneficiarioState.value?.numero?.value
                ),
                detalle = beneficiarioState.value?.detalle,
                producto = montoState.value?.value
            )
        }
    }


    companion object {
        const val TAG = "PagoServicioDigitelFragment"
        const val dialogMontoTag = "$TAG:dialog_monto_digitel_postpago_tag"
        const val clipboardCelularTag = "$TAG:clipboard_celular"
    }

}
