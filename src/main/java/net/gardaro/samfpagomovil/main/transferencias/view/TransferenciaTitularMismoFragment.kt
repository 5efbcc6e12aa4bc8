/*
 * Lets the user move money between two of their own accounts. Both spinners are filled with the
 * same national-account list from the activity-scoped view model, and the amount field checks the
 * maximum as the user types. The amount can also be pasted from the clipboard through the single
 * parser this fragment declares. continuar() checks every field at once and builds a
 * Transferencia. It then either shows a recent-operation dialog, whose answer comes back through
 * the fragment-result listener registered in onViewCreated, or navigates straight to confirmation.
 */
package net.gardaro.samfpagomovil.main.transferencias.view

import android.util.Log
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.extensions.parseAmount
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import app.dialog.DialogHelper
import app.extensions.setOnClick
import app.transferencias.callbacks.ActionConfirmarTransferenciaTitularMismo
import app.transferencias.callbacks.TransferenciaTitularMismoListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import app.ui.binding.TransferenciaTitularMismoBinding
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import com.skydoves.balloon.Balloon
import java.math.BigDecimal

class TransferenciaTitularMismoFragment : ClipboardParserFragment() {

    /**
     * Scoped to the activity, so the account lists, limits and current user come from the instance
     * shared with the activity's other fragments.
     */
    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    val binding by viewBinding<TransferenciaTitularMismoBinding>()

    private val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)
    /**
     * Holds the over-limit tooltip while it is visible, so a new over-limit entry can dismiss it
     * first; its dismiss listener sets it back to null.
     */
    private var tooltipMonto: Balloon? = null

    /**
     * A getter, so each read builds a new list; the one parser reads bolivar amounts and carries
     * clipboardMontoTag, which onParserSelected matches.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(ClipboardParser(clipboardMontoTag, ClipboardParser.Formato.MONTO_BS, R.id.transferenciaTitularMismoMontoField))

    /**
     * tipo.metodo selects the service limits in both validation paths, and
     * ProcesarRespuestaTransferencia maps this type to EXITOSA when the send succeeds.
     */
    val tipo = Transferencia.Tipo.TITULAR_BANESCO

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_transferencia_titular_mismo, container, false)

    override fun onResume() {
        // For guest users, capture is switched off before delegating to the base resume.
        if (bancaViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // continuar() requests focus on this root layout, which through this listener also hides
        // the keyboard.
        binding.layoutTransferenciaTitularMismo.setOnFocusChangeListener { v, _ -> AppUtils.hideKeyboardFor(v) }
        binding.cuentaOrigenSpinner.run {
            // Both spinners get the same list, so one account can be picked twice; continuar()
            // reports that as the same-account error on the destination.
            setDatosSpinner(bancaViewModel.dropdownDatos<CuentaBancaria>(CuentasNacionales))
            onItemSelectedListener = TransferenciaTitularMismoListener(this@TransferenciaTitularMismoFragment)
        }
        binding.cuentaDestinoSpinner.apply {
            setDatosSpinner(bancaViewModel.dropdownDatos<CuentaBancaria>(CuentasNacionales))
        }
        binding.montoField.addTextChangedListener(DecimalTextWatcher(binding.montoField, 2, ::validarMontoMaximo))
        binding.botonContinuar.setOnClick { continuar() }
        // Tied to viewLifecycleOwner, so the listener goes away with the view; it receives
        // DialogHelper.requestKey results, such as the recent-operation dialog's answer.
        parentFragmentManager.setFragmentResultListener(DialogHelper.requestKey, viewLifecycleOwner, TransferenciaTitularMismoListener(this))
    }

    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            // Setting the text runs the field's DecimalTextWatcher, so a pasted amount gets the
            // same maximum check as a typed one.
            clipboardMontoTag -> binding.montoField.setText(valor)
            else -> Log.w(TAG, "Id $idTag no definido")
        }
    }

    private fun continuar() {
        // Own-account transfer: both accounts chosen and different, amount within the limits and
        // the origin's balance, a description of allowed characters.
        val cuentaOrigen = (binding.cuentaOrigenSpinner.itemSeleccionadoONull as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as? CuentaBancaria
        val cuentaDestino = (binding.cuentaDestinoSpinner.itemSeleccionadoONull as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as? CuentaBancaria
        val origenError = if (cuentaOrigen == null) getString(R.string.transferencia_titular_mismo_spinner_cuenta_origen_error_no_seleccionada) else null
        val destinoError = when {
            cuentaDestino == null -> getString(R.string.transferencia_titular_mismo_spinner_cuenta_destino_error_no_seleccionada)
            cuentaOrigen == cuentaDestino -> getString(R.string.transferencia_titular_mismo_spinner_cuenta_destino_error_misma_cuenta)
            else -> null
        }
        val montoText = binding.montoField.text.toString()
        // A parse failure becomes null and is reported as a format error, as is an amount of zero
        // or less: "0" fails here rather than at the minimum check.
        val monto = runCatching { montoText.parseAmount() }.getOrNull()
        val limite = bancaViewModel.limiteServicioBolivares(tipo.metodo)
        // The checks are tried in order and only the first failure is shown. For example, with a
        // natural-person minimum of 1 and maximum of 100, an amount of 150 against a balance of 50
        // reports the maximum error, not insufficient balance.
        val montoError = when {
            montoText.isBlank() -> R.string.transferencia_titular_mismo_edittext_monto_error_vacio
            monto == null || monto <= BigDecimal.ZERO -> R.string.transferencia_titular_mismo_edittext_monto_error_formato
            // With no limit for this method, every amount is rejected with the minimum error.
            limite == null || monto < (if (bancaViewModel.usuarioActual().isPersonaJuridica) limite.minJuridico else limite.minNatural) ->
                R.string.transferencia_titular_mismo_edittext_monto_error_minimo
            // Besides returning the result, validarMontoMaximo shows the over-limit tooltip when
            // the amount is too high.
            !validarMontoMaximo(monto) -> R.string.transferencia_titular_mismo_edittext_monto_error_maximo
            // Skipped when no origin account is chosen; that case already has its own spinner
            // error.
            cuentaOrigen != null && monto > cuentaOrigen.getSaldoDisponible().valor -> R.string.transferencia_titular_mismo_edittext_monto_error_saldo_insuficiente
            else -> null
        }?.let(::getString)
        val descripcion = binding.descripcionField.text.toString()
        val descripcionError = when {
            descripcion.isBlank() -> getString(R.string.transferencia_titular_mismo_edittext_descripcion_error_vacio)
            // Regex.matches needs the whole description to fit NAME_PATTERN, not just part of it.
            !AppUtils.NAME_PATTERN.matches(descripcion) -> getString(R.string.transferencia_titular_mismo_edittext_descripcion_error_caracteres_invalidos)
            else -> null
        }
        // Assigning null clears an error shown by an earlier tap.
        binding.cuentaOrigenSpinner.error = origenError
        binding.cuentaDestinoSpinner.error = destinoError
        binding.montoLayout.error = montoError
        binding.descripcionLayout.error = descripcionError
        // When both text fields fail, the amount gets the focus.
        val focusView: TextInputEditText? = if (montoError != null) binding.montoField else if (descripcionError != null) binding.descripcionField else null
        focusView?.let(AppUtils::focusAndShowKeyboard)
        // Any error stops here. When only the spinners failed, focus goes to the root layout,
        // which hides the keyboard through its focus listener.
        if (focusView != null || origenError != null || destinoError != null) {
            if (focusView == null) binding.layoutTransferenciaTitularMismo.requestFocus()
            return
        }
        binding.layoutTransferenciaTitularMismo.requestFocus()
        // The !! rely on the checks above: no origin or destination error means both accounts are
        // set, and no amount error means monto parsed.
        val datos = Transferencia(
            cuentaOrigen!!, InstrumentoInmediato.Cuenta(cuentaDestino!!, false), bancaViewModel.bancoOperacionInmediata(),
            bancaViewModel.usuarioActual().nombreCompleto, bancaViewModel.usuarioActual().identificacion,
            Monto.ofBolivares(monto!!), descripcion, tipo, true,
        )
        Log.v(TAG, "datosTransferencia: $datos")
        // A transfer like one made minutes ago asks first; the dialog's answer comes back to the listener.
        if (bancaViewModel.esOperacionReciente(datos)) {
            DialogHelper.showRecentOperation(parentFragmentManager, datos, Transferencia::class.java)
        } else {
            findNavController().navigate(ActionConfirmarTransferenciaTitularMismo(datos))
        }
    }

    /**
     * Looks up the maximum for the user's kind of person and returns false when the method has no
     * limit. For example, with a maximum of 5000, 5000.00 passes and 5000.01 fails. On failure it
     * replaces any visible tooltip with a new one.
     */
    fun validarMontoMaximo(decimal: BigDecimal): Boolean {
        val m = bancaViewModel.limiteServicioBolivares(tipo.metodo) ?: return false
        val limiteMonto = if (bancaViewModel.usuarioActual().isPersonaJuridica) m.maxJuridico else m.maxNatural
        val montoValido = decimal <= limiteMonto
        if (!montoValido) {
            Log.w(TAG, "Numero: $decimal mayor que $limiteMonto")
            if (tooltipMonto?.isShowing == true) {
                tooltipMonto?.dismiss()
            }
            val mensaje = if (bancaViewModel.usuarioActual().isPersonaJuridica) R.string.transferencia_titular_mismo_edittext_monto_error_tooltip_juridico
            else R.string.transferencia_titular_mismo_edittext_monto_error_tooltip_natural
            // The dismiss listener clears the field, so the isShowing check above sees null once
            // the tooltip is gone.
            tooltipMonto = AppUtils.showTooltipError(mainActivity as Context, viewLifecycleOwner, binding.montoField, getString(mensaje))
                .also { it.setOnBalloonDismissListener { tooltipMonto = null } }
        }
        return montoValido
    }

    companion object {
        const val TAG = "TransferenciaTitularMismoFragment"
        /**
         * Prefixed with TAG so the parser tag stays distinct to this fragment; onParserSelected
         * switches on it.
         */
        const val clipboardMontoTag = "$TAG:clipboard_monto"
    }
}
