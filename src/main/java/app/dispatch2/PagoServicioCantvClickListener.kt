/*
 * Handles clicks on the CANTV service payment screen, with kind choosing the action. Kind 0 moves
 * focus to the layout and runs the LDIR command, loading the line directory as its follow-up. Any
 * other kind validates the source account, area code and phone number, and applies the results to
 * the layouts and focus. For guests, the field errors are replaced by a required beneficiary. When
 * nothing fails, it runs CSCV and then PSCV, and only if both succeed asks for the debt on the
 * full number.
 */
package app.dispatch2

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.DimenIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment

class PagoServicioCantvClickListener(
  val fragment: PagoServicioCantvFragment,
  val usuario: Usuario,
  val kind: Int,
) : Function1<Any, Unit> {

  override fun invoke(receiver: Any) {
    when (kind) {
      // LDIR, then the directory of CANTV lines (ActionDispatcher case 1).
      0 -> {
        val view = receiver as View
        fragment.binding.layout.requestFocus()
        fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
          TipoServicio.BANCA_MOVIL_NACIONAL,
          "LDIR",
          fragment.requireActivity(),
          accion = { fragment.bribeRaViewModel.cargarDirectorio(usuario, fragment.tipoPagoServicio); Unit },
        )
      }
      else -> {
        val view = receiver as View
        val vista = fragment.binding
        val tipoPago = fragment.tipoPagoServicio

        var showDialogCuentaOrigen = false
        var mensajeCuentaOrigen = ""
        if (vista.sourceAccountSpinner.hasNoSelection()) {
          showDialogCuentaOrigen = true
          mensajeCuentaOrigen =
            fragment.getString(StringResources.pago_servicio_cantv_spinner_cuenta_origen_error_no_seleccionada)
        }

        var showDialogCodigoArea = false
        val mensajeCodigoArea: String
        // The area code passes once its length reaches codigo_area_len. Shorter input gets a
        // message formatted with that required length.
        val longitudCodigoArea =
          fragment.binding.areaCodeField.text.toString()
        if (longitudCodigoArea.isBlank()) {
          showDialogCodigoArea = true
          mensajeCodigoArea =
            fragment.getString(StringResources.pago_servicio_cantv_edittext_codigo_area_error_vacio)
        } else if (longitudCodigoArea.length >= fragment.resources.getInteger(DimenIds.codigo_area_len)) {
          mensajeCodigoArea = ""
        } else {
          showDialogCodigoArea = true
          mensajeCodigoArea = fragment.getString(
            StringResources.pago_servicio_cantv_edittext_codigo_area_error_longitud,
            fragment.resources.getInteger(DimenIds.codigo_area_len),
          )
        }

        var showDialogNumeroTlf = false
        val mensajeNumeroTlf: String
        val longitudNumeroTlf =
          fragment.binding.phoneNumberField.text.toString()
        val numeroTfLength = fragment.resources.getInteger(DimenIds.telefono_len)
        // Phone checks run in this order: blank, too short, then zero value. A full-length number
        // of all zeros parses to 0 and gets the format message.
        if (longitudNumeroTlf.isBlank()) {
          showDialogNumeroTlf = true
          mensajeNumeroTlf =
            fragment.getString(StringResources.pago_servicio_cantv_edittext_numero_telefono_error_vacio)
        } else if (longitudNumeroTlf.length < numeroTfLength) {
          showDialogNumeroTlf = true
          mensajeNumeroTlf = fragment.getString(
            StringResources.pago_servicio_cantv_edittext_numero_telefono_error_longitud,
            numeroTfLength,
          )
        } else if (longitudNumeroTlf.toInt() == 0) {
          showDialogNumeroTlf = true
          mensajeNumeroTlf =
            fragment.getString(StringResources.pago_servicio_cantv_edittext_numero_telefono_error_formato)
        } else {
          mensajeNumeroTlf = ""
        }

        val esInvitado = usuario.isInvitado
        // Guests skip the area code and phone errors, but the source account check still applies
        // to them.
        showDialogCodigoArea = showDialogCodigoArea && !esInvitado
        showDialogNumeroTlf = showDialogNumeroTlf && !esInvitado

        vista.sourceAccountSpinner.isErrorEnabled = showDialogCuentaOrigen
        vista.areaCodeLayout.isErrorEnabled = showDialogCodigoArea
        vista.phoneNumberLayout.isErrorEnabled = showDialogNumeroTlf

        var focusTarget: TextInputEditText? = null
        if (showDialogNumeroTlf) {
          vista.phoneNumberLayout.error = mensajeNumeroTlf
          focusTarget = vista.phoneNumberField
        }
        // The area code is handled after the phone, so it takes focus when both fail. The source
        // account spinner only shows its error and never takes focus.
        if (showDialogCodigoArea) {
          vista.areaCodeLayout.error = mensajeCodigoArea
          focusTarget = vista.areaCodeField
        }
        if (showDialogCuentaOrigen) {
          vista.sourceAccountSpinner.error = mensajeCuentaOrigen
        }
        if (focusTarget != null) {
          AppUtils.focusAndShowKeyboard(focusTarget)
        }

        var showDialogBeneficiario = false
        // For guests, a missing beneficiary is reported through a warning dialog tagged with the
        // fragment TAG and the payment method, and it also blocks the request.
        if (esInvitado && fragment.bribeRaViewModel.beneficiario.value == null) {
          showDialogBeneficiario = true
          DialogHelper.showWarning(
            fragment.requireActivity(),
            PagoServicioCantvFragment.TAG + ":" + tipoPago.metodo + "_beneficiario_no_seleccionado",
            fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado),
          )
        }

        // Focus moves to the layout whenever neither text field has an error, even if the account
        // or beneficiary check failed.
        if (!showDialogCodigoArea && !showDialogNumeroTlf) {
          fragment.binding.layout.requestFocus()
        }

        if (!showDialogCuentaOrigen && !showDialogCodigoArea && !showDialogNumeroTlf && !showDialogBeneficiario) {
          fragment.binding.layout.requestFocus()
          val viewModel = fragment.bancaMovilViewModel
          val servicio = TipoServicio.BANCA_MOVIL_NACIONAL
          // ejecutarComandoSinAccion returns a Boolean here. PSCV runs only after CSCV succeeds,
          // and consultarDeuda only after both succeed.
          if (viewModel.ejecutarComandoSinAccion(servicio, "CSCV", fragment.requireActivity())) {
            if (viewModel.ejecutarComandoSinAccion(servicio, "PSCV", fragment.requireActivity())) {
              fragment.bribeRaViewModel.consultarDeuda(usuario, fragment.getNumeroCompleto(), tipoPago)
            }
          }
        }
      }
    }
  }
}
