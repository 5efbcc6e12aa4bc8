/*
 * Reacts to a selection in one of two spinners on the card-payment form, with the constructor
 * index saying which spinner it serves. Index 0 shows or hides the origin-account balance line,
 * and any other index updates the hint of the identification field.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoTarjetaSelectionListener(
    private val fragment: PagoTarjetaTercerosMismoFragment,
    private val index: Int
) : OnSpinnerItemSelectedListener {

    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        when (index) {
            // Only a CuentaBancaria item shows the balance. Any other item hides the line with
            // GONE, so it takes no space in the layout.
            0 -> run {
                if (item is CuentaBancaria) {
                    fragment.binding.saldoCuenta.visibility = View.VISIBLE
                    fragment.binding.saldoCuenta.text = fragment.getHtmlText(
                        StringResources.saldo_cuenta_origen,
                        item.getSaldoDisponible().formateadoConMoneda()
                    )
                } else {
                    fragment.binding.saldoCuenta.visibility = View.GONE
                }
            }
            else -> run {
                Log.d(PagoTarjetaTercerosMismoFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                // Any index other than 0 assumes the item is an Identificacion.Tipo, and the cast
                // throws otherwise. Its literal becomes the hint, so the field prompts for the
                // chosen identification type.
                fragment.binding.identificacionLayout.hint = (item as Identificacion.Tipo).literal.toString()
            }
        }
    }

}
