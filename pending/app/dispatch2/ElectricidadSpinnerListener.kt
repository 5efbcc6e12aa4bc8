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
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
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
) : u0.W_2, OnSpinnerItemSelectedListener {

    /**
     * The balance line is shown only for a CuentaBancaria item. Any other selection hides it.
     */
    override fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any) {
        if (item is CuentaBancaria) {
            with(parent.binding.textSaldo) {
                visibility = View.VISIBLE
                text = parent.getHtmlText(StringResources.saldo_cuenta_origen, item.saldoDisponible.formateadoConMoneda())
            }
        } else {
            parent.binding.textSaldo.visibility = View.GONE
        }
    }

    /**
     * Reads DeudaServicioDialogFragment.RESULT_KEY without checking requestKey. A missing or null
     * amount ends the call with no navigation.
     */
    override fun e(bundle: Bundle, requestKey: String) {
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

            // Throws if no Objeto item holding a CuentaBancaria is selected. comprobanteBase64
            // starts empty, and beneficiario is true only while a beneficiary is selected.
            val servicio = PagoServicio(
                cuentaOrigen = (CustomMaterialSpinnerDropdown.requireItemSeleccionado(parent.binding.spinnerCuenta) as? CustomSpinnerTextView.Item.Objeto ?: throw ClassCastException("El item seleccionado no es un Objeto")).let {
                    (it.datos as? CuentaBancaria) ?: throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                },
                telefonoFacturado = parent.binding.editTextContrato.text.toString(),
                identificacion = parent.bancaMovilViewModel.obtenerUsuario().identificacion,
                montoPago = datosMonto.monto,
                datosAdicionales = bundleOf(*entries),
                comprobanteBase64 = "",
                tipoServicio = parent.tipo,
                beneficiario = parent.bribeRaViewModel.beneficiarioSeleccionado.value != null
            )

            Log.v(PagoServicioElectricidadFragment.TAG, "datosPagoServicio: $servicio")
            val navController = parent.findNavController()
            val direcciones = Bundle()
            // Same Parcelable-then-Serializable rule and "datosPagoServicio" key as
            // ActionConfirmarPagoServicioDigitel. If PagoServicio implements neither, this throws.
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
