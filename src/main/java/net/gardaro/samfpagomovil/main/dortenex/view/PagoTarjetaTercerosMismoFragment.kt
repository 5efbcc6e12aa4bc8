/*
 * Runs the screen where a user pays another person's card at the same bank, taking a source
 * account, a card number, an ID, an optional holder name and an amount. The layout is inflated in
 * onCreateView, and onViewCreated then fills the dropdowns from the activity-wide view model and
 * attaches handlers and LiveData observers. The observers forward events to
 * PagoTarjetaTercerosMismoCallback, each with its own integer selector. Guest users get the
 * clipboard capture and most input fields disabled. Clipboard values arrive through
 * onParserSelected, and confirmarPago ends the flow by navigating to a confirmation dialog.
 */
package net.gardaro.samfpagomovil.main.dortenex.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dortenex.ui.ActionConfirmarPagoTarjetaTercerosMismo
import app.dortenex.ui.PagoTarjetaMismoHandler
import app.dortenex.ui.PagoTarjetaTercerosMismoCallback
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import app.dortenex.ui.PagoTarjetaSelectionListener
import app.extensions.setOnClick
import app.ui.binding.SameBankCardPaymentBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposIdentificaciones
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

/** Este fragment [SameBankCardPaymentBinding]
 * es un [ClipboardParserFragment].
 */

class PagoTarjetaTercerosMismoFragment:ClipboardParserFragment() {

    /**
     * Scoped to the activity, so the current user, the dropdown data and the selected-beneficiary
     * event are shared with other screens, while pagoTarjetasViewModel below lives only as long as
     * this fragment.
     */
    val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()
    val pagoTarjetasViewModel by viewModels<PagoTarjetasViewModel>()


    /**
     * Each access binds the current root view again and returns a new binding object, so it only
     * works between onCreateView and onDestroyView, when requireView() has a view to return.
     */
    val binding: SameBankCardPaymentBinding
        get() = SameBankCardPaymentBinding.bind(requireView())

    val tipoPago = PagoTarjeta.Tipo.TERCERO_BANESCO

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_pago_tarjeta_terceros_mismo, container, false)

    override fun onResume() {
        // El usuario invitado no puede usar la captura del clipboard
        val usuario = bancaMovilViewModel.usuarioActual()
        if(usuario.isInvitado){
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            // Only the guest case assigns the state, and it happens before super.onResume(); for
            // any other user the field is left as it was.
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clearing the keyboard whenever the card-payment container itself takes focus lets a tap
        // outside the text fields dismiss it.
        binding.layoutCardPayment.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) AppUtils.hideKeyboard(requireActivity()) }
        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos(CuentasNacionales))
            onItemSelectedListener = PagoTarjetaSelectionListener(this@PagoTarjetaTercerosMismoFragment, 0)
        }
        val usuario = bancaMovilViewModel.usuarioActual()

        // Con pago electronico se oculta el boton-directorio y se cambia el mensaje inicial
        if(usuario.isPagoElectronico) {
            binding.textoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional))
            binding.botonDirectorio.visibility = View.GONE
        } else {
            binding.botonDirectorio.setOnClickListener(PagoTarjetaMismoHandler(this, usuario, 0))
            if (usuario.isInvitado) {
                binding.textoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_invitado))
            }
        }

        binding.tarjetaPagarField.addTextChangedListener(CardNumberTextWatcher(binding.tarjetaPagarField, false))
        // The holder-name field shows only when the consultar_beneficiario_terceros_mismo_banco
        // resource is false; when it is true the field is hidden.
        binding.nombreBeneficiarioLayout.visibility = if (!resources.getBoolean(R.bool.consultar_beneficiario_terceros_mismo_banco)) View.VISIBLE else View.GONE
        binding.tipoIdentificacionSpinner.apply {
            setDatosSpinner(bancaMovilViewModel.dropdownDatos(TiposIdentificaciones))
        }

        binding.montoField.addTextChangedListener(DecimalTextWatcher(binding.montoField, 2))
        binding.botonContinuar.setOnClickListener(PagoTarjetaMismoHandler(this, usuario, 1))
        setFieldsEnabled()
        // A null beneficiary clears the card field, because setText(null) is given an empty value,
        // and the null is still passed on to the callback.
        pagoTarjetasViewModel.beneficiario.observe(viewLifecycleOwner) { beneficiario ->
            binding.tarjetaPagarField.setText(beneficiario?.numeroTarjetaDeCredito)
            PagoTarjetaTercerosMismoCallback(this, 0)(beneficiario)
        }
        // The directory (LDIR): its progress, then the list to pick from, or the bank's error.
        pagoTarjetasViewModel.cargando.observe(viewLifecycleOwner) { PagoTarjetaTercerosMismoCallback(this, 5)(it) }
        pagoTarjetasViewModel.directorio.observe(viewLifecycleOwner) { resultado ->
            if (resultado != null) {
                // Resetting the value before dispatching makes each directory result handled once,
                // so a recreated view does not replay it; the null this emits is skipped by the
                // check above.
                pagoTarjetasViewModel.directorio.value = null
                resultado.onSuccess { PagoTarjetaTercerosMismoCallback(this, 6)(it) }.onFailure { PagoTarjetaTercerosMismoCallback(this, 7)(it) }
            }
        }
        // consume() is expected to yield the payload only the first time; a null event or a null
        // payload does nothing.
        bancaMovilViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Beneficiario?)?.let { PagoTarjetaTercerosMismoCallback(this, 8)(it) }
        }
        // This is a second observer on cargando, next to the callback above, and both run on each
        // change. Continuar is disabled only while isCargando is true; a null state leaves it
        // enabled.
        pagoTarjetasViewModel.cargando.observe(viewLifecycleOwner) { cargando ->
            binding.botonContinuar.isEnabled = cargando?.isCargando != true
        }
    }

    /**
     * Every access builds a new list with three parsers, each linking a key to a clipboard format
     * and the view id it targets; onParserSelected later receives that same key.
     */
    override val parsers: List<ClipboardParser>
        get() = listOf(
            ClipboardParser(CLIPBOARD_TARJETA_KEY, ClipboardParser.Formato.TDC, R.id.pagoTarjetaTercerosMismoTarjetaPagarField),
            ClipboardParser(CLIPBOARD_IDENTIFICACION_KEY, ClipboardParser.Formato.IDENTIFICACION, R.id.pagoTarjetaTercerosMismoIdentificacionField),
            ClipboardParser(CLIPBOARD_MONTO_KEY, ClipboardParser.Formato.MONTO_BS, R.id.pagoTarjetaTercerosMismoMontoField)
        )

    override fun onParserSelected(idTag: String,valor: String) {
        when (idTag) {
            CLIPBOARD_TARJETA_KEY -> binding.tarjetaPagarField.setText(valor)
            CLIPBOARD_IDENTIFICACION_KEY -> {
                // The first character picks the ID type and the rest is the number. For
                // "V12345678", if a Tipo has literal 'V', the spinner moves to it and the field
                // gets "12345678". When no type matches, neither view changes.
                Identificacion.Tipo.entries
                    .firstOrNull { it.literal == valor.first() }
                    ?.let {
                        binding.tipoIdentificacionSpinner.seleccionarItem(it)
                        binding.identificacionField.setText(valor.drop(1))
                    }
            }

            CLIPBOARD_MONTO_KEY -> binding.montoField.setText(valor)
            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }

    /**
     * Guests can still choose the source account and enter the amount; only the payee's card,
     * name, ID type and ID number are locked.
     */
    private fun setFieldsEnabled() {
        val invitado = bancaMovilViewModel.usuarioActual().isInvitado
        binding.tarjetaPagarLayout.isEnabled = !invitado
        binding.nombreBeneficiarioLayout.isEnabled = !invitado
        binding.tipoIdentificacionSpinner.isEnabled = !invitado
        binding.identificacionLayout.isEnabled = !invitado
    }

    val mainListener get() = requireActivity()

    /**
     * The keyboard is hidden before navigating so it does not stay open over the confirmation
     * dialog, which receives the payment data and its title resource.
     */
    fun confirmarPago(datos: PagoTarjeta) {
        Log.v(TAG, "datosPagoTarjeta: $datos")
        AppUtils.hideKeyboard(requireActivity())
        val dialogTitle = R.string.confirmar_pago_tarjeta_fragment_titulo
        val action = ActionConfirmarPagoTarjetaTercerosMismo(datos, dialogTitle)
        findNavController().navigate(action)
    }

    companion object {
        val TAG: String = PagoTarjetaTercerosMismoFragment::class.java.simpleName

        /**
         * Prefixing with TAG keeps these keys distinct from those of other clipboard screens; they
         * are the values matched in onParserSelected.
         */
        private val CLIPBOARD_TARJETA_KEY = "$TAG:clipboard_tarjeta"
        private val CLIPBOARD_IDENTIFICACION_KEY = "$TAG:clipboard_identificacion"
        private val CLIPBOARD_MONTO_KEY = "$TAG:clipboard_monto"

    }
}
