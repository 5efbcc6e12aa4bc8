/*
 * Handles the spinner selections and fragment results for
 * TransferenciaInmediataTitularOtroFragment, with kind choosing which spinner a given instance
 * serves. Choosing a payment method shows the matching destination field, clears field errors,
 * enables or disables send and sets the dropdown's next focus target. Choosing a source account
 * shows its formatted available balance. A fragment result that holds a Transferencia calls
 * configurarSpinnerBancos(true) and then navigates to the confirmation action.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.getHtmlText
import app.extensions.safeNavigate2
import app.resources2.StringResources
import androidx.core.os.BundleCompat
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment

class TransferenciaInmediataTitularOtroHandler(private val fragment:
    TransferenciaInmediataTitularOtroFragment, private val kind: Int) : FragmentResultListener,
    OnSpinnerItemSelectedListener {
  // kind 1 handles the payment method dropdown, any other kind the source account dropdown
  override fun onItemSelected(spinner: CustomMaterialSpinnerDropdown, selected: Any) {
    when (kind) {
      1 -> {
        fragment.binding.content.requestFocus()
        Log.d(TransferenciaInmediataTitularOtroFragment.TAG,
            "(InstrumentoInmediato) onItemSelected: $selected")

        // A selection that is not a Metodo becomes null. That hides both destination fields,
        // disables enviarButton and sets the next focus to NO_ID.
        val metodo: InstrumentoInmediato.Metodo? = selected as? InstrumentoInmediato.Metodo
        fragment.configurarSpinnerBancos(false, metodo)

        // At most one destination input is visible. For example, TELEFONO shows telefonoContainer
        // and hides cuentaDestinoLayout.
        fragment.binding.cuentaDestinoLayout.visibility =
            if (metodo == InstrumentoInmediato.Metodo.CUENTA) View.VISIBLE else View.GONE

        fragment.binding.telefonoContainer.visibility =
            if (metodo == InstrumentoInmediato.Metodo.TELEFONO) View.VISIBLE else View.GONE

        // Both error states are cleared on every change, so an error from the previously chosen
        // method does not stay on screen.
        fragment.binding.cuentaDestinoLayout.isErrorEnabled = false
        fragment.binding.numeroTelefonoLayout.isErrorEnabled = false
        fragment.binding.enviarButton.isEnabled = metodo != null
        // This when must be exhaustive because its result is a value. If Metodo gains another
        // constant, this line will not compile until that constant is handled.
        fragment.binding.metodoSpinnerDropdown.setNextFocusDownId(when (metodo) {
          InstrumentoInmediato.Metodo.CUENTA -> fragment.binding.cuentaDestinoField.id
          InstrumentoInmediato.Metodo.TELEFONO -> fragment.binding.numeroTelefonoField.id
          null -> View.NO_ID
        })
      }

      else -> {
        // The balance comes from getSaldoDisponible().formateadoConMoneda(), inserted into the
        // saldo_cuenta_origen HTML string. Any selection that is not a CuentaBancaria hides the
        // text.
        if (selected is CuentaBancaria) {
          with(fragment.binding.saldoText) {
            visibility = View.VISIBLE
            text = fragment.getHtmlText(StringResources.saldo_cuenta_origen,
                selected.getSaldoDisponible().formateadoConMoneda())
          }
        }
        else {
          fragment.binding.saldoText.visibility = View.GONE
        }
      }
    }
  }

  /**
   * requestKey is not checked, so every result delivered to this listener is handled the same way.
   */
  override fun onFragmentResult(requestKey: String, result: Bundle) {
    // If DialogHelper.resultKey is absent from the result, this is null and the handler does
    // nothing.
    val datosTransferencia: Transferencia? =
      BundleCompat.getParcelable(result, DialogHelper.resultKey, Transferencia::class.java)
    if (datosTransferencia != null) {
      // configurarSpinnerBancos is called with true before navigation, whereas a method selection
      // calls it with false.
      fragment.configurarSpinnerBancos(true)
      val action: NavDirections =
        ConfirmarTransferenciaInmediataTitularOtroAction(datosTransferencia)
      fragment.findNavController().safeNavigate2(action)
    }
  }
}
