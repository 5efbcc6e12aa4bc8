/*
 * Runs one of six callback bodies, chosen by caseIndex, for the same-holder card payment screen,
 * and each casts its argument to the type it expects, so a wrong type fails with
 * ClassCastException. Case 1 validates the form on a view click, marks faulty fields and moves
 * focus, and only when every check passes builds a PagoTarjeta and navigates to confirmation. Case
 * 3 hands errors to the activity with a case 0 callback, which logs, shows a dialog and resets the
 * card dropdown. The rest bind a loaded credit card, toggle the custom amount field and lock the
 * card dropdown.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.clearText
import net.gardaro.samfpagomovil.comun.model.Banco
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment.Companion.TAG
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import app.resources2.ResourceIds
import app.resources2.StringResources

class PagoTarjetaTitularMismoCallback(
    val fragment: PagoTarjetaTitularMismoFragment,
    val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        val fragment = fragment
        when (caseIndex) {
            0 -> {
                val it = arg as SAMFException
                // Logs with the stack trace, shows the error dialog keyed by TAG plus
                // ':error_detalles_tdc', then moves the card dropdown back to its first entry.
                Log.e(TAG, it.toString(), it)
                DialogHelper.showSamfError(fragment.requireActivity(), "$TAG:error_detalles_tdc", it)
                fragment.binding.paymentCardDropdown.setSelectedPosition(0)
            }

            1 -> {
                // The cast only checks the argument; the clicked view is not used afterwards.
                arg as View

                // Each check below assigns a flag and a message in every branch, so these vals are
                // set exactly once; an empty message means no error.
                val hayErrorCuenta: Boolean
                val errorCuenta: String

                val cuentaOrigenSpinner = fragment.binding.sourceAccountDropdown
                if (cuentaOrigenSpinner.hasNoSelection()) {
                    hayErrorCuenta = true
                    errorCuenta = fragment.getString(StringResources.pago_tarjeta_titular_mismo_spinner_cuenta_origen_error_no_seleccionada)
                } else {
                    hayErrorCuenta = false
                    errorCuenta = ""
                }

                val hayErrorTarjeta: Boolean
                val errorTarjeta: String
                val paymentCardDropdown = fragment.binding.paymentCardDropdown
                if (paymentCardDropdown.hasNoSelection()) {
                    hayErrorTarjeta = true
                    errorTarjeta = fragment.getString(StringResources.pago_tarjeta_titular_mismo_spinner_tarjeta_pagar_error_no_seleccionada)
                } else {
                    hayErrorTarjeta = false
                    errorTarjeta = ""
                }

                // RadioGroup reports -1 when no radio is checked.
                val montoTarjetaCheckedId = fragment.binding.amountRadioGroup.checkedRadioButtonId
                // Any exception while reading the amount becomes null and is logged with the
                // checked id and the typed text, so the checks below report a format error instead
                // of crashing.
                val montoAPagar: BigDecimal? = try {
                    fragment.obtenerMontoAPagar()
                } catch (ex: Exception) {
                    Log.w(
                        TAG,
                        "Monto inválido. checkedId: $montoTarjetaCheckedId. otroMonto: ${fragment.binding.otherAmountField.text}",
                        ex
                    )
                    null
                }

                val hayErrorMonto: Boolean
                val hayErrorOtroMonto: Boolean
                val errorMonto: String
                val errorOtroMonto: String

                // Amount errors go to one of two places: the custom-amount layout when the 'other'
                // radio is checked, or the shared errorAmountText for preset radios and for no
                // radio at all. Checks run in order (empty, then null or not above zero, then
                // above the available balance), and the first that fails sets the message, so an
                // amount of 0 gets the format error even if it would also exceed the balance.
                if (montoTarjetaCheckedId != -1) { //Radio button seleccionado
                    if (montoTarjetaCheckedId == ResourceIds.pagoTarjetaTitularMismoMontoOtro) { //Radio de otro monto
                        // Only the custom amount can be blank, and its emptiness is tested on the
                        // raw text before the parsed value is looked at.
                        if (fragment.binding.otherAmountField.text.toString().isBlank()) {
                            hayErrorOtroMonto = true
                            hayErrorMonto = false
                            errorOtroMonto =
                                fragment.getString(StringResources.pago_tarjeta_titular_mismo_edittext_otro_monto_error_vacio)
                            errorMonto = ""
                        } else if (montoAPagar == null || montoAPagar <= BigDecimal.ZERO) {
                            hayErrorOtroMonto = true
                            hayErrorMonto = false
                            errorOtroMonto = fragment.getString(StringResources.pago_tarjeta_titular_mismo_monto_general_error_formato)
                            errorMonto = ""
                        } else if (fragment.exceedsAvailableBalance(montoAPagar)) {
                            hayErrorOtroMonto = true
                            hayErrorMonto = false
                            errorOtroMonto = fragment.getString(StringResources.pago_tarjeta_titular_mismo_monto_general_error_saldo_insuficiente)
                            errorMonto = ""
                        } else {
                            hayErrorOtroMonto = false
                            hayErrorMonto = false
                            errorOtroMonto = ""
                            errorMonto = ""
                        }
                    } else { //No seleccionado el radio de otro monto
                        // For the preset amount radios, the error goes to the shared
                        // errorAmountText and not to the custom-amount layout.
                        if (montoAPagar == null || montoAPagar <= BigDecimal.ZERO) {
                            hayErrorMonto = true
                            hayErrorOtroMonto = false
                            errorMonto = fragment.getString(StringResources.pago_tarjeta_titular_mismo_monto_general_error_formato)
                            errorOtroMonto = ""
                        } else if (fragment.exceedsAvailableBalance(montoAPagar)) {
                            hayErrorMonto = true
                            hayErrorOtroMonto = false
                            errorMonto = fragment.getString(StringResources.pago_tarjeta_titular_mismo_monto_general_error_saldo_insuficiente)
                            errorOtroMonto = ""
                        } else {
                            hayErrorMonto = false
                            hayErrorOtroMonto = false
                            errorMonto = ""
                            errorOtroMonto = ""
                        }
                    }
                } else { //Sin radio button seleccionado
                    // With no radio checked the amount value is not examined; only the selection
                    // error is shown.
                    hayErrorMonto = true
                    hayErrorOtroMonto = false
                    errorMonto = fragment.getString(StringResources.pago_tarjeta_titular_mismo_radio_monto_error_no_seleccionado)
                    errorOtroMonto = ""
                }

                val hayErrorDescripcion: Boolean
                val errorDescripcion: String

                val descripcionTextoActual = fragment.binding.descriptionField.text.toString()

                // A blank description reports the empty error, not the character error; a
                // non-blank one must fully match AppUtils.NAME_PATTERN.
                if (descripcionTextoActual.isBlank()) {
                    hayErrorDescripcion = true
                    errorDescripcion =
                        fragment.getString(StringResources.pago_tarjeta_titular_mismo_edittext_descripcion_error_vacio)
                } else if (AppUtils.NAME_PATTERN.matches(descripcionTextoActual).not()) {
                    hayErrorDescripcion = true
                    errorDescripcion =
                        fragment.getString(StringResources.pago_tarjeta_titular_mismo_edittext_descripcion_error_caracteres_invalidos)
                } else {
                    hayErrorDescripcion = false
                    errorDescripcion = ""
                }

                // Every indicator is set from its flag, so error states left from an earlier
                // attempt are switched off once the field passes.
                with(fragment.binding) {
                    sourceAccountDropdown.setErrorEnabled(hayErrorCuenta)
                    paymentCardDropdown.setErrorEnabled(hayErrorTarjeta)
                    errorAmountText.visibility = if (hayErrorMonto) View.VISIBLE else View.GONE
                    otherAmountLayout.setErrorEnabled(hayErrorOtroMonto)
                    descriptionLayout.setErrorEnabled(hayErrorDescripcion)
                }

                // Focus target: the description first, overwritten by the custom amount if it also
                // fails, so with both wrong the keyboard opens on the custom amount. Dropdown and
                // preset-amount errors never pick a target.
                var primerCampoConError: TextInputEditText? =
                    if (hayErrorDescripcion) {
                        fragment.binding.descriptionLayout.error = errorDescripcion
                        fragment.binding.descriptionField
                    } else { //no hay error descripción
                        null
                    }
                if (hayErrorOtroMonto) {
                    fragment.binding.otherAmountLayout.error = errorOtroMonto
                    primerCampoConError = fragment.binding.otherAmountField
                }
                if (hayErrorMonto) {
                    fragment.binding.errorAmountText.text = errorMonto
                }
                if (hayErrorTarjeta) {
                    fragment.binding.paymentCardDropdown.setError(errorTarjeta)
                }
                if (hayErrorCuenta) {
                    fragment.binding.sourceAccountDropdown.setError(errorCuenta)
                }

                // This and the layout focus below are exclusive: a target exists exactly when one
                // of the two text fields failed.
                if (primerCampoConError != null) {
                    AppUtils.focusAndShowKeyboard(primerCampoConError)
                }

                // When neither text field has an error, focus moves to layout.
                if (!hayErrorOtroMonto && !hayErrorDescripcion) {
                    fragment.binding.layout.requestFocus()
                }

                // okForm is true when any check failed, so the payment below is built only when it
                // is false.
                val okForm =
                    hayErrorCuenta || hayErrorTarjeta || hayErrorOtroMonto || hayErrorMonto || hayErrorDescripcion

                if (!okForm) {
                    fragment.binding.layout.requestFocus()

                    // Items are read as Any and checked by hand: a source item that is not a
                    // CuentaBancaria, or a card item that is not a Tarjeta, throws
                    // IllegalArgumentException, and after each check the value is smart-cast to
                    // that type.
                    val itemCuentaOrigen = fragment.binding.sourceAccountDropdown.requireItem<Any>()
                    if (itemCuentaOrigen !is CuentaBancaria) {
                        throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    }
                    val cuentaOrigen = itemCuentaOrigen

                    val itemTarjeta = fragment.binding.paymentCardDropdown.requireItem<Any>()
                    if (itemTarjeta !is Tarjeta) {
                        throw IllegalArgumentException("Tipo de dato incompatible: Tarjeta")
                    }
                    val tarjetaPagar = itemTarjeta

                    // The beneficiary name and identification are the current user's own. The
                    // amount is read again through obtenerMontoAPagar rather than reusing
                    // montoAPagar; reaching here means the first call returned a value above zero,
                    // since a null or non-positive amount fails validation.
                    val datosPagoTarjeta = PagoTarjeta(
                        cuentaOrigen = cuentaOrigen,
                        tarjetaPagar = tarjetaPagar,
                        // The card is of this bank: its code and name, open for every method.
                        banco = Banco.BancoOperacionInmediata(fragment.getString(StringResources.codigo_banco), fragment.getString(StringResources.nombre_banco), true, true),
                        nombreBeneficiario = fragment.bancaViewModel.usuarioActual().nombreCompleto,
                        identificacion = fragment.bancaViewModel.usuarioActual().identificacion,
                        monto = Monto.ofBolivares(fragment.obtenerMontoAPagar()),
                        descripcion = fragment.binding.descriptionField.text.toString(),
                        tipoPagoTarjeta = PagoTarjeta.Tipo.TITULAR_BANESCO,
                        isBeneficiarioAfiliado = true
                    )
                    Log.v(TAG, "datosPagoTarjeta: $datosPagoTarjeta")

                    // The title passed along is the string resource id, not the resolved text.
                    fragment.findNavController().navigate(
                        ActionConfirmarPagoTarjetaTitularMismo(
                            datosPagoTarjeta,
                            StringResources.confirmar_pago_tarjeta_fragment_titulo
                        )
                    )
                }
            }

            2 -> {
                // Only the second element of the pair is used, and it must be a TarjetaDeCredito.
                val td2 = arg as Pair<*, *>
                fragment.bindCreditCard(td2.second as TarjetaDeCredito)
            }

            3 -> {
                val it = arg as SAMFException
                // A new case 0 instance on the same fragment serves as the follow-up handler.
                fragment.mainActivity.manejarError(it, PagoTarjetaTitularMismoCallback(fragment, 0))
            }

            4 -> {
                // A null value returns without touching the form. true shows and enables the
                // custom amount layout; false hides and disables it and clears its text. Its error
                // is turned off in both cases.
                val it = arg as Boolean? ?: return
                with(fragment.binding.otherAmountLayout) {
                    setErrorEnabled(false)
                    setEnabled(it)
                    visibility = if (it) View.VISIBLE else View.GONE
                }
                if (!it) fragment.binding.otherAmountField.clearText()
            }

            else /* 5 */ -> {
                // A null card returns. The dropdown is cleared of errors and disabled only when it
                // already holds this card; an unknown card leaves it untouched.
                val it = arg as Tarjeta? ?: return
                if (fragment.binding.paymentCardDropdown.containsObject(it)) {
                    fragment.binding.paymentCardDropdown.setErrorEnabled(false)
                    fragment.binding.paymentCardDropdown.setEnabled(false)
                }
            }
        }
    }
}
