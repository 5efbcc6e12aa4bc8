/*
 * Handles selections from the spinners of TransferenciaInmediataTercerosOtroFragment and the
 * result of a dialog, with kind choosing which spinner it serves: 1 for the immediate-instrument
 * method, 2 for the source account, anything else for the identification type. Every branch reads
 * and changes the fragment's binding views directly. The dialog path, e, ignores kind: a
 * Transferencia in the result bundle resets the bank dropdown and navigates to confirmation.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.getHtmlText
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment

class TransferenciaOtroCallback2(
    val fragment: TransferenciaInmediataTercerosOtroFragment,
    val kind: Int,
) : OnSpinnerItemSelectedListener, u0.W_2 {
    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        when (kind) {
            // ------------------------------------------
            // método del instrumento inmediato
            // ------------------------------------------
            1 -> with (fragment) {
                // Focus moves to the container before any field below is hidden or disabled.
                binding.contenedor.requestFocus()
                Log.d(TransferenciaInmediataTercerosOtroFragment.TAG, "(InstrumentoInmediato) onItemSelected: $item")
                // Safe cast: an item that is not a Metodo becomes null, which hides both layouts,
                // disables campoInstrumento and sets the next-focus target to View.NO_ID.
                val metodo = item as? Metodo
                // Here false is passed with the chosen method; e passes true with null once a
                // transfer comes back.
                updateBancoDropdown(false, metodo)
                binding.vistaAjustable.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Zero width in a ConstraintLayout means match constraints, so for
                        // TELEFONO the view stretches between its constraints; any other choice
                        // wraps content.
                        width = if (item == Metodo.TELEFONO) 0 else ConstraintLayout.LayoutParams.WRAP_CONTENT
                    }
                }

                // At most one of the two layouts is visible; with a null method both are hidden.
                binding.layoutCuenta.isVisible = (metodo == Metodo.CUENTA)
                binding.layoutTelefono.isVisible = (metodo == Metodo.TELEFONO)
                // Error state from earlier validation is cleared on every method change.
                binding.layoutCuenta.isErrorEnabled = false
                binding.layoutInstrumento.isErrorEnabled = false
                binding.campoInstrumento.isEnabled = (metodo != null)
                // The when is an exhaustive expression over the nullable enum, so a new Metodo
                // value will not compile until it is handled here.
                binding.campoPrevio.nextFocusDownId = when(metodo) {
                    null -> View.NO_ID
                    Metodo.TELEFONO -> binding.campoTelefono.id
                    Metodo.CUENTA -> binding.campoCuenta.id
                }
            }

            // ------------------------------------------
            // cuenta de origen
            // ------------------------------------------
            2 -> with (fragment) {
                // Muestra el saldo disponible de la CuentaBancaria seleccionada, sino se oculta
                if (item is CuentaBancaria) {
                    // Only a CuentaBancaria shows a balance; any other item hides the text.
                    val formateado = item.saldoDisponible.formateadoConMoneda()
                    binding.textoSaldo.isVisible = true
                    binding.textoSaldo.text = getHtmlText(this,StringResources.saldo_cuenta_origen,formateado)
                } else {
                    binding.textoSaldo.isVisible = false
                }
            }

            // ------------------------------------------
            // tipo de identificación
            // ------------------------------------------
            else -> with (fragment) {
                Log.d(TransferenciaInmediataTercerosOtroFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                // Unlike kind 1 this is a hard cast: an item that is not a Tipo throws
                // ClassCastException.
                val tipo = item as Identificacion.Tipo
                // The hint is rebuilt from tipo.tituloId on every type change.
                binding.layoutIdentificacion.hint = u(tipo.tituloId)

                // se revalida el monto máximo permitido para una Transferencia
                val monto = binding.campoMonto
                    .text
                    .toString()
                    .takeIf { !it.isBlank() }

                // Blank text gives null from takeIf and skips validation; otherwise an amount that
                // validarMontoMaximo rejects under the new type empties campoMonto.
                if (monto != null && !validarMontoMaximo(monto.parseAmount()))
                    binding.campoMonto.clearText()
            }
        }
    }

    /**
     * requestKey is not read: the bundle is always looked up under DialogHelper.resultKey as a
     * Transferencia.
     */
    override fun e(bundle: Bundle, requestKey: String) {
        val transferencia = Z6.l_2.r(
            bundle,
            DialogHelper.resultKey,
            Transferencia::class.java,
        )
        // A missing result does nothing and leaves the form as it is.
        if (transferencia != null) {
            // con la transferencia recibida se restablece el formulario y se navega a la confirmación
            fragment.updateBancoDropdown(true, null)
            // The dropdown reset runs before navigation, and the action carries the received
            // transferencia to the confirmation destination.
            v2.e_2.n(fragment).safeNavigate2(ConfirmarTransferenciaInmediataTercerosOtroAction(transferencia))
        }
    }
}
