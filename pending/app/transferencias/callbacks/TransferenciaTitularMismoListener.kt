package app.transferencias.callbacks

import android.os.Bundle
import android.view.View
import app.R
import bundles.BundleParcels
import extensions.getHtmlText
import extensions.safeNavigate
import keys.ResultKeys
import navhost.findNavigationController
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTitularMismoFragment
import results.BundleResultListener
import app.ui2.OnSpinnerItemSelectedListener

class TransferenciaTitularMismoListener(val fragment: TransferenciaTitularMismoFragment) :
    OnSpinnerItemSelectedListener, BundleResultListener {

    /**
     * Shows the available balance of the chosen origin account, formatted with its currency. Any
     * other item type hides the label.
     */
    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        if (item is CuentaBancaria) {
            val saldoCuentaOrigen = fragment.getBinding().saldoCuentaOrigen
            saldoCuentaOrigen.visibility = View.VISIBLE
            saldoCuentaOrigen.text =
                fragment.getHtmlText(
                    R.string.saldo_cuenta_origen,
                    item.saldoDisponible.formateadoConMoneda()
                )
        } else {
            fragment.getBinding().saldoCuentaOrigen.visibility = View.GONE
        }
    }

    /**
     * The key is ignored. Navigation happens only when the bundle holds a Transferencia under
     * ResultKeys.TRANSFERENCIA; otherwise nothing happens.
     */
    override fun onResult(
        bundle: Bundle,
        key: String,
    ) {
        val transferencia = BundleParcels.read(bundle, ResultKeys.TRANSFERENCIA, Transferencia::class.java)
        if (transferencia != null) {
            val action = ActionConfirmarTransferenciaTitularMismo(transferencia)
            fragment.findNavigationController().safeNavigate(action)
        }
    }
}
