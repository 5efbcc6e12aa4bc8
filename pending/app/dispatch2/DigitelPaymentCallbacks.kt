package app.dispatch2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.extensions.getHtmlText
import app.host.FragmentResultListener
import app.resources2.StringResources
import app.ui.view.BundleUtils
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Serves both as the source-account spinner listener and as the receiver of the debt dialog result
 * for the Digitel screen.
 */
class DigitelPaymentCallbacks(@JvmField val fragment: PagoServicioDigitelFragment) :
    FragmentResultListener,
    OnSpinnerItemSelectedListener {

        /** Callback del spinner de cuentas origen. Muestra u oculta el label de saldo. */
        override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, item: Any) {
            // Any item that is not a CuentaBancaria, including an empty selection, falls to the
            // else branch, so the balance label never shows stale text.
            when (item) {
                is CuentaBancaria -> {
                    fragment.binding28.saldoCuentaOrigen.visibility = View.VISIBLE
                    fragment.binding28.saldoCuentaOrigen.text = fragment.getHtmlText(
                        StringResources.saldo_cuenta_origen,
                        item.saldoDisponible.formateadoConMoneda()
                    )
                }

                else -> {
                    fragment.binding28.saldoCuentaOrigen.visibility = View.GONE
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
        override fun onFragmentResult(bundle: Bundle, requestKey: String) {
            // If the bundle has no MontoDeuda under RESULT_KEY, nothing is built and no navigation
            // happens.
            BundleUtils.getParcelable(
                bundle,
                DeudaServicioDialogFragment.RESULT_KEY,
                DeudaServicio.MontoDeuda::class.java
            )?.let {
                // This path always builds a POSTPAGO payment; a missing extra JSON is stored as an
                // empty string rather than left out.
                PagoServicio(
                    cuentaOrigen = fragment.binding28.spinnerCuentaOrigen.requireItemSeleccionado(CuentaBancaria::class),
                    telefono = fragment.binding28.numero.text.toString(),
                    identificacion = Identificacion.NULL,
                    montoDeuda = it.monto,
                    dataAdicional = bundleOf(
                        PagoServicio.DATA_ADICIONAL_JSON_DIGITEL to
                            bundle.getString(DeudaServicioDialogFragment.RESULT_EXTRA_KEY, "")
                    ),
                    descripcion = fragment.binding28.descripcion.text.toString(),
                    tipo = PagoServicio.TipoDigitel.POSTPAGO.tipoServicio,
                    tieneBeneficiario = fragment.bribeRaViewModel.beneficiarioSeleccionado.value != null
                ).run(fragment::navigateToPagoServicio)
            }
        }
}
