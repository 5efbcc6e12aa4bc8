/*
 * Collects a payment toward a card held at another bank: destination bank, card type and number,
 * source account, amount and description. It extends ClipboardParserFragment by supplying three
 * parsers, whose matches come back through onParserSelected to fill the bank dropdown, card number
 * or amount. It turns clipboard capture off in onResume for guests or when a beneficiary is
 * already chosen. The continue and directory buttons hand off to TitularOtroHandler, and
 * view-model observers pass beneficiaries, loading state and directory results to
 * PagoTarjetaTitularOtroCallback by integer code. updateFieldsEnabled locks the bank and card
 * fields for guest users, and clearFields reapplies that lock after resetting the form.
 */
package net.gardaro.samfpagomovil.main.dortenex.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dortenex.ui.PagoTarjetaTitularOtroCallback
import app.dortenex.ui.TitularOtroHandler
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import app.extensions.clearText
import app.extensions.setOnClick
import app.ui.binding.PagoTarjetaTitularOtroBinding
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.BancosOperacionesInmediatas
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

/**
 * Pago de Tarjeta con Titular de Otro Banco.
 * Captura de banco destino, tarjeta a pagar, cuenta origen y monto.
 *
 * @see PagoTarjetaTitularMismoFragment
 */
class PagoTarjetaTitularOtroFragment : ClipboardParserFragment() {

    companion object {
        val TAG = PagoTarjetaTitularOtroFragment::class.java.simpleName
        /**
         * Each key links one parser in parsers to its branch in onParserSelected, so both places
         * must use the same constant.
         */
        private val TAG_BANCO = "$TAG:clipboard_banco"
        private val TAG_TARJETA = "$TAG:clipboard_tarjeta"
        private val TAG_MONTO = "$TAG:clipboard_monto"
    }

    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()
    val pagosViewModel by viewModels<PagoTarjetasViewModel>()
    val binding: PagoTarjetaTitularOtroBinding
        get() = PagoTarjetaTitularOtroBinding.bind(requireView())
    val mainActivity: OnFragmentInteractionListenerMain
        get() = requireActivity() as OnFragmentInteractionListenerMain
    val tipoPago = PagoTarjeta.Tipo.TITULAR_OTRO_BANCO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pago_tarjeta_titular_otro, container, false)
    }

    /**
     * Deshabilita la captura de clipboard si el usuario es invitado
     * o si hay un beneficiario seleccionado.
     */
    override fun onResume() {
        // The capture state is changed before super.onResume() runs, so the base class resumes
        // with the updated state.
        if (bancaViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (pagosViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.layout.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        binding.sourceAccountDropdown.apply {
            setDatosSpinner(bancaViewModel.dropdownDatos(CuentasNacionales))
            // Picking any source account clears that dropdown's error.
            onItemSelectedListener = OnSpinnerItemSelectedListener { _, _ -> binding.sourceAccountDropdown.isErrorEnabled = false }
        }

        val usuario = bancaViewModel.usuarioActual()

        // Electronic-payment users get their own instruction and no directory button; other users
        // get a directory button that does nothing for guests.
        if (usuario.isPagoElectronico) {
            binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
            binding.directoryButton.visibility = View.GONE
        } else {
            binding.directoryButton.setOnClick {
                if (!usuario.isInvitado) {
                    // Reapplies the guest lock before handing off to the handler with code 0.
                    updateFieldsEnabled()
                    TitularOtroHandler(this@PagoTarjetaTitularOtroFragment, usuario, 0)(this)
                }
            }

            if (usuario.isInvitado) {
                binding.instructionText.text = getString(R.string.operaciones_texto_instruccion_invitado)
            }
        }

        binding.bankDestinationDropdown.apply {
            // These filter arguments, false and CUENTA, must match the ones passed to
            // indiceBancoOperacion in onParserSelected, or a clipboard bank code would map to a
            // position in a different list.
            val filtrarNacionales = false
            val metodoFiltrar = InstrumentoInmediato.Metodo.CUENTA
            val cachedAdapter = bancaViewModel.dropdownDatos<Banco.BancoOperacionInmediata>(
                BancosOperacionesInmediatas(filtrarNacionales, metodoFiltrar)
            )
            setDatosSpinner(cachedAdapter)
        }

        binding.cardTypeDropdown.apply {
            setDatosSpinner(bancaViewModel.dropdownDatos<Tarjeta.Tipo>(TiposTarjetas))
            // OTRA is the initial card type; clearFields resets this dropdown to it too.
            seleccionarItem(Tarjeta.Tipo.OTRA)
        }

        binding.cardPaymentField.apply {
            // The card number gets its own formatting watcher, and any edit clears the card
            // field's error.
            addTextChangedListener(CardNumberTextWatcher(this, false))
            doAfterTextChanged { binding.cardPaymentLayout.isErrorEnabled = false }
        }
        binding.amountField.addTextChangedListener(DecimalTextWatcher(binding.amountField) { true })

        binding.continueButton.setOnClickListener { TitularOtroHandler(this, usuario, 1)(it) }
        // Applies the guest lock once at setup; the beneficiary observer and clearFields reapply
        // it later.
        updateFieldsEnabled()

        // Cancel and the other outcome both reset the form.
        // Beneficiary changes only reapply the guest lock.
        pagosViewModel.beneficiario.observe(viewLifecycleOwner) {
            updateFieldsEnabled()
            PagoTarjetaTitularOtroCallback(this, 1)(it)
        }
        // The directory (LDIR): its progress, then the list to pick from, or the bank's error.
        pagosViewModel.cargando.observe(viewLifecycleOwner) { PagoTarjetaTitularOtroCallback(this, 4)(it) }
        // The value is reset to null before it is handled, so a redelivery of the last value, for
        // instance after the view is recreated, does not show the same result twice. The null set
        // here comes back to this observer and is skipped by the check.
        pagosViewModel.directorio.observe(viewLifecycleOwner) { resultado ->
            if (resultado != null) {
                pagosViewModel.directorio.value = null
                resultado.onSuccess { PagoTarjetaTitularOtroCallback(this, 5)(it) }.onFailure { PagoTarjetaTitularOtroCallback(this, 6)(it) }
            }
        }
        // consume() hands out the event's content once, so a selection is applied a single time
        // even if the LiveData redelivers it; a null result is skipped.
        bancaViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Beneficiario?)?.let { PagoTarjetaTitularOtroCallback(this, 0)(it) }
        }
    }

    /**
     * The list is built anew on each access. The bank pattern needs a word boundary on both sides:
     * in text like "ref 0123 ok" it captures 0123, while 01234 does not match because no boundary
     * follows the fourth digit.
     */
    override val parsers: List<ClipboardParser> get() = listOf(
        ClipboardParser(
            TAG_BANCO, ClipboardParser.Formato(
                // Código de banco de cuatro dígitos que comienza con 0
                Regex("\\b(0\\d{3})\\b"),
                { it }
            ) { it },
            R.id.pagoTarjetaTitularOtroBancoDestinoSpinnerDropdown
        ),
        ClipboardParser(TAG_TARJETA, ClipboardParser.Formato.TDC, R.id.pagoTarjetaTitularOtroTarjetaPagarField),
        ClipboardParser(TAG_MONTO, ClipboardParser.Formato.MONTO_BS, R.id.pagoTarjetaTitularOtroMontoField),
    )

    /**
     * Routes a parsed value by its tag. A bank code becomes a dropdown position, while the card
     * number and amount are written as text, so the field watchers run on them; an unknown tag is
     * only logged.
     */
    override fun onParserSelected(idTag: String, valor: String) {
        when (idTag) {
            TAG_BANCO -> {
                val posicion = bancaViewModel.indiceBancoOperacion(valor, InstrumentoInmediato.Metodo.CUENTA, false)
                binding.bankDestinationDropdown.setSelectedPosition(posicion)
            }

            TAG_TARJETA -> {
                binding.cardPaymentField.setText(valor)
            }

            TAG_MONTO -> {
                binding.amountField.setText(valor)
            }

            else -> Log.e(TAG, "Id $idTag no definido")
        }
    }

    /**
     * Only the bank dropdown and the card field are locked for guests; amount and description stay
     * editable.
     */
    fun updateFieldsEnabled() {
        val enabled = !bancaViewModel.usuarioActual().isInvitado

        binding.bankDestinationDropdown.isEnabled = enabled
        binding.cardPaymentLayout.isEnabled = enabled
    }

    /**
     * Resets every field to its starting state and clears all error flags. It first enables the
     * bank and card fields, and the final updateFieldsEnabled call disables them again for a
     * guest, so that call must stay last.
     */
    fun clearFields() {
        binding.sourceAccountDropdown.isErrorEnabled = false
        binding.bankDestinationDropdown.apply {
            isEnabled = true
            // Position 0 is the first entry of the bank list set in onViewCreated.
            setSelectedPosition(0)
            isErrorEnabled = false
        }
        binding.cardTypeDropdown.seleccionarItem(Tarjeta.Tipo.OTRA)
        binding.cardPaymentLayout.apply {
            isEnabled = true
            isErrorEnabled = false
        }
        binding.cardPaymentField.clearText()
        binding.amountLayout.apply {
            isEnabled = true
            isErrorEnabled = false
        }
        binding.amountField.clearText()
        binding.descriptionLayout.apply {
            isEnabled = true
            isErrorEnabled = false
        }
        binding.descriptionField.clearText()

        updateFieldsEnabled()
    }
}
