/*
 * Takes an amount and a source account for paying the prepaid card given in the navigation
 * arguments. onViewCreated fills the card spinner, checks every typed amount against the service
 * limit, and subscribes to the exchange and payment view models. It then seeds the payment view
 * model with the card and runs the service check, and the product rule is requested only when that
 * check passes. The continue click and most exchange results go to PagoTarjetaTitularMismoHandler
 * by numeric code. configureCuentaSpinner rebuilds the account list from a rule while keeping the
 * earlier choice, and at most one amount tooltip is kept open at a time.
 */
package net.gardaro.samfpagomovil.main.dortenex.view

import app.dortenex.ui.PagoTarjetaPrepagadaTitularMismoFragmentArgs as PagoTarjetaPrepagadaTitularMismoArgs
import com.skydoves.balloon.Balloon
import app.resources2.LayoutIds
import app.resources2.StringResources
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.dortenex.ui.PagoTarjetaTitularMismoHandler
import app.ui.binding.PagoTarjetaPrepagadaBinding
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import app.dialog.AppUtils
import app.extensions.setOnClick
import android.util.Log
import app.ui.binding.PagoTarjetaPrepagadaBinding as FragmentPagoTarjetaPrepagadaTitularMismoBinding
import com.google.android.material.button.MaterialButton
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.comun.view.attachedTo
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TarjetasPrepagadas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController

class PagoTarjetaPrepagadaTitularMismoFragment : Fragment() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val pagoTarjetasViewModel: PagoTarjetasViewModel by viewModels()
    val exchangeViewModel: ExchangeViewModel by viewModels()
    val navArgs: PagoTarjetaPrepagadaTitularMismoArgs by navArgs()
    val binding: FragmentPagoTarjetaPrepagadaTitularMismoBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain by attachedTo()

    /**
     * Holds the amount-limit balloon so it can be dismissed before another is shown, when the
     * amount field loses focus, or when new payment values arrive.
     */
    private var tooltip: Balloon? = null

    /**
     * Fixed for this screen; its metodo selects the limit that validarMontoMaximo checks against.
     */
    val tipoPagoTarjeta: PagoTarjeta.Tipo = PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO

    companion object {
        const val TAG = "PagoTarjetaPrepagadaTitularMismoFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_pago_tarjeta_prepagada_titular_mismo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Leaving the amount field closes any open limit tooltip, so the tooltip does not stay
        // over other fields.
        binding.tilMonto.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                tooltip?.takeIf { it.isShowing }?.dismiss()
            }
        }

        // Covers a view created again while the fragment-scoped view model still holds a rule;
        // otherwise the spinner waits for the observers below.
        exchangeViewModel.reglaProducto.value?.let { configureCuentaSpinner(it) }

        // Only prepaid cards in the currency of the card being paid are offered.
        binding.cosBancoOnlineTarjetaSpinner.setDatosSpinner(
            mainViewModel.datosDropdown(TarjetasPrepagadas(navArgs.tarjetaPagar.moneda)))

        // validarMontoMaximo is passed as the check for each parsed amount.
        binding.etMonto.addTextChangedListener(
            DecimalTextWatcher(binding.etMonto, 2, ::validarMontoMaximo)
        )

        binding.btnCancelar.setOnClick { findNavController().popBackStack() }

        // On each cambioFecha change, the account list is rebuilt from the rule currently held,
        // keeping the user's selection.
        exchangeViewModel.cambioFecha.observe(viewLifecycleOwner) {
            exchangeViewModel.reglaProducto.value?.let { configureCuentaSpinner(it) }
        }

        exchangeViewModel.tasaCambio.observe(
            viewLifecycleOwner,
            PagoTarjetaTitularMismoHandler(this, 6)
        )

        exchangeViewModel.reglaProducto.observe(viewLifecycleOwner, PagoTarjetaTitularMismoHandler(this, 5))

        pagoTarjetasViewModel.valoresPagoTarjetaFlow.observe(viewLifecycleOwner) {
            tooltip?.takeIf { it.isShowing }?.dismiss()
        }

        // Re-enables the cancel button whenever the payment view model reports an error.
        pagoTarjetasViewModel.error.observe(viewLifecycleOwner) {
            binding.btnCancelar.isEnabled = true
        }

        binding.continueButton.setOnClick { PagoTarjetaTitularMismoHandler(this@PagoTarjetaPrepagadaTitularMismoFragment, 1)(this) }
        pagoTarjetasViewModel.tarjetaPrepagada.observe(viewLifecycleOwner, PagoTarjetaTitularMismoHandler(this, 7))
        exchangeViewModel.solicitud.observe(viewLifecycleOwner, PagoTarjetaTitularMismoHandler(this, 2))
        // When the event or what consume() returns is null, nothing runs. Otherwise fold passes
        // the value to code 3 or the exception to code 4.
        exchangeViewModel.reglaState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(PagoTarjetaTitularMismoHandler(this, 3), PagoTarjetaTitularMismoHandler(this, 4))
        }
        // Set after the tarjetaPrepagada observer above is registered, so that observer receives
        // the card.
        pagoTarjetasViewModel.tarjetaPrepagada.value = navArgs.tarjetaPagar

        // When the check for BANCA_MOVIL_EXTRANJERA with code CORP returns false, the request
        // state is reset and the screen leaves. The alFallar callback passed in also pops the back
        // stack whenever it is invoked.
        if (!mainViewModel.validarServicio(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as FragmentActivity) {
                findNavController().popBackStack()
            }) {
            mainViewModel.reiniciarEstado()

            findNavController().popBackStack()
        }
        // The command allowed: the product rule (CORP) of the card's currency gives the accounts to pay from.
        else exchangeViewModel.consultarReglaProducto(mainViewModel.usuarioActual(), navArgs.tarjetaPagar.moneda, "RTPR")

    }

    // Recarga las cuentas del producto conservando la cuenta elegida antes, si la hay
    fun configureCuentaSpinner(producto: ReglaProducto) {
        val cuentaSpinner = binding.cosBancoOnlineCuentaSpinner

        val cuentas = mainViewModel.datosSpinnerCuentas(
            navArgs.tarjetaPagar.moneda,
            producto
        )

        // Read before setDatosSpinner replaces the items, so the earlier choice can be restored
        // afterwards.
        val previousSelected = cuentaSpinner.peekItemSeleccionado()

        // Only an Objeto item carrying a CuentaBancaria counts as a choice; any other item, or no
        // selection, falls back to position 0.
        val cuentaSeleccionada = if (previousSelected is Objeto<*> && previousSelected.datos is CuentaBancaria) {
            previousSelected.datos
        } else {
            null
        }

        cuentaSpinner.setDatosSpinner(cuentas)

        if (cuentaSeleccionada != null) {
            cuentaSpinner.seleccionarObjeto(cuentaSeleccionada)
        } else {
            cuentaSpinner.seleccionarPosicion(0)
        }

        // Any new selection clears an error shown on the account spinner.
        cuentaSpinner.setOnItemSelectedListener {
            binding.cosBancoOnlineCuentaSpinner.setErrorEnabled(false)
        }

        // With exactly one account, the error is cleared, position 1 is forced and the spinner is
        // locked, which overrides the selection restored above.
        if (cuentas.listaObjetos.size == 1) {
            cuentaSpinner.setErrorEnabled(false)

            cuentaSpinner.seleccionarPosicion(1)

            cuentaSpinner.isEnabled = false
        }
    }

    /**
     * Gets its result by comparing the amount with maxNatural of the limit for this type's metodo
     * and the card's currency. An amount equal to the limit passes.
     */
    fun validarMontoMaximo(montoString: BigDecimal): Boolean {
        // With no limit found, every amount is rejected and no tooltip is shown.
        val montoMaximo = mainViewModel.limiteServicio(
            tipoPagoTarjeta.metodo,
            navArgs.tarjetaPagar.moneda
        ) ?: return false

        val monto = montoMaximo.maxNatural

        // Example: with a maxNatural of 500.00, an amount of 500.01 shows the tooltip and returns
        // false, while 500.00 returns true.
        if (montoString > monto) {
            Log.v(TAG, "Numero: $montoString mayor que $monto")

            tooltip?.takeIf { it.isShowing }?.dismiss()

            // The previous balloon was dismissed just above, so only this new one stays referenced
            // in tooltip.
            tooltip = AppUtils.showTooltipError(
                mainActivity as Context,
                viewLifecycleOwner,
                binding.etMonto,
                getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_tooltip)
            ).also {
                it.setOnBalloonDismissListener {
                    tooltip?.dismiss()
                }
            }

            return false
        }

        return true
    }

}

// The names this screen gives the views of fragment_pago_tarjeta_prepagada_titular_mismo.
private val PagoTarjetaPrepagadaBinding.tilMonto get() = amountLayout
private val PagoTarjetaPrepagadaBinding.etMonto get() = amountField
private val PagoTarjetaPrepagadaBinding.cosBancoOnlineCuentaSpinner get() = sourceAccountDropdown
private val PagoTarjetaPrepagadaBinding.cosBancoOnlineTarjetaSpinner get() = payCardDropdown
/**
 * The binding has no field for this button, so it is looked up by id under the root on every
 * access.
 */
private val PagoTarjetaPrepagadaBinding.btnCancelar get() = root.findViewById<MaterialButton>(R.id.pagoTarjetaPrepagadaTitularMismoBotonCancelar)

// The names this screen gives the members of the main view model.
private fun BancaMovilActivityViewModel.datosDropdown(tipo: TarjetasPrepagadas) = dropdownDatos<TarjetaPrepagada>(tipo)
/**
 * Lists the accounts that dropdownCuentasExtranjeras allows for the currency under the given rule.
 */
private fun BancaMovilActivityViewModel.datosSpinnerCuentas(moneda: Moneda, regla: ReglaProducto) = dropdownCuentasExtranjeras(moneda, regla)
/**
 * alFallar is passed by name to ejecutarComandoSinAccion, which also returns the Boolean that
 * onViewCreated branches on.
 */
private fun BancaMovilActivityViewModel.validarServicio(servicio: TipoServicio, codigo: String, host: FragmentActivity, alFallar: () -> Unit) =
    ejecutarComandoSinAccion(servicio, codigo, host, alFallar = alFallar)
private fun BancaMovilActivityViewModel.reiniciarEstado() = actualizarEstadoSolicitud()
private fun CustomMaterialSpinnerDropdown.seleccionarObjeto(objeto: Any) = seleccionarItem(objeto)
private fun CustomMaterialSpinnerDropdown.seleccionarPosicion(posicion: Int) = setSelectedPosition(posicion)
