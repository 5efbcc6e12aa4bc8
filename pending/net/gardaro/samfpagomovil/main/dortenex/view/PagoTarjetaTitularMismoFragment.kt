package net.gardaro.samfpagomovil.main.dortenex.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.ui.viewBinding
import delegates.FragmentActivityDelegate
import extensions.clearText
import extensions.compareToMonto
import extensions.parseAmount
import extensions.setOnClick
import extensions.setRadioEnabled
import app.coroutines2.ActionHandler
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaTitularMismoBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TarjetasDeCredito
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import app.dortenex.ui.PagoTarjetaTitularMismoFragmentArgs
import java.math.BigDecimal

class PagoTarjetaTitularMismoFragment : Fragment() {

    companion object {
        private val TAG = PagoTarjetaTitularMismoFragment::class.java.simpleName
    }

    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()
    private val pagosViewModel by viewModels<PagoTarjetasViewModel>()

    private val args by navArgs<PagoTarjetaTitularMismoFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pago_tarjeta_titular_mismo, container, false)

    }

    val binding by viewBinding<FragmentPagoTarjetaTitularMismoBinding>()
    private val mainActivity by FragmentActivityDelegate(OnFragmentInteractionListenerMain::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When focus moves to the root layout, the keyboard opened by a text field is hidden.
        binding.layout.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        binding.sourceAccountDropdown.apply {
            setDatosSpinner(bancaViewModel.obtenerDatosDropdown(CuentasNacionales))
            setOnItemSelectedListener { binding.sourceAccountDropdown.isErrorEnabled = false }
        }
        binding.paymentCardDropdown.apply {
            setOnItemSelectedListener { binding.paymentCardDropdown.isErrorEnabled = false }
            setDatosSpinner(bancaViewModel.obtenerDatosDropdown(TarjetasDeCredito))
        }

        // Leaving the other-amount option clears its text, so a stale typed value is not kept
        // behind a fixed choice.
        binding.amountRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.pagoTarjetaTitularMismoMontoOtro) {
                binding.otherAmountField.requestFocus()
            } else {
                binding.otherAmountField.clearFocus()
                binding.otherAmountField.clearText()
            }
        }
        binding.otherAmountField.addTextChangedListener(DecimalTextWatcher(binding.otherAmountField) {})

        binding.continueButton.setOnClick {
            val montoAPagar = obtenerMontoAPagar()
            // The error shows only when the amount is strictly above the selected account's
            // available balance. Before that, obtenerMontoAPagar throws if the card item is not an
            // Objeto holding a TarjetaDeCredito, or if no amount radio matches.
            binding.sourceAccountDropdown.isErrorEnabled = exceedsAvailableBalance(montoAPagar)
        }

        // Results of this event are only logged here.
        bancaViewModel.eventoResultado.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            { Log.i(TAG, "Operacion completada") },
            { Log.w(TAG, "Operacion fallida") }
        )))

        val pagosViewModel = pagosViewModel
        // A null card is skipped, so the radio labels keep their previous text.
        pagosViewModel.tarjetaActual.observe(viewLifecycleOwner) { tarjeta ->
            if (tarjeta != null) {
                bindCreditCard(tarjeta)
            }
        }

        // Null counts as not loading, so the button is disabled only while cargando is exactly
        // true.
        pagosViewModel.cargando.observe(viewLifecycleOwner) { cargando ->
            binding.continueButton.isEnabled = cargando != true
        }

        // The card from the navigation args, if any, is handed to the view model. A null card
        // leaves the selection untouched.
        val tdc = args.tarjetaPagar
        if (tdc != null) {
            pagosViewModel.tarjetaSeleccionada.m(tdc)
        }
    }

    fun bindCreditCard(credito: TarjetaDeCredito) {
        val minimoRadio = binding.amountMinimumRadio
        minimoRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_minimo,
            credito.pagoMinimo.formateadoConMoneda()
        )

        // Zero or negative amounts disable the option. This method never re-enables a radio.
        if (credito.pagoMinimo <= BigDecimal.ZERO) {
            minimoRadio.setRadioEnabled(false)
        }

        val ultimaRadio = binding.amountOtherRadio
        ultimaRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_ultima,
            credito.montoUltimaFacturacion.formateadoConMoneda()
        )

        if (credito.montoUltimaFacturacion <= BigDecimal.ZERO) {
            ultimaRadio.setRadioEnabled(false)
        }

        val actualRadio = binding.amountCurrentRadio
        actualRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_actual,
            credito.saldo.formateadoConMoneda()
        )

        if (credito.saldo <= BigDecimal.ZERO) {
            actualRadio.setRadioEnabled(false)
        }
    }

    fun exceedsAvailableBalance(monto: BigDecimal):Boolean{
        val itemSeleccionado = binding.sourceAccountDropdown.getItemSeleccionado()
        // Both checks are needed. With no account chosen, or an item holding other data, there is
        // nothing to compare and the result is false.
        val sourceAccount = if (itemSeleccionado is Objeto && itemSeleccionado.datos is CuentaBancaria) {
            itemSeleccionado.datos as CuentaBancaria
        } else {
            null
        }
        if (sourceAccount != null){
            val saldoDisponible = sourceAccount.saldoDisponible
            // This is strictly greater only: paying 150.00 from a balance of 150.00 passes, but
            // 150.01 does not.
            if (monto.compareToMonto(saldoDisponible) > 0){
                Log.v(TAG,"Numero: ${monto} mayor al saldo disponible: $saldoDisponible")
                return true
            }
        }
        return false
    }

    fun obtenerMontoAPagar(): BigDecimal {
        val itemSeleccionado = binding.paymentCardDropdown.requireItemSeleccionado()
        if (itemSeleccionado !is Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemSeleccionado.datos !is TarjetaDeCredito) {
            throw IllegalArgumentException("Tipo de dato incompatible: TarjetaDeCredito")
        }
        val obtenerTarjetaDeCredito = itemSeleccionado.datos as TarjetaDeCredito

        val selectedMontoId = binding.amountRadioGroup.checkedRadioButtonId
        // With nothing checked, checkedRadioButtonId is View.NO_ID (-1), which falls to the else
        // branch and throws.
        return when {
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoMinimo -> obtenerTarjetaDeCredito.pagoMinimo.valor
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoUltima -> obtenerTarjetaDeCredito.montoUltimaFacturacion.valor
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoActual -> obtenerTarjetaDeCredito.saldo.valor
            // The free amount is read from the typed text, whose format DecimalTextWatcher shapes
            // while typing.
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoOtro -> binding.otherAmountField.text.toString().parseAmount()
            else -> throw IllegalArgumentException("Funcion obtenerMontoAPagar(). ID de RadioGroup inválido")
        }
    }
}
