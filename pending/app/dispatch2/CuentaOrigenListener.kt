/*
 * Reacts to picks in the source-account dropdown of PagoServicioSimpleTVFragment. A CuentaBancaria
 * shows saldoTextView with its available balance formatted with currency. Any other item hides
 * that text. Each Bundle received through e goes unchanged to
 * PagoServicioSimpleTVFragment.handleProgress along with its request key.
 */
package app.dispatch2

import android.os.Bundle
import android.view.View
import app.extensions.getHtmlText
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class CuentaOrigenListener(
    private val fragment: PagoServicioSimpleTVFragment
) : u0.W_2, OnSpinnerItemSelectedListener {

    /**
     * Muestra el saldo disponible cuando se selecciona una cuenta bancaria.
     */
    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {

        if (item is CuentaBancaria) {

            fragment.binding.saldoTextView.apply {
                visibility = View.VISIBLE
                text = fragment.getHtmlText(StringResources.saldo_cuenta_origen, item.saldoDisponible.formateadoConMoneda())
            }

        } else {
            fragment.binding.saldoTextView.visibility = View.GONE
        }

    }

    override fun e(result: Bundle, requestKey: String) {
        // The arguments are reordered here: the request key goes before the result Bundle, the
        // reverse of this override's parameter order.
        PagoServicioSimpleTVFragment.handleProgress(fragment, requestKey, result)
    }

}
