/*
 * Reacts to selections in two spinners of the other-bank card payment form, with kind deciding
 * which one. For kind 0, picking a CuentaBancaria shows its available balance, formatted with
 * currency, in saldoCuenta, and any other item hides that text. Any other kind logs the choice and
 * sets the identification field's hint to the chosen type's literal.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoTarjetaTercerosOtroSpinnerListener constructor(val fragment: PagoTarjetaTercerosOtroFragment, val kind: Int): OnSpinnerItemSelectedListener {
    override fun onItemSelected(view: CustomMaterialSpinnerDropdown, item: Any) {
        when (kind) {
            0 -> {
                if (item is CuentaBancaria) {
                    val saldo = fragment.binding.saldoCuenta
                    saldo.visibility = View.VISIBLE
                    saldo.text = fragment.getHtmlText(
                        app.resources2.StringResources.saldo_cuenta_origen,
                        item.getSaldoDisponible().formateadoConMoneda()
                    )
                } else {
                    fragment.binding.saldoCuenta.visibility = View.GONE
                }
            }
            else -> {
                Log.d(PagoTarjetaTercerosOtroFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                // Any other kind must be attached to a spinner of Identificacion.Tipo items, since
                // an item of another class makes this cast throw ClassCastException.
                fragment.binding.identificacionLayout.hint = (item as Identificacion.Tipo).literal.toString()
            }
        }
    }
}
