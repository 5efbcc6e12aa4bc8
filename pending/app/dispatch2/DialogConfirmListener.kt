/*
 * A one-argument callback whose behaviour is fixed by the secondary constructor used to build it.
 * Kind 0 validates the amount picked in the debt-service dialog, shows any error either on the
 * other-amount field or in the general error text, and on success passes the chosen MontoDeuda on
 * under the dialog's REQUEST_KEY. Kind 1 treats its argument as a BackStackEntry, sets both
 * captured flags to true and delegates to entryHandler. The private constructor keeps the captured
 * values in untyped fields, so the slot order each secondary constructor uses must match the casts
 * made in invoke.
 */
package app.dispatch2

import android.util.Log
import android.view.View
import android.widget.RadioGroup
import app.dialog.AppUtils
import app.extensions.parseAmount
import app.navigation.EntryHandler
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.MultiLayoutBinding
import backstack.BackStackEntry
import callbacks.CallbackHandler
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Ref
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import strings.StringUtils
import util.Closeables

/**
 * Callback shared by two call sites; [kind] selects which one and the remaining
 * fields hold the values captured by that call site.
 */
class DialogConfirmListener private constructor(
    val kind: Int,
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val flag: Boolean
) : (Any?) -> Unit {

    /**
     * Builds kind 0; saldoInsuficiente goes into fourth and incluirJsonDigitel into flag.
     */
    constructor(
        binding: MultiLayoutBinding,
        servicio: DeudaServicio,
        dialog: DeudaServicioDialogFragment,
        saldoInsuficiente: SaldoInsuficienteCheck,
        incluirJsonDigitel: Boolean
    ) : this(0, binding, servicio, dialog, saldoInsuficiente, incluirJsonDigitel)

    /**
     * Builds kind 1; entryHandler goes into third and callbackHandler into fourth, which differs
     * from the order of the parameters.
     */
    constructor(
        entryReceived: Ref.BooleanRef,
        entryHandled: Ref.BooleanRef,
        entryHandler: EntryHandler,
        flag: Boolean,
        callbackHandler: CallbackHandler
    ) : this(1, entryReceived, entryHandled, entryHandler, callbackHandler, flag)

    /**
     * Kind 0 ignores value and reads everything from the captured views and servicio.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val binding = first as MultiLayoutBinding
                val servicio = second as DeudaServicio
                val dialog = third as DeudaServicioDialogFragment
                val saldoInsuficiente = fourth as SaldoInsuficienteCheck
                val radioGroup = binding.dialogDeudaServicioMontoRadioGroup as RadioGroup
                val layout = binding.dialogDeudaServicioOtroMontoLayout as CustomTextInputLayout
                val errorText = binding.dialogDeudaServicioMontoError
                val otroMontoField = binding.dialogDeudaServicioOtroMontoField as TextInputEditText
                // RadioGroup reports -1 when no option is checked.
                val checkedId = radioGroup.checkedRadioButtonId

                // Any exception, whether thrown by parseAmount or by the unknown-id throw below,
                // is logged and becomes null. For example, checkedId -1 goes through that throw,
                // yields null and is then reported by the no-selection check.
                val valor: BigDecimal? = try {
                    when (checkedId) {
                        ResourceIds.dialogDeudaServicioMontoVencido -> servicio.deudaVencida.monto.valor
                        ResourceIds.dialogDeudaServicioMontoVigente -> servicio.deudaVigente.monto.valor
                        ResourceIds.dialogDeudaServicioMontoTotal -> servicio.deudaTotal.monto.valor
                        ResourceIds.dialogDeudaServicioMontoOtro -> parseAmount(otroMontoField.text.toString())
                        else -> throw IllegalArgumentException("ID de RadioGroup inv\u00e1lido")
                    }
                } catch (e: Exception) {
                    Log.w(
                        "r",
                        "Monto inv\u00e1lido. checkedId: " + checkedId + ". otroMonto: " + otroMontoField.text,
                        e
                    )
                    null
                }

                // Errors of the "otro monto" field go to its layout; the rest to the general error text
                var mensajeGeneral = ""
                var mensajeCampo = ""
                var errorCampo = false
                var errorGeneral = false
                // Order of checks: no selection; then for Otro a blank field, a positive amount
                // checked against the balance, or a format error; then for fixed options a null or
                // non-positive amount, then the balance check.
                if (checkedId == -1) {
                    mensajeGeneral = dialog.getString(StringResources.dialog_deuda_servicio_radio_monto_error_no_seleccionado)
                    errorGeneral = true
                } else if (checkedId == ResourceIds.dialogDeudaServicioMontoOtro) {
                    if (StringUtils.isBlank(otroMontoField.text.toString())) {
                        mensajeCampo = dialog.getString(StringResources.dialog_deuda_servicio_edittext_otro_monto_error_vacio)
                        errorCampo = true
                    } else if (valor != null && valor > BigDecimal.ZERO) {
                        // saldoInsuficiente is called with the parsed amount, and a true result
                        // marks the field with the insufficient-balance message.
                        if (saldoInsuficiente.invoke(valor) as Boolean) {
                            mensajeCampo = dialog.getString(StringResources.dialog_deuda_servicio_monto_general_error_saldo_insuficiente)
                            errorCampo = true
                        }
                    } else {
                        mensajeCampo = dialog.getString(StringResources.dialog_deuda_servicio_monto_general_error_formato)
                        errorCampo = true
                    }
                } else if (valor == null || valor <= BigDecimal.ZERO) {
                    mensajeGeneral = dialog.getString(StringResources.dialog_deuda_servicio_monto_general_error_formato)
                    errorGeneral = true
                } else if (saldoInsuficiente.invoke(valor) as Boolean) {
                    mensajeGeneral = dialog.getString(StringResources.dialog_deuda_servicio_monto_general_error_saldo_insuficiente)
                    errorGeneral = true
                }

                // Visibility and field error state are reset on every call, so errors from a
                // previous press disappear once fixed.
                errorText.visibility = if (errorGeneral) View.VISIBLE else View.GONE
                layout.isErrorEnabled = errorCampo
                if (errorCampo) {
                    layout.error = mensajeCampo
                }
                if (errorGeneral) {
                    errorText.text = mensajeGeneral
                }
                // A field error moves focus to the other-amount field; otherwise the keyboard is
                // hidden using the view returned by dialog.V().
                if (errorCampo) {
                    AppUtils.focusField(otroMontoField)
                } else {
                    AppUtils.hideKeyboard(dialog.V())
                }

                // A result is sent only when neither the field nor the general check failed.
                if (!errorCampo && !errorGeneral) {
                    val montoDeuda = when (checkedId) {
                        ResourceIds.dialogDeudaServicioMontoVencido -> servicio.deudaVencida
                        ResourceIds.dialogDeudaServicioMontoVigente -> servicio.deudaVigente
                        ResourceIds.dialogDeudaServicioMontoTotal -> servicio.deudaTotal
                        ResourceIds.dialogDeudaServicioMontoOtro -> {
                            // The field is parsed again here; the checks above have already shown
                            // that it yields a positive amount.
                            val monto = Monto.fromValor(parseAmount(otroMontoField.text.toString()))
                            DeudaServicio.MontoDeuda(monto, "P", "")
                        }

                        else -> throw IllegalStateException("ID de RadioGroup inv\u00e1lido")
                    }
                    // The Digitel JSON is included only when flag, taken from incluirJsonDigitel,
                    // is true; otherwise null is stored under that key.
                    com.bumptech.glide.d_2.u(
                        dialog,
                        DeudaServicioDialogFragment.REQUEST_KEY,
                        Closeables.bundleOf(
                            DeudaServicioDialogFragment.KEY_MONTO_DEUDA to montoDeuda,
                            DeudaServicioDialogFragment.KEY_JSON_DEUDA_DIGITEL to
                                if (flag) servicio.jsonDeudaDigitel else null
                        )
                    )
                    // Called only after the result has been passed on.
                    dialog.e0(false, false)
                }
            }

            else -> {
                // Kind 1 restores its captured values from the same slots the second constructor
                // filled.
                val entryReceived = first as Ref.BooleanRef
                val entryHandled = second as Ref.BooleanRef
                val entryHandler = third as EntryHandler
                val callbackHandler = fourth as CallbackHandler
                val entry = value as BackStackEntry
                // Both flags are set before handleEntry runs, so the callers holding these refs
                // see them as true once this returns.
                entryReceived.element = true
                entryHandled.element = true
                entryHandler.handleEntry(entry, flag, callbackHandler)
            }
        }
    }
}
