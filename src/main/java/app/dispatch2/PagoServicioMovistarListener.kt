/*
 * Reacts to spinner selections and to the amount dialog's result on the Movistar payment form.
 * caseIndex selects only the spinner behaviour: branch 1 shows or hides the source account
 * balance, and any other value enables the continue button based on the selected plan type.
 * onFragmentResult ignores caseIndex.
 */
package app.dispatch2

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import app.extensions.getHtmlText
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

// Spinner selection and dialog result listener of PagoServicioMovistarFragment, selected by caseIndex.
class PagoServicioMovistarListener(
    val fragment: PagoServicioMovistarFragment,
    val caseIndex: Int,
) : app.ui2.OnSpinnerItemSelectedListener, FragmentResultListener {

    override fun onItemSelected(view: CustomMaterialSpinnerDropdown, item: Any) {
        when (caseIndex) {
            1 -> {
                // Any item that is not a CuentaBancaria hides the balance line, so no earlier
                // amount stays visible.
                if (item is CuentaBancaria) {
                    fragment.binding.saldoCuenta.apply {
                        isVisible = true
                        text = fragment.getHtmlText(R.string.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
                    }
                } else {
                    fragment.binding.saldoCuenta.isVisible = false
                }
            }
            else -> {
                fragment.binding.botonContinuar.isEnabled =
                    (item as? PagoServicio.TipoMovistar) != null
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The requestKey is not checked. If the bundle holds no MontoDeuda under RESULT_KEY, the
        // call returns null, run is skipped and no payment is submitted.
        BundleCompat.getParcelable(
            result,
            DeudaServicioDialogFragment.RESULT_KEY,
            DeudaServicio.MontoDeuda::class.java
        )?.run {
            fragment.submitPayment(monto)
        }
    }

}
