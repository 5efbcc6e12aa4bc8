/*
 * Reacts to spinner selections on the service payment form and hands a received bundle back to the
 * fragment. Kind 1 shows or hides the selected account's available balance, and any other kind
 * uses the selection as an identification type to set the hint of the number field. e ignores kind
 * and forwards its bundle and request key to onDatosPagoReceived.
 */
package app.dispatch2

import android.os.Bundle
import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.resources2.R
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import u0.W_2

class PagoServicioNetunoSpinnerListener(
    val fragment: PagoServicioNetunoFragment,
    val kind: Int
) : W_2, OnSpinnerItemSelectedListener {
    override fun onItemSelected (dropdown: CustomMaterialSpinnerDropdown, selectedItem: Any) {
        when (kind) {
            1 -> {
                // Any selection that is not a CuentaBancaria hides the balance text, so no stale
                // balance stays shown.
                if (selectedItem is CuentaBancaria) {
                    // Mostrar información de la cuenta
                    fragment.binding.g.apply {
                        visibility = View.VISIBLE
                        text = fragment.getHtmlText(
                            R.string.saldo_cuenta_origen,
                            selectedItem.saldoDisponible.formateadoConMoneda()
                        )
                    }
                } else {
                    // Ocultar información de la cuenta
                    fragment.binding.g.visibility = View.GONE
                }
            }

            else -> {
                Log.d(PagoServicioNetunoFragment.TAG, "(Identificacion.Tipo) onItemSelected: $selectedItem")

                // The cast throws if a kind other than 1 is attached to a spinner whose items are
                // not Identificacion.Tipo.
                val tipoIdentificacion = selectedItem as Identificacion.Tipo

                // Si se ha seleccionado un tipo de identificación, ponerlo como Hint
                // del campo para ingresar el número de identificación correspondiente.
                fragment.binding.f.hint = fragment.getString(tipoIdentificacion.tituloId)
            }
        }
    }

    /**
     * The arguments are passed in the reverse order, request key first.
     */
    override fun e(bundle: Bundle, requestKey: String) =
        fragment.onDatosPagoReceived(requestKey, bundle)
}
