/*
 * Serves both as the origin-account spinner listener and as a fragment-result listener for the
 * debt dialog. Selecting a CuentaBancaria shows its formatted available balance, and any other
 * item hides the balance line. A dialog result carrying a MontoDeuda sends its amount to the
 * confirmation step as a postpaid payment.
 */
package app.dispatch2

import android.os.Bundle
import android.widget.TextView
import app.extensions.getHtmlText
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener

/** Shows the balance of the selected source account and continues the payment with the debt amount returned by the dialog. */
internal class PagoServicioInterSelectionListener(private val fragment: PagoServicioInterFragment) :
    FragmentResultListener, OnSpinnerItemSelectedListener {
    override fun onItemSelected(
        customMaterialSpinnerDropdown: CustomMaterialSpinnerDropdown, item: Any
    ) {
        if (item is CuentaBancaria) {
            val binding = fragment.binding.balance
            // 0 is View.VISIBLE; GONE below also frees the space the balance line took.
            binding.setVisibility(0)
            binding.setText(
                fragment.getHtmlText(
                    StringResources.saldo_cuenta_origen,
                    item.getSaldoDisponible().formateadoConMoneda()
                )
            )
        } else {
            val binding2 = fragment.binding.balance
            binding2.setVisibility(TextView.GONE)
        }
    }

    override fun onFragmentResult(str: String, bundle: Bundle) {
        val montoDeuda = BundleCompat.getParcelable(
            bundle, DeudaServicioDialogFragment.RESULT_KEY,
            DeudaServicio.MontoDeuda::class.java
        )
        // A bundle without a MontoDeuda under RESULT_KEY is ignored, and the request key str is
        // never checked.
        if (montoDeuda != null) {
            val monto = montoDeuda.monto
            fragment.goToConfirmation(monto, PagoServicio.TipoInter.POSTPAGO)
        }
    }
}
