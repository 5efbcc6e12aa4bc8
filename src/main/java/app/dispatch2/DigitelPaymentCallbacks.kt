/*
 * Handles two callbacks for the Digitel payment screen, both acting on the fragment passed in. A
 * spinner selection shows or hides the source-account balance label. A fragment result carrying a
 * selected debt amount is turned into a postpaid PagoServicio and handed to the fragment's
 * navigateToPagoServicio. Neither callback keeps state of its own: each reads the fragment's
 * binding and view model when it fires, so a source account and a phone number should already be
 * in the form when the debt result arrives.
 */
package app.dispatch2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.extensions.getHtmlText
import androidx.fragment.app.FragmentResultListener
import app.resources2.StringResources
import androidx.core.os.BundleCompat
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class DigitelPaymentCallbacks(@JvmField val fragment: PagoServicioDigitelFragment) :
    FragmentResultListener,
    OnSpinnerItemSelectedListener {

        /** Callback del spinner de cuentas origen. Muestra u oculta el label de saldo. */
        override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
            // Any item that is not a CuentaBancaria hides the label, so a balance from an earlier
            // selection is never left on screen.
            when (item) {
                is CuentaBancaria -> {
                    fragment.binding.balance.visibility = View.VISIBLE
                    // The formatted available balance is inserted into the saldo_cuenta_origen
                    // string and rendered as HTML through getHtmlText.
                    fragment.binding.balance.text = fragment.getHtmlText(
                        StringResources.saldo_cuenta_origen,
                        item.getSaldoDisponible().formateadoConMoneda()
                    )
                }

                else -> {
                    fragment.binding.balance.visibility = View.GONE
                }
            }

        }
    /**
     * Handler del resultado del [DeudaServicioDialogFragment].
     * Recibe el monto de la deuda seleccionada y construye el [PagoServicio] que se entrega al fragmento.
     *
     * @param bundle Bundle con el [DeudaServicio.MontoDeuda] y datos adicionales de la deuda.
     * @param requestKey Clave de la petición de resultado.
     */
        override fun onFragmentResult(requestKey: String, bundle: Bundle) {
            // requestKey is not checked, so every result delivered here is handled the same way.
            // If the bundle holds no MontoDeuda under RESULT_KEY, let is skipped and nothing
            // happens.
            BundleCompat.getParcelable(
                bundle,
                DeudaServicioDialogFragment.RESULT_KEY,
                DeudaServicio.MontoDeuda::class.java
            )?.let {
                // The source account is read with requireItem, so a selection is expected here.
                // The extra bundle carries the dialog's extra string, or an empty string when that
                // string is absent. The payment is always typed POSTPAGO and uses the debt's
                // amount.
                PagoServicio(
                    cuentaOrigen = fragment.binding.sourceAccountSpinner.requireItem(),
                    numeroTelefonoContrato = fragment.binding.numberField.text.toString(),
                    identificacion = Identificacion.NULL,
                    monto = it.monto,
                    extra = bundleOf(
                        PagoServicio.DATA_ADICIONAL_JSON_DIGITEL to
                            bundle.getString(DeudaServicioDialogFragment.RESULT_EXTRA_KEY, "")
                    ),
                    descripcion = fragment.binding.descriptionField.text.toString(),
                    tipoPagoServicio = PagoServicio.TipoDigitel.POSTPAGO.tipoServicio,
                    isBeneficiarioAfiliado = fragment.bribeRaViewModel.beneficiario.value != null
                ).run(fragment::navigateToPagoServicio)
            }
        }
}
