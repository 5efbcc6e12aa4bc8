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

    /**
     * Index 0 serves the source account spinner. Any other index serves the identification type
     * spinner.
     */
    override fun onItemSelected(view: CustomMaterialSpinnerDropdown?, item: Any) {
        when (index) {
            0 -> run {
                if (item is CuentaBancaria) {
                    fragment.binding.tvSaldoCuentaOrigen.visibility = View.VISIBLE
                    fragment.binding.tvSaldoCuentaOrigen.text = fragment.getHtmlText(
                        StringResources.saldo_cuenta_origen,
                        item.saldoDisponible.formateadoConMoneda()
                    )
                } else {
                    // An item that is not a CuentaBancaria hides the balance line rather than keep
                    // the last account's balance.
                    fragment.binding.tvSaldoCuentaOrigen.visibility = View.GONE
                }
            }
            else -> run {
                Log.d(PagoTarjetaTercerosMismoFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                // The item must be an Identificacion.Tipo. The identification field's hint changes
                // with the chosen type.
                fragment.binding.tilIdentificacion.hint = fragment.getString((item as Identificacion.Tipo).tituloId)
            }
        }
    }

}
