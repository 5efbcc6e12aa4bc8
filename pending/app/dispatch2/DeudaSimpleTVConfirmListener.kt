/*
 * Validates the Simple TV debt payment dialog when its confirm view is clicked. The amount comes
 * from the debt's monthly rent or from the partial-amount field, depending on the radio group, and
 * is null when it cannot be obtained. Amount and description are checked separately into local
 * flags and messages, which are then applied to the radio error text, the two layouts and keyboard
 * focus. Only when no flag is set and an amount exists is the result sent under
 * PagoServicioSimpleTVFragment.REQUEST_KEY, followed by fragment.e0(false, false).
 */
package app.dispatch2

import android.util.Log
import android.view.View
import android.widget.RadioGroup
import app.coroutines2.ActionHandler
import app.dialog.AppUtils
import app.extensions.parseAmount
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.DeudaSimpleTvBinding
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment

/**
 * The three checks take the parsed amount and have their results cast to Boolean. minimoCheck and
 * maximoCheck must return true to pass, while a true from saldoCheck is reported as insufficient
 * balance.
 */
class DeudaSimpleTVConfirmListener(
  val views: DeudaSimpleTvBinding,
  val deuda: DeudaSimpleTV,
  val fragment: PagoServicioSimpleTVFragment.PagoServicioSimpleTVCompanion,
  val minimoCheck: MontoMinimoValidator,
  val maximoCheck: ActionHandler,
  val saldoCheck: MontoMaximoValidator,
) : Function1<View, Unit> {

  override fun invoke(view: View) {
    val vista = views

    val montoRadioGroup = vista.montoRadioGroup as RadioGroup
    val descripcionLayout = vista.descripcionLayout as CustomTextInputLayout
    val montoParcialLayout = vista.montoParcialLayout as CustomTextInputLayout
    val errorRadioText = vista.radioErrorText
    val descripcionField = vista.descripcionField as TextInputEditText
    val montoParcialField = vista.montoParcialField as TextInputEditText

    val montoRadioCheckedId = montoRadioGroup.checkedRadioButtonId
    // Any failure is logged and leaves amount null, so later checks report it instead of the click
    // throwing. This includes a missing or unknown radio selection, which reaches the else branch.
    val amount = try {
      when (montoRadioCheckedId) {
        ResourceIds.dialogDeudaSimpleTVMontoMensual -> {
          deuda.getRentaMensual().getValor()
        }

        ResourceIds.dialogDeudaSimpleTVMontoParcial -> {
          parseAmount(montoParcialField.text.toString())
        }

        else -> {
          throw IllegalArgumentException("ID de RadioGroup inválido")
        }
      }
    } catch (e: Exception) {
      Log.w(
        "PagoServicioSimpleTVFragment\$a",
        "Monto inválido. checkedId: $montoRadioCheckedId. Monto Parcial: ${montoParcialField.text.toString()}",
        e,
      )
      null
    }

    var showDialogDescripcion = false
    var descripcionTextError = ""
    var showDialogMonto = false
    var dialogMontoPorSeleccionar = false
    var dialogMontoTextError = ""

    // -1 is RadioGroup's value for no checked button. That case only flags the radio error text
    // and skips every amount check.
    if (montoRadioCheckedId == -1) {
      dialogMontoPorSeleccionar = true
      dialogMontoTextError =
        fragment.getString(StringResources.dialog_deuda_simple_tv_radio_monto_error_no_seleccionado)
    } else if (montoRadioCheckedId == ResourceIds.dialogDeudaSimpleTVMontoParcial) {
      // The partial path reports into the partial-amount layout and stops at the first failure, in
      // this order: blank, unparsable or non-positive, below minimum, above maximum, then balance.
      // For example, a zero amount gets the format message before minimoCheck runs.
      if (montoParcialField.text.toString().isBlank()) {
        showDialogMonto = true
        dialogMontoTextError =
          fragment.getString(StringResources.dialog_deuda_simple_tv_edittext_monto_parcial_error_vacio)
      } else {
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
          showDialogMonto = true
          dialogMontoTextError =
            fragment.getString(StringResources.dialog_deuda_simple_tv_monto_general_error_formato)
        } else if (!(minimoCheck.invoke(amount) as Boolean)) {
          showDialogMonto = true
          dialogMontoTextError =
            fragment.getString(StringResources.dialog_deuda_simple_tv_monto_parcial_error_minimo)
        } else if (!(maximoCheck.invoke(amount) as Boolean)) {
          showDialogMonto = true
          dialogMontoTextError =
            fragment.getString(StringResources.dialog_deuda_simple_tv_monto_parcial_error_maximo)
        } else if (saldoCheck.invoke(amount) as Boolean) {
          showDialogMonto = true
          dialogMontoTextError =
            fragment.getString(StringResources.dialog_deuda_simple_tv_monto_general_error_saldo_insuficiente)
        }
      }
    } else if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
      dialogMontoPorSeleccionar = true
      dialogMontoTextError =
        fragment.getString(StringResources.dialog_deuda_simple_tv_monto_general_error_formato)
    } else if (saldoCheck.invoke(amount) as Boolean) {
      dialogMontoPorSeleccionar = true
      dialogMontoTextError =
        fragment.getString(StringResources.dialog_deuda_simple_tv_monto_general_error_saldo_insuficiente)
    }

    val montoDescripcion = descripcionField.text.toString()
    if (montoDescripcion.isBlank()) {
      showDialogDescripcion = true
      descripcionTextError =
        fragment.getString(StringResources.dialog_deuda_simple_tv_edittext_descripcion_error_vacio)
    } else if (!AppUtils.NAME_PATTERN.e(montoDescripcion)) {
      showDialogDescripcion = true
      descripcionTextError =
        fragment.getString(StringResources.dialog_deuda_simple_tv_edittext_descripcion_error_caracteres_invalidos)
    }

    // Each indicator is set on every click, so an error from an earlier attempt disappears once it
    // is fixed.
    errorRadioText.setVisibility(if (dialogMontoPorSeleccionar) View.VISIBLE else View.GONE)
    montoParcialLayout.isErrorEnabled = showDialogMonto
    descripcionLayout.isErrorEnabled = showDialogDescripcion

    var focusTarget: TextInputEditText? = null
    if (showDialogDescripcion) {
      descripcionLayout.error = descripcionTextError
      focusTarget = descripcionField
    }
    // Amount is handled after description, so when both fields fail the partial-amount field takes
    // focus.
    if (showDialogMonto) {
      montoParcialLayout.error = dialogMontoTextError
      focusTarget = montoParcialField
    }
    if (dialogMontoPorSeleccionar) {
      errorRadioText.text = dialogMontoTextError
    }
    if (focusTarget != null) {
      AppUtils.focusAndShowKeyboard(focusTarget)
    }

    // The keyboard is hidden when neither field has an error, even if the radio error is still
    // shown.
    if (!showDialogMonto && !showDialogDescripcion) {
      AppUtils.hideKeyboard(fragment.V())
    }

    if (!showDialogDescripcion && !showDialogMonto && !dialogMontoPorSeleccionar && amount != null) {
      com.bumptech.glide.d_2.u(
        fragment,
        PagoServicioSimpleTVFragment.REQUEST_KEY,
        a.a_2.g(
          PagoServicioSimpleTVFragment.KEY_MONTO to amount,
          PagoServicioSimpleTVFragment.KEY_DESCRIPCION to montoDescripcion,
        ),
      )
      fragment.e0(false, false)
    }

  }
}
