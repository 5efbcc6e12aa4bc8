/*
 * Handles two kinds of UI event for the transfer fragment: a dropdown selection and a fragment
 * result. For a selection, caseId decides whether the event updates the source-account balance
 * label or reacts to a change of identification type. The fragment-result path reads a
 * Transferencia from the result bundle under DialogHelper.resultKey and passes it to
 * confirmarTransferencia.
 */
package app.transferencias.callbacks

import androidx.core.os.BundleCompat
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import app.dialog.DialogHelper
import androidx.fragment.app.FragmentResultListener
import app.extensions.clearText
import app.extensions.getHtmlText
import app.extensions.parseAmount
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener

/**
 * When caseId is 1, this handles selecting the source account. Any other caseId handles selecting the
 * identification type.
 */
class TransferenciaUiListener(val fragment: TransferenciaTercerosMismoFragment, val caseId: Int) :
    FragmentResultListener, OnSpinnerItemSelectedListener {
    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        when (caseId) {
            1 -> {
                (item as? CuentaBancaria)?.let {
                    fragment.binding.saldoCuenta.apply {
                        visibility = VISIBLE
                        text =
                            fragment.getHtmlText(StringResources.saldo_cuenta_origen, it.getSaldoDisponible().formateadoConMoneda())
                    }
                }
                    ?: run { fragment.binding.saldoCuenta.visibility = GONE }
            }

            else -> {
                Log.d(TransferenciaTercerosMismoFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                // The cast throws if this listener is attached to a dropdown whose items are not
                // Identificacion.Tipo.
                val tipo = item as Identificacion.Tipo
                // The hint is reset to the general identification text for every type selected.
                fragment.binding.identificacionLayout.hint = fragment.getString(StringResources.transferencia_terceros_mismo_texto_identificacion_general)
                with(fragment.binding.montoField) {
                    // The amount field is cleared only when it is not blank and validarMontoMaximo
                    // rejects the parsed value. A blank field is left as it is.
                    text.toString().takeUnless { it.isBlank() }
                        ?.takeIf { amount -> !fragment.validarMontoMaximo(amount.parseAmount()) }
                        ?.also { clearText() }
                }
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // requestKey is not checked. If the bundle holds no Transferencia, nothing happens.
        BundleCompat.getParcelable(result, DialogHelper.resultKey, Transferencia::class.java)?.run {
            fragment.confirmarTransferencia(this)
        }
    }
}
