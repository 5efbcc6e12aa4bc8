/*
 * Handles two events on behalf of the CANTV fragment and reads that fragment's binding, view
 * models and selected origin account. The spinner callback only updates the balance label. The
 * fragment-result callback builds a PagoServicio from the fragment's current state plus the chosen
 * debt amount, then hands it to the confirmation destination.
 */
package app.dispatch2

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import app.extensions.getHtmlText
import net.gardaro.samfpagomovil.R
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Muestra el saldo de la cuenta origen seleccionada y, al recibir el monto de la deuda,
 * navega a la confirmación del pago.
 */
class CantvSpinnerListener(
    private val fragment: PagoServicioCantvFragment
) : OnSpinnerItemSelectedListener, FragmentResultListener {

    override fun onItemSelected(spinnerCuentaOrigen: CustomMaterialSpinnerDropdown, item: Any) {
        // Any selected item that is not a CuentaBancaria hides the balance label.
        if (item is CuentaBancaria) {
            fragment.binding.balanceText.run {
                visibility = View.VISIBLE
                text = fragment.getHtmlText(
                    R.string.saldo_cuenta_origen,
                    item.getSaldoDisponible().formateadoConMoneda()
                )
            }
        } else {
            fragment.binding.balanceText.visibility = View.GONE
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // BundleCompat reads the parcelable in a typed way across API levels; a missing key or a
        // value of another type yields null.
        val montoDeuda = BundleCompat.getParcelable(
            result,
            DeudaServicioDialogFragment.RESULT_KEY,
            DeudaServicio.MontoDeuda::class.java
        )
        // A result without a debt amount is ignored and no navigation happens.
        if (montoDeuda != null) {
            val montoDeudaServicio: Monto = montoDeuda.monto
            // The debt chosen travels in extra; the beneficiary counts as affiliated only while one
            // is selected in the view model.
            val datosPagoServicio = PagoServicio(
                cuentaOrigen = fragment.cuentaOrigen,
                numeroTelefonoContrato = fragment.getNumeroCompleto(),
                identificacion = fragment.bancaMovilViewModel.usuarioActual().identificacion,
                monto = montoDeudaServicio,
                extra = bundleOf(PagoServicio.DATA_ADICIONAL_MONTO_DEUDA to montoDeuda),
                descripcion = "",
                tipoPagoServicio = fragment.tipoPagoServicio,
                isBeneficiarioAfiliado = fragment.bribeRaViewModel.beneficiario.value != null
            )
            Log.v(PagoServicioCantvFragment.TAG, "datosPagoServicio: $datosPagoServicio")
            // bundleOf accepts the PagoServicio only as a Parcelable or Serializable value; any
            // other type throws IllegalArgumentException.
            fragment.findNavController().navigate(
                R.id.action_confirmarPagoServicioCantv,
                bundleOf("datosPagoServicio" to datosPagoServicio)
            )
        }
    }
}
