/*
 * Reacts to dropdown selections on the same-holder card payment screen, with caseIndex 0 for the
 * source account and any other value for the card to pay. The account case shows the available
 * balance only for a CuentaBancaria. The card case resets the amount radios, then binds a credit
 * card's amounts right away, asks the view model to reload its products, or, for other card types,
 * puts placeholder texts on the radios and disables them.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.extensions.setGroupEnabled
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment.Companion.TAG
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener

class PagoTarjetaTitularMismoSelectionListener(
    val fragment: PagoTarjetaTitularMismoFragment,
    val caseIndex: Int
) : OnSpinnerItemSelectedListener {
    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        val any = item
        val fragment = fragment
        when (caseIndex) {
            0 -> {
                // Any item that is not a CuentaBancaria hides the balance line and leaves its old
                // text in place.
                val fd = any as? CuentaBancaria
                val girosDisponibles = (fd != null)
                with(fragment.binding.accountBalanceText) {
                    visibility = if (girosDisponibles) View.VISIBLE else View.GONE
                    if (girosDisponibles) {
                        @Suppress("NAME_SHADOWING")
                        val fd = fd!!
                        text = fragment.getHtmlText(
                            StringResources.saldo_cuenta_origen,
                            fd.getSaldoDisponible().formateadoConMoneda()
                        )
                    }
                }
            }

            else -> {
                Log.d(TAG, "(TarjetaDeCredito) onItemSelected: $any")
                fragment.binding.layout.requestFocus()
                val montoTarjetaRadioGroup = fragment.binding.amountRadioGroup
                montoTarjetaRadioGroup.setGroupEnabled(true)
                // The radios are enabled and unchecked on every card change, so no amount choice
                // carries over from the previous card.
                montoTarjetaRadioGroup.clearCheck()

                if (any is TarjetaDeCredito) {
                    val consolidated = fragment.bancaViewModel
                    // Takes the one consolidated entry not in foreign currency and, within it, the
                    // one credit-card detail with this card's number; value!! and each single
                    // throw when the data is missing, empty or matched more than once. The card is
                    // bound directly when its detail does not require updating; otherwise
                    // solicitarProductos is asked to refresh it.
                    val js = consolidated.consolidadosMoneda.value!!
                    val hasActiveProductsForAccount = js.single { !it.isMonedaExtranjera }
                        .detallesProductos.filter { it.producto is TarjetaDeCredito }
                        .single { it.producto.numero == any.numero }
                        .let { !it.requiereActualizar }
                    if (hasActiveProductsForAccount) {
                        fragment.bindCreditCard(any)
                    } else {
                        fragment.bancaViewModel.solicitarProductos(any as Producto, true)
                    }
                } else {
                    // Cards other than credit cards get placeholder texts, and the radio group
                    // enabled above is disabled again.
                    fragment.binding.amountMinimumRadio.text = fragment.getString(
                        StringResources.pago_tarjeta_titular_mismo_radio_monto_minimo_dummy
                    )
                    fragment.binding.amountLastRadio.text = fragment.getString(
                        StringResources.pago_tarjeta_titular_mismo_radio_monto_ultima_dummy
                    )
                    fragment.binding.amountCurrentRadio.text = fragment.getString(
                        StringResources.pago_tarjeta_titular_mismo_radio_monto_actual_dummy
                    )
                    fragment.binding.amountRadioGroup.setGroupEnabled(false)
                }
            }
        }
    }
}
