/*
 * Reacts to dropdown selections in the first exchange fragment. Kind 0 sets the identification
 * field hint from the chosen Identificacion.Tipo. Any other kind shows or hides the account
 * balance line, depending on whether a CuentaBancaria was chosen.
 */
package app.exchange.callbacks

import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.saldoDisponible

/** Handles the item selection of the dropdowns in [ExchangeCompraVentaAutoFirstFragment]. */
class SpinnerSelectionListener(private val fragment: ExchangeCompraVentaAutoFirstFragment, private val kind: Int) :
    OnSpinnerItemSelectedListener {
    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, selectedItem: Any) {

        when (kind) {
            0 -> {
                // The selected item must be an Identificacion.Tipo; any other item throws
                // ClassCastException after this log.
                Log.d(ExchangeCompraVentaAutoFirstFragment.TAG, "(Identificacion.Tipo) onItemSelected: $selectedItem");

                (selectedItem as Identificacion.Tipo).also { tipo ->
                    fragment.binding.identificacionLayout.hint = fragment.getString(tipo.tituloId)
                }
            }

            else -> {
                // Items that are not accounts hide the balance instead of failing, unlike the
                // kind-0 branch.
                if (selectedItem is CuentaBancaria) {
                    fragment.binding.saldoCuenta.visibility = View.VISIBLE
                    fragment.binding.saldoCuenta.text = fragment.getHtmlText(
                        R.string.saldo_cuenta_origen,
                        selectedItem.saldoDisponible.formateadoConMoneda()
                    )
                } else {
                    // GONE also frees the space the balance line took.
                    fragment.binding.saldoCuenta.visibility = View.GONE
                }
            }
        }
    }
}
