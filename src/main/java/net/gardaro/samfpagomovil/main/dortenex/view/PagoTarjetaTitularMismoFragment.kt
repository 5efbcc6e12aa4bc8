/*
 * Collects a payment toward the user's own credit card from a chosen source account, with the
 * amount picked by radio button or typed in. Both dropdowns are filled from the activity-scoped
 * BancaMovilActivityViewModel and report selections through
 * PagoTarjetaTitularMismoSelectionListener. The continue button, the card-detail observer and any
 * card passed in navigation arguments each hand off to PagoTarjetaTitularMismoCallback with a
 * different integer code. bindCreditCard, exceedsAvailableBalance and obtenerMontoAPagar are
 * public and read the live views, so they may only be called while the view exists.
 */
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
import app.dortenex.ui.PagoTarjetaTitularMismoCallback
import app.dortenex.ui.PagoTarjetaTitularMismoSelectionListener
import app.extensions.clearText
import app.extensions.compareTo
import app.extensions.parseAmount
import app.extensions.setRadioEnabled
import app.ui.binding.PagoTarjetaTitularMismoBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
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
        val TAG = PagoTarjetaTitularMismoFragment::class.java.simpleName
    }

    /**
     * Shared with the hosting activity, so dropdown data and product detail come from the
     * activity's instance, while pagosViewModel below is scoped to this fragment.
     */
    val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()
    val pagosViewModel by viewModels<PagoTarjetasViewModel>()

    private val args by navArgs<PagoTarjetaTitularMismoFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pago_tarjeta_titular_mismo, container, false)

    }

    /**
     * Rebinds from requireView() on every access, so use it only between onViewCreated and
     * onDestroyView; outside that window requireView() throws IllegalStateException.
     */
    val binding: PagoTarjetaTitularMismoBinding
        get() = PagoTarjetaTitularMismoBinding.bind(requireView())
    /**
     * The cast throws ClassCastException if the host activity does not implement
     * OnFragmentInteractionListenerMain.
     */
    val mainActivity: OnFragmentInteractionListenerMain
        get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the layout itself takes focus the soft keyboard is hidden; a null
        // InputMethodManager is skipped.
        binding.layout.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireContext().getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        binding.sourceAccountDropdown.apply {
            setDatosSpinner(bancaViewModel.dropdownDatos(CuentasNacionales))
            // The same listener class serves both dropdowns, told apart by index 0 here and 1 for
            // the card dropdown.
            onItemSelectedListener = PagoTarjetaTitularMismoSelectionListener(this@PagoTarjetaTitularMismoFragment, 0)
        }
        binding.paymentCardDropdown.apply {
            onItemSelectedListener = PagoTarjetaTitularMismoSelectionListener(this@PagoTarjetaTitularMismoFragment, 1)
            setDatosSpinner(bancaViewModel.dropdownDatos(TarjetasDeCredito))
        }

        // Choosing the other-amount radio moves focus to the free-text field; any other choice
        // drops focus and empties the field, so a typed amount never stays behind a fixed-amount
        // choice.
        binding.amountRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.pagoTarjetaTitularMismoMontoOtro) {
                binding.otherAmountField.requestFocus()
            } else {
                binding.otherAmountField.clearFocus()
                binding.otherAmountField.clearText()
            }
        }
        // The predicate lambda returns true for every value.
        binding.otherAmountField.addTextChangedListener(DecimalTextWatcher(binding.otherAmountField) { true })

        binding.continueButton.setOnClickListener { PagoTarjetaTitularMismoCallback(this, 1)(it) }

        // Resolves the lazy delegate once; the loading observer below uses this local.
        val pagosViewModel = pagosViewModel
        // The card's detail asked for on its selection: its amounts due, or the bank's error.
        bancaViewModel.detalleProducto.observe(viewLifecycleOwner) { detalle ->
            detalle?.onSuccess { PagoTarjetaTitularMismoCallback(this, 2)(it.producto to it.producto) }
                ?.onFailure { PagoTarjetaTitularMismoCallback(this, 3)(it) }
        }

        // A null state counts as not loading, so the button is disabled only while isCargando is
        // true.
        pagosViewModel.cargando.observe(viewLifecycleOwner) { cargando ->
            binding.continueButton.isEnabled = cargando?.isCargando != true
        }

        // A card passed through navigation arguments is preselected in the dropdown and dispatched
        // with code 5 at once, without waiting for a user selection.
        val tdc = args.tarjetaPagar
        if (tdc != null) {
            binding.paymentCardDropdown.seleccionarItem(tdc)
            PagoTarjetaTitularMismoCallback(this, 5)(tdc)
        }
    }

    /**
     * Writes each amount radio's label with its formatted value and disables the radio when that
     * amount is zero or below; for example a pagoMinimo of 0 greys out the minimum radio, while a
     * positive saldo leaves the current-balance radio as it was.
     */
    fun bindCreditCard(credito: TarjetaDeCredito) {
        val minimoRadio = binding.amountMinimumRadio
        minimoRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_minimo,
            credito.pagoMinimo.formateadoConMoneda()
        )

        if (credito.pagoMinimo <= BigDecimal.ZERO) {
            setRadioEnabled(minimoRadio, false)
        }

        val ultimaRadio = binding.amountLastRadio
        ultimaRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_ultima,
            credito.montoUltimaFacturacion.formateadoConMoneda()
        )

        if (credito.montoUltimaFacturacion <= BigDecimal.ZERO) {
            setRadioEnabled(ultimaRadio, false)
        }

        val actualRadio = binding.amountCurrentRadio
        actualRadio.text = getString(R.string.pago_tarjeta_titular_mismo_radio_monto_actual,
            credito.saldo.formateadoConMoneda()
        )

        if (credito.saldo <= BigDecimal.ZERO) {
            setRadioEnabled(actualRadio, false)
        }
    }

    /**
     * Only a strict excess counts: with an available balance of 500, an amount of 500 returns
     * false and 500.01 returns true.
     */
    fun exceedsAvailableBalance(monto: BigDecimal):Boolean{
        // With no account chosen, or an item holding other data, there is nothing to compare and
        // the result is false.
        val sourceAccount = binding.sourceAccountDropdown.peekItem<Any>() as? CuentaBancaria
        if (sourceAccount != null){
            val saldoDisponible = sourceAccount.getSaldoDisponible()
            if (monto > saldoDisponible){
                Log.v(TAG,"Numero: ${monto} mayor al saldo disponible: $saldoDisponible")
                return true
            }
        }
        return false
    }

    /**
     * Resolves the amount from the checked radio: the three fixed choices read the selected card's
     * valor fields, and the other-amount choice parses the typed text.
     */
    fun obtenerMontoAPagar(): BigDecimal {
        val itemSeleccionado = binding.paymentCardDropdown.requireItem<Any>()
        // Any selected item that isn't a TarjetaDeCredito fails fast with
        // IllegalArgumentException.
        if (itemSeleccionado !is TarjetaDeCredito) {
            throw IllegalArgumentException("Tipo de dato incompatible: TarjetaDeCredito")
        }
        val obtenerTarjetaDeCredito = itemSeleccionado

        // With nothing checked, checkedRadioButtonId is -1, which matches no branch and reaches
        // the throwing else.
        val selectedMontoId = binding.amountRadioGroup.checkedRadioButtonId
        return when {
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoMinimo -> obtenerTarjetaDeCredito.pagoMinimo.valor
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoUltima -> obtenerTarjetaDeCredito.montoUltimaFacturacion.valor
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoActual -> obtenerTarjetaDeCredito.saldo.valor
            selectedMontoId == R.id.pagoTarjetaTitularMismoMontoOtro -> binding.otherAmountField.text.toString().parseAmount()
            else -> throw IllegalArgumentException("Funcion obtenerMontoAPagar(). ID de RadioGroup inválido")
        }
    }
}
