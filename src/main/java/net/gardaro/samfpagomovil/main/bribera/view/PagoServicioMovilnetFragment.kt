/*
 * Collects a Movilnet mobile-line payment from a form (source account, area code, number, amount
 * and description) and passes a PagoServicio to the confirmation screen. onViewCreated fills the
 * spinners from the activity-wide BancaMovilActivityViewModel and locks the line type to prepaid.
 * It also wires the directory button, the continue button and the observers of BribeRaViewModel.
 * The continue button runs validar() and then the operation's command; only when both pass does
 * submitPayment build the payment from the form and navigate. Clipboard capture from
 * ClipboardParserFragment is switched off in onResume for guests or once a beneficiary is chosen;
 * otherwise a copied number fills the phone through onParserSelected.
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
import androidx.core.os.bundleOf
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.getHtmlText
import app.extensions.setOnClick
import app.extensions.setGroupEnabled
import app.ui.binding.PagoServicioMovilnetBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioMovilnetFragment : ClipboardParserFragment() {

    /**
     * Scoped to the host activity, so the user, dropdown data and command checks are the same
     * object every fragment of that activity sees.
     */
    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment; holds the selected beneficiary, the directory load and the state of
     * its request.
     */
    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioMovilnetBinding>()

    /**
     * The host activity as OnFragmentInteractionListenerMain, used here for the progress indicator
     * and for error handling.
     */
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(
        OnFragmentInteractionListenerMain::class.java
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pago_servicio_movilnet, container, false)
    }

    override fun onResume() {
        // Both checks run before super.onResume() so the base class resumes with capture already
        // disabled; nothing in this class ever sets the state back.
        if (mainViewModel.usuarioActual().isInvitado) {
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
        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.CuentasNacionales))
            // The balance of the account picked (its label shows only for an account).
            onItemSelectedListener = app.ui2.OnSpinnerItemSelectedListener { _, item ->
                binding.saldoCuenta.visibility = if (item is CuentaBancaria) View.VISIBLE else View.GONE
                if (item is CuentaBancaria) binding.saldoCuenta.text = getHtmlText(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
            }
        }
        // Area codes come from the same string array that onParserSelected matches clipboard
        // prefixes against, and each entry is shown exactly as stored.
        binding.codigoTelefonoSpinner.setDatosSpinner(CustomMaterialSpinnerDropdown.DatosSpinner(resources.getStringArray(R.array.lista_codigos_celular_movilnet).toList()) { it })

        // A prepaid line recharges an amount of the list (CheckedChangeListener kind 3).
        binding.tipoRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.montoGroup.visibility = if (checkedId == R.id.pagoServicioMovilnetTipoPrepago) View.VISIBLE else View.GONE
            // Postpaid gets the query label; every other id, prepaid included, gets the
            // direct-payment label.
            binding.botonContinuar.setText(if (checkedId == R.id.pagoServicioMovilnetTipoPostpago) R.string.pago_servicio_movilnet_boton_continuar_consulta else R.string.pago_servicio_movilnet_boton_continuar_directo)
        }
        val usuario = mainViewModel.usuarioActual()
        with(usuario) {
            when {
                // Electronic-payment users in national currency get their own instructions and no
                // directory button; everyone else, guests included, gets the directory click
                // handler.
                isPagoElectronico && !mainViewModel.esMonedaExtranjera() -> {
                    binding.textoInstruccion.text =
                        getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
                    binding.botonDirectorio.visibility = View.GONE
                }

                else -> {
                    // The directory (ActionHandler kind 2): LDIR for the line's type.
                    binding.botonDirectorio.setOnClick {
                        binding.root.requestFocus()
                        // With no checked type there is no service to load the directory for, so
                        // only a toast is shown.
                        val base = getSelectedTipo()
                        if (base != null) {
                            // The directory load runs as the accion of the LDIR command, with the
                            // line type's tipoServicio; since the type is locked to prepaid below,
                            // that is PREPAGO's.
                            mainViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", requireActivity(),
                                accion = { bribeRaViewModel.cargarDirectorio(usuario, base.tipoServicio); Unit })
                        } else AppUtils.showToast(requireContext(), getString(R.string.pago_servicio_movilnet_radio_tipo_error_no_seleccionado))
                    }
                    // Guests keep the directory button and only change the instruction text.
                    if (isInvitado)
                        binding.textoInstruccion.text =
                            getString(R.string.operaciones_texto_instruccion_invitado)
                }
            }
        }
        with(binding) {
            // The amount list is filled and hidden here; the prepaid check just below decides
            // whether it shows.
            montoSpinner.setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.MontosMovilnetPrepago))
            montoGroup.visibility = View.GONE

            // The type is fixed to prepaid: the group is disabled, prepaid checked and postpaid
            // hidden. The checked-change listener is already set, so if this check changes the
            // selection the listener shows montoGroup again and sets the direct label. Keeping
            // prepaid checked is what makes getSelectedTipo() non-null for the !! calls in the
            // continue handler and in submitPayment.
            tipoRadioGroup.setGroupEnabled(false)
            tipoRadioGroup.check(R.id.pagoServicioMovilnetTipoPrepago)
            tipoPostpago.visibility = View.GONE

            botonContinuar.setOnClick {
                // The recharge goes to confirmation once the form is valid and its command allowed.
                if (validar() && mainViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, getSelectedTipo()!!.tipoServicio.metodo, requireActivity()))
                    submitPayment(montoSpinner.requireItem())
            }
            // Guests end up unable to edit the area code and number.
            updateButtonsEnabled()
        }

        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, mainViewModel)
        with(bribeRaViewModel) {
            // Progress while the directory loads; its list opens the directory screen.
            estadoSolicitudLiveData.observe(viewLifecycleOwner) { estado: Cargando? ->
                if (estado?.isCargando == true) mainActivity.mostrarProgreso(getString(R.string.main_progress_cargando_directorio)) else mainActivity.ocultarProgreso()
            }
            // An empty directory shows an info dialog instead of opening an empty list; errors go
            // through mainActivity.manejarError, with the SAMF error dialog as its fallback.
            resultadoDirectorioLiveData.observarResultado<List<Beneficiario>>(viewLifecycleOwner, { directorio ->
                if (directorio.isEmpty()) DialogHelper.showInfo(requireActivity(), "$TAG:error_sin_beneficiarios",
                    getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo), getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto))
                else findNavController().navigate(R.id.action_irDirectorioBeneficiarios, bundleOf("beneficiarios" to directorio.toTypedArray(), "ingresoDesdeBottomNav" to false))
            }) { error -> mainActivity.manejarError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_beneficiarios_movilnet", it) } }
            // A chosen beneficiary fills and locks the phone.
            beneficiario.observe(viewLifecycleOwner) { clientData ->
                if (clientData != null) {
                    // Only a non-null beneficiary acts here; a later null leaves the filled fields
                    // and the disabled layout as they are.
                    binding.codigoTelefonoSpinner.seleccionarItem(clientData.codigoTelefono)
                    binding.numeroTelefonoField.setText(clientData.telefonoContrato)
                    binding.numeroTelefonoLayout.isEnabled = false
                }
            }
        }
    }

    /**
     * The form's checks, all shown at once: account, area code of Movilnet, number, amount within
     * the balance, description.
     */
    fun validar(): Boolean {
        // Every check sets its own error flag and message before the single return, so all invalid
        // fields are marked in one pass instead of stopping at the first.
        val cuentaError = binding.cuentaOrigenSpinner.hasNoSelection()
        binding.cuentaOrigenSpinner.isErrorEnabled = cuentaError
        if (cuentaError) binding.cuentaOrigenSpinner.error = getString(R.string.pago_servicio_movilnet_spinner_cuenta_origen_error_no_seleccionada)
        val codigoError = binding.codigoTelefonoSpinner.hasNoSelection()
        binding.codigoTelefonoSpinner.isErrorEnabled = codigoError
        if (codigoError) binding.codigoTelefonoSpinner.error = getString(R.string.pago_servicio_movilnet_edittext_codigo_celular_error_vacio)
        val numero = binding.numeroTelefonoField.text.toString()
        val telefonoLen = resources.getInteger(R.integer.telefono_len)
        val numeroMensaje = when {
            // Guests skip the number checks, since they cannot edit the number (see
            // updateButtonsEnabled); instead they must have a beneficiary, checked at the end.
            mainViewModel.usuarioActual().isInvitado -> null
            numero.isBlank() -> getString(R.string.pago_servicio_movilnet_edittext_numero_telefono_error_vacio)
            // Order matters: blank, then too short, then all zeros. With telefonoLen 7, "123"
            // fails on length, while "0000000" passes the length check but toInt() gives 0, so it
            // gets the format error.
            numero.length < telefonoLen -> getString(R.string.pago_servicio_movilnet_edittext_numero_telefono_error_longitud, telefonoLen)
            numero.toInt() == 0 -> getString(R.string.pago_servicio_movilnet_edittext_numero_telefono_error_formato)
            else -> null
        }
        binding.numeroTelefonoLayout.isErrorEnabled = numeroMensaje != null
        binding.numeroTelefonoLayout.error = numeroMensaje
        // Null when the selected item is not a CuentaBancaria; then only the amount's selection is
        // checked, not the balance.
        val cuenta = binding.cuentaOrigenSpinner.peekItem<CuentaBancaria>()
        val montoMensaje = when {
            binding.montoSpinner.hasNoSelection() -> getString(R.string.pago_servicio_movilnet_spinner_monto_error_no_seleccionado)
            // Example: an amount of 50 against an available balance of 40 gives the
            // insufficient-balance error, while 40 against 40 passes.
            cuenta != null && binding.montoSpinner.requireItem<Monto>().valor > cuenta.getSaldoDisponible().valor -> getString(R.string.pago_servicio_movilnet_spinner_monto_error_saldo_insuficiente)
            else -> null
        }
        binding.montoSpinner.isErrorEnabled = montoMensaje != null
        if (montoMensaje != null) binding.montoSpinner.error = montoMensaje
        val descripcion = binding.descripcionField.text.toString()
        val descripcionMensaje = when {
            descripcion.isBlank() -> getString(R.string.pago_servicio_movilnet_edittext_descripcion_error_vacio)
            // A non-blank description must also fully match AppUtils.NAME_PATTERN.
            !AppUtils.NAME_PATTERN.matches(descripcion) -> getString(R.string.pago_servicio_movilnet_edittext_descripcion_error_caracteres_invalidos)
            else -> null
        }
        binding.descripcionLayout.isErrorEnabled = descripcionMensaje != null
        binding.descripcionLayout.error = descripcionMensaje
        // A guest without a beneficiary gets a warning dialog as well as a false result.
        val invitadoSinBeneficiario = mainViewModel.usuarioActual().isInvitado && bribeRaViewModel.beneficiario.value == null
        if (invitadoSinBeneficiario)
            DialogHelper.showWarning(requireActivity(), "$TAG:MOVILNET_beneficiario_no_seleccionado", getString(R.string.error_invitado_beneficiario_no_seleccionado))
        return !cuentaError && !codigoError && numeroMensaje == null && montoMensaje == null && descripcionMensaje == null && !invitadoSinBeneficiario
    }

    /**
     * A single parser for Movilnet mobile numbers, tagged with clipboardCelularTag so
     * onParserSelected can recognise it, and tied to the number field's id.
     */
    override val parsers: List<ClipboardParser>
        get() {
            return listOf(
                ClipboardParser(
                    idTag = clipboardCelularTag,
                    formato = ClipboardParser.Formato.CELULAR_MOVILNET,
                    R.id.pagoServicioMovilnetNumeroTelefonoField
                )
            )
        }

    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == clipboardCelularTag) {
            // The value is split at codigoAreaLen: the head must equal an entry of the Movilnet
            // code list, and the rest fills the number. With codigoAreaLen 4 and an 11-character
            // value, the first 4 characters select the spinner item and the last 7 go to the
            // field. A head not in the list leaves the form unchanged.
            val codigoAreaLen: Int = resources.getInteger(R.integer.codigo_area_len)
            val codigoAreaMovilnet: String? =
                resources.getStringArray(R.array.lista_codigos_celular_movilnet)
                    .find { it == valor.take(codigoAreaLen) }
            if (codigoAreaMovilnet != null) {
                binding.codigoTelefonoSpinner.seleccionarItem(codigoAreaMovilnet)
                binding.numeroTelefonoField.setText(valor.drop(codigoAreaLen))
            }

        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Called once from onViewCreated; guests get the area code spinner and the number layout
     * disabled.
     */
    fun updateButtonsEnabled() {
        val enabled = !mainViewModel.usuarioActual().isInvitado
        with(binding) {
            codigoTelefonoSpinner.isEnabled = enabled
            numeroTelefonoLayout.isEnabled = enabled
        }
    }

    /**
     * Reached only after validar() and the command check pass, so the spinners hold selections and
     * the type is set.
     */
    fun submitPayment(monto: Monto) {
        // The source account must be a CuentaBancaria. Otherwise this throws instead of navigating.
        val cuentaBancaria = binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
        // The phone is the selected area code followed directly by the typed number, with no
        // separator.
        val telefonoEntrada =
            binding.codigoTelefonoSpinner.selectedString + binding.numeroTelefonoField.text
        val identificacionCliente = mainViewModel.usuarioActual().identificacion
        val descripcion = binding.descripcionField.text.toString()
        val tipo = getSelectedTipo()!!.tipoServicio
        // True when the beneficiary came from the directory, which marks the payment as going to
        // an affiliated beneficiary.
        val checkBeneficiario = bribeRaViewModel.beneficiario.value != null
        val datosPagoServicio =
            PagoServicio(
                cuentaBancaria,
                telefonoEntrada,
                identificacionCliente,
                monto,
                descripcion = descripcion,
                tipoPagoServicio = tipo,
                isBeneficiarioAfiliado = checkBeneficiario
            )
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        // Hides any progress still shown before leaving for confirmation.
        mainActivity.ocultarProgreso()
        findNavController().navigate(R.id.action_confirmarPagoServicioMovilnet, bundleOf("datosPagoServicio" to datosPagoServicio))
    }

    /**
     * Maps the checked radio id to the line type; any other id, including none checked, gives
     * null.
     */
    fun getSelectedTipo(): PagoServicio.TipoMovilnet? =
        binding.tipoRadioGroup.checkedRadioButtonId.let {
            when (it) {
                R.id.pagoServicioMovilnetTipoPrepago -> PagoServicio.TipoMovilnet.PREPAGO
                R.id.pagoServicioMovilnetTipoPostpago -> PagoServicio.TipoMovilnet.POSTPAGO
                else -> null
            }
        }

    companion object {
        const val TAG = "PagoServicioMovilnetFragment"
        const val dialogMontoTag = "${TAG}:dialog_monto_digitel_postpago_tag"
        /**
         * Shared by parsers and onParserSelected so the clipboard result is matched back to the
         * number field.
         */
        const val clipboardCelularTag = "${TAG}:clipboard_celular"
    }
}
