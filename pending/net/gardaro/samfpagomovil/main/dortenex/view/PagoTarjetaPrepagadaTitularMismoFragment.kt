package net.gardaro.samfpagomovil.main.dortenex.view

import D6.PagoTarjetaPrepagadaTitularMismoArgs
import S4.h_2
import V5.LayoutIds
import V5.StringResources
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.dialog.AppUtils
import app.extensions.setOnClick
import com.google.android.gms.internal.measurement.q1_2
import app.ui.binding.FragmentPagoTarjetaPrepagadaTitularMismoBinding
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.comun.view.attachedTo
import net.gardaro.samfpagomovil.comun.view.viewBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TarjetasPrepagadas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import u0.A_2
import u0.x_2
import v2.e_2

class PagoTarjetaPrepagadaTitularMismoFragment : x_2() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val pagoTarjetasViewModel: PagoTarjetasViewModel by viewModels()
    val exchangeViewModel: ExchangeViewModel by viewModels()
    val navArgs: PagoTarjetaPrepagadaTitularMismoArgs by navArgs()
    val binding: FragmentPagoTarjetaPrepagadaTitularMismoBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain by attachedTo()

    private var tooltip: h_2? = null

    /**
     * This is fixed for this screen and selects which service limit validarMontoMaximo applies.
     */
    private val tipoPagoTarjeta: PagoTarjeta.Tipo = PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO

    companion object {
        const val TAG = "PagoTarjetaPrepagadaTitularMismoFragment"
    }

    override fun H(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_pago_tarjeta_prepagada_titular_mismo, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {

        // When the amount field loses focus, the same tooltip handling runs as on a new
        // valoresPagoTarjetaFlow value. Nothing happens while no tooltip has been created.
        binding.tilMonto.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                tooltip?.takeIf { it.s }?.i()
            }
        }

        // This fills the account list right away when producto already holds a value; the observer
        // below covers later values.
        exchangeViewModel.producto.e()?.let { configureCuentaSpinner(it) }

        binding.cosBancoOnlineTarjetaSpinner.setDatosSpinner(
            mainViewModel.datosDropdown(TarjetasPrepagadas(navArgs.tarjetaPagar.moneda)))

        // validarMontoMaximo is handed to the watcher as the check for typed amounts.
        binding.etMonto.addTextChangedListener(
            DecimalTextWatcher(binding.etMonto, 2, ::validarMontoMaximo)
        )

        binding.btnCancelar.setOnClick { e_2.n(this).e() }

        // A cambioFecha event rebuilds the account list from the current producto, keeping the
        // chosen account.
        exchangeViewModel.cambioFecha.f(x()) {
            exchangeViewModel.producto.e()?.let { configureCuentaSpinner(it) }
        }

        // Amount entry stays enabled or disabled according to the tasaCambio callbacks.
        exchangeViewModel.tasaCambio.f(
            x(),
            LiveDataObserver(
                { binding.etMonto.isEnabled = true },
                { binding.etMonto.isEnabled = false }
            )
        )

        exchangeViewModel.producto.f(x()) { configureCuentaSpinner(it) }

        pagoTarjetasViewModel.valoresPagoTarjetaFlow.f(x()) {
            tooltip?.takeIf { it.s }?.i()
        }

        pagoTarjetasViewModel.error.f(x()) {
            binding.btnCancelar.isEnabled = true
        }

        pagoTarjetasViewModel.tarjetaPrepagada.m(navArgs.tarjetaPagar)

        // If validarServicio returns false, state is reset and the same call as Cancelar runs. The
        // lambda passed in holds that call as well.
        if (!mainViewModel.validarServicio(TipoServicio.BANCA_MOVIL_EXTRANJERA, "CORP", mainActivity as A_2) {
                e_2.n(this).e()
            }) {
            mainViewModel.reiniciarEstado()

            e_2.n(this).e()
        }

    }

    // Recarga las cuentas del producto conservando la cuenta elegida antes, si la hay
    fun configureCuentaSpinner(producto: ReglaProducto) {
        val cuentaSpinner = binding.cosBancoOnlineCuentaSpinner

        val cuentas = mainViewModel.datosSpinnerCuentas(
            navArgs.tarjetaPagar.moneda,
            producto
        )

        // The selection is read before setDatosSpinner replaces the list, so it can be restored
        // afterwards.
        val previousSelected = CustomMaterialSpinnerDropdown.itemSeleccionado(cuentaSpinner)

        // Only an Objeto wrapping a CuentaBancaria can be reselected; anything else falls back to
        // position 0.
        val cuentaSeleccionada = if (previousSelected is Objeto && previousSelected.datos is CuentaBancaria) {
            previousSelected.datos as CuentaBancaria
        } else {
            null
        }

        cuentaSpinner.setDatosSpinner(cuentas)

        if (cuentaSeleccionada != null) {
            cuentaSpinner.seleccionarObjeto(cuentaSeleccionada)
        } else {
            cuentaSpinner.seleccionarPosicion(0)
        }

        // Picking any account clears the spinner's error state.
        cuentaSpinner.setOnItemSelectedListener {
            binding.cosBancoOnlineCuentaSpinner.setErrorEnabled(false)
        }

        // With a single account, the earlier selection is overridden by position 1, errors are
        // cleared and the spinner is locked.
        if (cuentas.listaObjetos.size == 1) {
            cuentaSpinner.setErrorEnabled(false)

            cuentaSpinner.seleccionarPosicion(1)

            cuentaSpinner.isEnabled = false
        }
    }

    fun validarMontoMaximo(montoString: BigDecimal): Boolean {
        // With no limit for this method and currency, every amount is rejected.
        val montoMaximo = mainViewModel.limiteServicio(
            tipoPagoTarjeta.metodo,
            navArgs.tarjetaPagar.moneda
        ) ?: return false

        val monto = montoMaximo.maxNatural

        // The comparison is strict, so an amount equal to maxNatural passes. With maxNatural
        // 500.00, 500.00 is accepted and 500.01 is rejected.
        if (montoString > monto) {
            q1_2.u("Numero: ", montoString, " mayor que ", monto, TAG)

            // The previous tooltip is handled before a new one is assigned, so only one is ever
            // held in tooltip.
            tooltip?.takeIf { it.s }?.i()

            tooltip = AppUtils.crearTooltip(
                mainActivity as Context,
                x(),
                binding.etMonto,
                u(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_tooltip)
            ).also {
                // The callback acts on whatever tooltip holds when it runs, not on the instance
                // captured here.
                it.n {
                    tooltip?.i()
                }
            }

            return false
        }

        return true
    }

}
