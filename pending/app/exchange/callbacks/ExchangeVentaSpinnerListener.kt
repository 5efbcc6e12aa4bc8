/*
 * Handles spinner selections on the sale form. Kind 0 is the source-account spinner, which shows
 * the available balance. Any other kind is the exchange-method spinner, which shows sale limits,
 * marks inactive methods with an error, shows the suggested sale rate only for MESA_CAMBIO and
 * routes focus. It writes into fragment.binding and reads compraHabilitada and ventaHabilitada
 * from the fragment. Unlike the purchase listener, it leaves the text watcher alone and adds no
 * order amount.
 */
package app.exchange.callbacks

import android.view.View
import app.extensions.formatAmount
import app.extensions.getHtmlText
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class ExchangeVentaSpinnerListener(private val fragment : ExchangeVentaFragment, private val kind: Int) :
    OnSpinnerItemSelectedListener {
    override fun onSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        when (kind){
            0->{
                // A non-account item, such as a placeholder, hides the balance line.
                if(item is CuentaBancaria) {
                    fragment.binding.textSaldoCuentaOrigen.visibility = View.VISIBLE
                    fragment.binding.textSaldoCuentaOrigen.text = fragment.getHtmlText(StringResources.saldo_cuenta_origen, item.saldoDisponible.formateadoConMoneda())
                } else{
                    fragment.binding.textSaldoCuentaOrigen.visibility = View.GONE
                }
            }
            else->{
                // Limits here use the sale bounds minimoVenta and maximoVenta, not the purchase
                // ones.
                if (item is ParametrosMonedaExtranjera.MetodoCambio) {
                    fragment.binding.textLimitesMetodo.visibility = View.VISIBLE
                    fragment.binding.textLimitesMetodo.text =
                        fragment.getHtmlText(
                            StringResources.limites_metodo_exchange,
                            item.limites.minimoVenta.formateadoConMoneda(),
                            item.limites.maximoVenta.formateadoConMoneda()
                        )
                    val activo = item.isActivo
                    fragment.binding.spinnerMetodo
                        .run {
                            // Disabling the error for an active method clears a message left by an
                            // earlier inactive one.
                            isErrorEnabled = !activo
                            if (!activo)
                                error = fragment
                                    .getString(StringResources.exchange_venta_spinner_metodo_error_inactivo)
                        }
                    // Only MESA_CAMBIO shows the suggested sale rate; every other service,
                    // including MESA_CAMBIO_ORDEN_DE_COMPRA_CVA, hides it.
                    if (item.servicioCambio == Exchange.ServicioCambio.MESA_CAMBIO) {
                        fragment.binding.layoutTasaPromedio.visibility = View.VISIBLE
                        fragment.binding.textRangoTasaPromedio.text = fragment.getHtmlText(
                            StringResources.exchange_venta_texto_rango_tasa_promedio,
                            item.limites.tasaSugeridaVenta.formatAmount(true)
                        )
                    } else {
                        fragment.binding.layoutTasaPromedio.visibility = View.GONE
                    }
                } else {
                    // An item that is not a method clears the error and hides both the limits and
                    // the rate block.
                    fragment.binding.spinnerMetodo.isErrorEnabled = false
                    fragment.binding.textLimitesMetodo.visibility = View.GONE
                    fragment.binding.layoutTasaPromedio.visibility = View.GONE
                }

                // Vista desde la que parte el foco según las opciones habilitadas
                val nextFocusedView =
                    if (!fragment.compraHabilitada && !fragment.ventaHabilitada)
                        fragment.binding.inputMontoPesos
                    else if (!fragment.ventaHabilitada)
                        fragment.binding.inputLimite
                    else
                        fragment.binding.spinnerTipoCuenta

                // nextFocusedView is inputMontoPesos when neither purchase nor sale is enabled,
                // inputLimite when only purchase is, and spinnerTipoCuenta whenever sale is
                // enabled.
                val nextValue = nextFocusedView

                // This runs for both branches. Focus moves down to inputPrecio only for
                // MESA_CAMBIO, and otherwise to inputMontoDivisa, including non-method items whose
                // safe cast gives null.
                nextValue.nextFocusDownId =
                    // Con mesa de cambio el foco pasa al precio
                    if (
                        (item as? ParametrosMonedaExtranjera.MetodoCambio)?.servicioCambio
                        ==
                        Exchange.ServicioCambio.MESA_CAMBIO
                    )
                        fragment.binding.inputPrecio.id
                    else
                        fragment.binding.inputMontoDivisa.id
            }
        }

    }
}
