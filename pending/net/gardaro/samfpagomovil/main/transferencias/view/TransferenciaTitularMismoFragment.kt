package net.gardaro.samfpagomovil.main.transferencias.view

import android.util.Log
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.dispatch2.SwitchAction
import delegates.ActivityListenerDelegate
import delegates.viewBinding
import dialogs.DIALOG_REQUEST
import app.dialog.DialogHelper
import extensions.setOnClick
import app.transferencias.callbacks.TransferenciaTitularMismoListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.databinding.FragmentTransferenciaTitularMismoBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import tooltip.Dialog2
import java.math.BigDecimal

/**
 * Transfer form for moving money between the user's own accounts; every limit and request here
 * uses Transferencia.Tipo.TITULAR_BANESCO.
 */
class TransferenciaTitularMismoFragment : ClipboardParserFragment() {

    private val viewModel: BancaMovilActivityViewModel by activityViewModels()
    private val binding by viewBinding<FragmentTransferenciaTitularMismoBinding>()

    private val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(OnFragmentInteractionListenerMain::class.java)
    private var tooltipMonto: Dialog2? = null

    override val clipboardParsers: List<ClipboardParser>
        get() = listOf(ClipboardParser(clipboardMontoTag, ClipboardParser.Formato.MONTO_BS, R.id.transferenciaTitularMismoMontoField))

    private val tipo = Transferencia.Tipo.TITULAR_BANESCO

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_transferencia_titular_mismo, container, false)

    /**
     * clipboardEstatus is set before super.onResume() so it is already DESHABILITADA for guest
     * users when the base class's onResume runs.
     */
    override fun onResume() {
        if (viewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            clipboardEstatus = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.layoutTransferenciaTitularMismo.setOnFocusChangeListener { v, _ -> mainActivity.ocultarInputMethod(v) }
        binding.cuentaOrigenSpinner.run {
            setDatosSpinner(viewModel.dropdownDatos(CuentasNacionales))
            setOnItemSelectedListener(TransferenciaTitularMismoListener(this@TransferenciaTitularMismoFragment))
        }
        binding.cuentaDestinoSpinner.apply {
            setDatosSpinner(viewModel.dropdownDatos(CuentasNacionales))
        }
        // Amounts are limited to two decimal places, and each parsed value is checked by
        // validarMontoMaximo.
        binding.montoField.addTextChangedListener(DecimalTextWatcher(binding.montoField, 2, ::validarMontoMaximo))
        binding.botonContinuar.setOnClick { continuar() }
        // Bound to viewLifecycleOwner, so the result listener is removed with the view and not
        // registered twice when the view is recreated.
        parentFragmentManager.setFragmentResultListener(DIALOG_REQUEST, viewLifecycleOwner, TransferenciaTitularMismoListener(this))
    }

    override fun onClipboardValue(idTag: String, valor: String) {
        when (idTag) {
            clipboardMontoTag -> binding.montoField.setText(valor)
            else -> Log.w(TAG, "Id $idTag no definido")
        }
    }

    private fun continuar() {

    }

    /**
     * Returns false whenever no limit is configured for the method, so every amount is rejected.
     * Legal entities get maxJuridico and everyone else maxNatural. With a limit of 1000, 1000.00
     * passes (the check is <=) and 1000.01 fails.
     */
    private fun validarMontoMaximo(decimal: BigDecimal): Boolean {
        val m = viewModel.limiteServicioBolivares(tipo.metodo) ?: return false
        val limiteMonto = if (viewModel.usuarioActual().isPersonaJuridica) m.maxJuridico else m.maxNatural
        val montoValido = decimal <= limiteMonto
        if (!montoValido) {
            Log.w(TAG, "Numero: $decimal mayor que $limiteMonto")
            // Any tooltip still showing is dismissed first, because tooltipMonto is then replaced
            // and the old one could no longer be closed through it.
            if (tooltipMonto?.isShowing == true) {
                tooltipMonto?.dismiss()
            }
            val mensaje = if (viewModel.usuarioActual().isPersonaJuridica) R.string.transferencia_titular_mismo_edittext_monto_error_tooltip_juridico
            else R.string.transferencia_titular_mismo_edittext_monto_error_tooltip_natural
            tooltipMonto = DialogHelper.showTooltipError(mainActivity as Context, viewLifecycleOwner, binding.montoField, getString(mensaje))
                .also { it.setOnDismissListener(SwitchAction(12, this)) }
        }
        return montoValido
    }

    companion object {
        const val TAG = "TransferenciaTitularMismoFragment"
        /**
         * Prefixed with TAG so this tag cannot match a clipboard tag from another fragment.
         */
        const val clipboardMontoTag = "$TAG:clipboard_monto"
    }
}
