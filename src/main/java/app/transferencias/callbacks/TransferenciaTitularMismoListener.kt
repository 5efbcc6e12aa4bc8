/*
 * Handles the account spinner and the dialog result for TransferenciaTitularMismoFragment: it
 * shows the selected account's balance, and it navigates to confirmation once a Transferencia
 * comes back.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTitularMismoFragment
import app.ui2.OnSpinnerItemSelectedListener

class TransferenciaTitularMismoListener(val fragment: TransferenciaTitularMismoFragment) :
    OnSpinnerItemSelectedListener, FragmentResultListener {

    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        // A CuentaBancaria puts its available balance, formatted with its currency, into the
        // saldo_cuenta_origen string, which is parsed as HTML in legacy mode. Any other item hides
        // the row with GONE, so it takes no layout space.
        if (item is CuentaBancaria) {
            val saldoCuentaOrigen = fragment.binding.saldoCuenta
            saldoCuentaOrigen.visibility = View.VISIBLE
            saldoCuentaOrigen.text =
                HtmlCompat.fromHtml(fragment.getString(
                    R.string.saldo_cuenta_origen,
                    item.getSaldoDisponible().formateadoConMoneda()
                ), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            fragment.binding.saldoCuenta.visibility = View.GONE
        }
    }

    /**
     * The result key is ignored. Only a Transferencia found under DialogHelper.resultKey leads to
     * navigation, and without one the screen stays as it is.
     */
    override fun onFragmentResult(
        key: String,
        bundle: Bundle,
    ) {
        val transferencia = BundleCompat.getParcelable(bundle, DialogHelper.resultKey, Transferencia::class.java)
        if (transferencia != null) {
            val action = ActionConfirmarTransferenciaTitularMismo(transferencia)
            fragment.findNavController().navigate(action)
        }
    }
}
