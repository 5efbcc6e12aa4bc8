/*
 * Listens for spinner selections and fragment results on the electricity payment screen. A
 * selected CuentaBancaria shows its formatted available balance, and any other item hides the
 * balance. A fragment result that carries a MontoDeuda builds a PagoServicio from the screen's
 * fields and navigates to the electricity payment confirmation with it.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.extensions.getHtmlText
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import java.io.Serializable
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/*
   ### Listener de spinners/diálogos de electricidad

   Muestra el saldo de la cuenta elegida y, al recibir el monto de la deuda,
   arma el pago y navega a su confirmación.
 */
class ElectricidadSpinnerListener(
    val parent: PagoServicioElectricidadFragment
) : androidx.fragment.app.FragmentResultListener, OnSpinnerItemSelectedListener {

    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        if (item is CuentaBancaria) {
            with(parent.binding.balance) {
                visibility = View.VISIBLE
                text = this@ElectricidadSpinnerListener.parent.getHtmlText(StringResources.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
            }
        } else {
            // Any item that is not a CuentaBancaria hides the balance view rather than leaving the
            // previous account's value shown.
            parent.binding.balance.visibility = View.GONE
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // requestKey is not checked. The amount is read from the bundle under
        // DeudaServicioDialogFragment.RESULT_KEY, and a bundle without it does nothing.
        val name = DeudaServicioDialogFragment.RESULT_KEY
        val datosMonto = BundleCompat.getParcelable(
            bundle,
            name,
            DeudaServicio.MontoDeuda::class.java
        )

        if (datosMonto != null) {
            val entries = arrayOf(
                Pair(PagoServicio.DATA_ADICIONAL_MONTO_DEUDA, datosMonto)
            )

            // The chosen MontoDeuda is used twice: its monto becomes the payment amount, and the
            // whole object goes into extra under DATA_ADICIONAL_MONTO_DEUDA.
            // isBeneficiarioAfiliado is true whenever the view model holds a beneficiary.
            val servicio = PagoServicio(
                cuentaOrigen = parent.cuentaOrigen,
                numeroTelefonoContrato = parent.binding.numberField.text.toString(),
                identificacion = parent.activityViewModel.usuarioActual().identificacion,
                monto = datosMonto.monto,
                extra = bundleOf(*entries),
                descripcion = "",
                tipoPagoServicio = parent.tipo,
                isBeneficiarioAfiliado = parent.bribeRaViewModel.beneficiario.value != null
            )

            Log.v(PagoServicioElectricidadFragment.TAG, "datosPagoServicio: $servicio")
            val navController = parent.findNavController()
            val direcciones = Bundle()
            // Uses the same Parcelable-then-Serializable choice and the same key as
            // ActionConfirmarPagoServicioDigitel.arguments, but navigates to the electricity
            // confirmation action.
            if (Parcelable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                direcciones.putParcelable("datosPagoServicio", servicio as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(PagoServicio::class.java)) {
                    throw UnsupportedOperationException(PagoServicio::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                direcciones.putSerializable("datosPagoServicio", servicio as Serializable)
            }
            navController.navigate(ResourceIds.action_confirmarPagoServicioElectricidad, direcciones, null)

        }
    }

}
