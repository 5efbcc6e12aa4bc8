package app.transferencias.callbacks

import Z6.l_2
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import app.dialog.DialogHelper
import extensions.clearText
import extensions.getHtmlText
import extensions.parseAmount
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import app.resources2.StringResources
import u0.W_2
import app.ui2.OnSpinnerItemSelectedListener

/**
 * When t is 1, this handles selecting the source account. Any other t handles selecting the
 * identification type.
 */
class TransferenciaUiListener(val f: TransferenciaTercerosMismoFragment, val t: Int) :
    W_2, OnSpinnerItemSelectedListener {
    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        when (t) {
            1 -> {
                (item as? CuentaBancaria)?.let {
                    f.binding.q.apply {
                        visibility = VISIBLE
                        text =
                            f.getHtmlText(StringResources.saldo_cuenta_origen, it.saldoDisponible.formateadoConMoneda())
                    }
                }
                    ?: run { f.binding.q.visibility = GONE }
            }

            else -> {
                Log.d(TransferenciaTercerosMismoFragment.TAG, "(Identificacion.Tipo) onItemSelected: $item")
                val tipo = item as Identificacion.Tipo
                f.binding.l.hint = f.getString(tipo.tituloId)
                with(f.binding.m) {
                    // Blank text is left as it is. Non-blank text is cleared only when
                    // validarMontoMaximo5 rejects the parsed amount.
                    text.toString().takeUnless { it.isBlank() }
                        ?.takeIf { amount -> !f.validarMontoMaximo5(amount.parseAmount()) }
                        ?.also { clearText() }
                }
            }
        }
    }

    override fun e(result: Bundle, requestKey: String) {
        // Confirms only when the result bundle holds a Transferencia under DialogHelper.resultKey.
        // Otherwise nothing happens.
        l_2.r(result, DialogHelper.resultKey, Transferencia::class.java)?.run {
            f.confirmarTransferencia(this)
        }
    }
}
