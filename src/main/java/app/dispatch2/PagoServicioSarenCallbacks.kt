/*
 * Handles two events for the SAREN service payment screen. Picking a source account shows or hides
 * its available balance. A result from the planilla dialog is turned into a payment request that
 * is passed to the confirmation screen. Both events read the fragment's binding, and the result
 * handler also needs an account to be selected in the source spinner.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import app.extensions.getHtmlText
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.io.Serializable

class PagoServicioSarenCallbacks(private val fragment: PagoServicioSarenFragment) : OnSpinnerItemSelectedListener, FragmentResultListener {
    /**
     * Only a CuentaBancaria item shows the balance line. Any other item hides it, so the screen
     * never shows an old balance.
     */
    override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
        val binding = fragment.binding
        if (item is CuentaBancaria) {
            binding.saldoCuenta.visibility = View.VISIBLE
            val string = fragment.getHtmlText(StringResources.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
            binding.saldoCuenta.text = string
        } else {
            binding.saldoCuenta.visibility = View.GONE
        }
    }

    /**
     * The dialog result must carry both the planilla object and its description. The non-null
     * assertions throw if either key is missing.
     */
    override fun onFragmentResult(str: String, bundle: Bundle) {
        val planillaSaren = BundleCompat.getParcelable(bundle, PagoServicioSarenFragment.DIALOG_PLANILLA_OBJETO, PlanillaSaren::class.java)!!
        val string = bundle.getString(PagoServicioSarenFragment.DIALOG_PLANILLA_DESCRIPCION)!!
        val pagoServicio = PagoServicio.DATA_ADICIONAL_PLANILLA_SAREN
        // The whole planilla is sent as extra data under the key that PagoServicio defines, and
        // its number, identification and amount are also passed as separate fields.
        val adicional = bundleOf(
            Pair(pagoServicio, planillaSaren)
        )
        val datos = fragment.binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
        val pagoServicio2 = PagoServicio(datos, planillaSaren.numeroPlanilla,
            planillaSaren.identificacion, planillaSaren.monto, adicional,
            string, fragment.tipo, true)
        Log.v(PagoServicioSarenFragment.TAG, "datosPagoServicio: $pagoServicio2")
        val navController = fragment.findNavController()
        val arguments = Bundle()
        // This picks the storage form in the same way as the receipt action: Parcelable first,
        // then Serializable, and otherwise it throws before navigating.
        if (Parcelable::class.java.isAssignableFrom(PagoServicio::class.java)) {
            arguments.putParcelable("datosPagoServicio", pagoServicio2)
        } else {
            if (!Serializable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                throw UnsupportedOperationException(
                    PagoServicio::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            @Suppress("CAST_NEVER_SUCCEEDS")
            arguments.putSerializable("datosPagoServicio", pagoServicio2 as Serializable)
        }
        // Nav options are null, so the move to the confirmation screen uses whatever the
        // navigation graph defines for this action.
        navController.navigate(ResourceIds.action_confirmarPagoServicioSaren, arguments, null)
    }
}
