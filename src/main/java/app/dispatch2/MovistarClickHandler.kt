/*
 * Turns a click on a Movistar service payment screen into either a directory load or a validated
 * payment request, depending on the step the handler was built with. Step 0 needs only a selected
 * service type; any other step reads every form field from the fragment's binding, works out an
 * error flag and message per field, shows them, and moves focus. Only when every flag is clear
 * does it hand an action to the main view model's ejecutarComandoSinAccion: prepaid types submit
 * the picked amount, postpaid types query the debt for the entered digits. Captured Ref holders
 * let the amount-check lambda report its result back to the caller.
 */
package app.dispatch2

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import kotlin.jvm.internal.Ref
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment

/**
 * Implements Function1<View, Unit>, so an instance can be passed wherever a click lambda is
 * expected. The fragment supplies the views, view models and resources. The user is forwarded to
 * the bribeRaViewModel calls. The step chooses the branch.
 */
class MovistarClickHandler(
    val fragment: PagoServicioMovistarFragment,
    val user: Usuario,
    val step: Int
) : Function1<View, Unit> {

    /**
     * Reads the form state again on every click and keeps nothing between calls, so repeated
     * clicks each run the full checks.
     */
    override fun invoke(view: View) {
        when (step) {
            0 -> {
                // Root focus is requested before the selection is read, so any field that is being
                // edited gives up focus first.
                fragment.binding.root.requestFocus()
                val tipoMov = fragment.getSelectedTipo()
                if (tipoMov != null) {
                    val viewModel: BancaMovilActivityViewModel = fragment.mainViewModel
                    val activity = fragment.requireActivity()
                    val tipoServicio = TipoServicio.BANCA_MOVIL_NACIONAL
                    // The directory load is wrapped as an action and given to
                    // ejecutarComandoSinAccion under BANCA_MOVIL_NACIONAL with the "LDIR" command,
                    // so it runs through that gate and is not called directly here.
                    val action = { fragment.bribeRaViewModel.cargarDirectorio(user, tipoMov.tipoServicio); Unit }
                    viewModel.ejecutarComandoSinAccion(
                        tipoServicio,
                        "LDIR",
                        activity,
                        action
                    )
                } else {
                    // Without a selected type nothing is dispatched and only a toast is shown. It
                    // uses the same "service not selected" string as the validation branch.
                    val activity = fragment.requireActivity()
                    val message = fragment.getString(
                        R.string.pago_servicio_movistar_servicio_error_no_seleccionado
                    )
                    AppUtils.showToast(activity, message)
                }
            }

            else -> {
                // Ref holders stand in for a var and a Boolean that the planPrefixCheck lambda
                // must change. The error text starts as "" and the flag starts as false, so both
                // stay clear unless the amount check fails.
                val operadorError = Ref.ObjectRef<String>()
                operadorError.element = ""
                val operadorHasError = Ref.BooleanRef()
                val spinnnerIsEmpty = fragment.binding.cuentaOrigenSpinner.hasNoSelection()
                val cuentaErrorMsg =
                    if (spinnnerIsEmpty) {
                        fragment.getString(R.string.pago_servicio_movistar_spinner_cuenta_origen_error_no_seleccionada)
                    } else {
                        ""
                    }
                // The account error flag is just the "spinner empty" result. Its message is
                // non-empty only when this flag is true.
                val cuentaHasError = spinnnerIsEmpty

                val checkedPlanRadioButtonId =
                    fragment.binding.planRadioGroup.getCheckedRadioButtonId()
                // RadioGroup returns -1 when no button is checked, so -1 marks a missing plan
                // choice.
                val planNotSelected = checkedPlanRadioButtonId == -1
                val planErrorMsg =
                    if (planNotSelected) {
                        fragment.getString(R.string.pago_servicio_movistar_radio_plan_error_no_seleccionado)
                    } else {
                        ""
                    }
                // This flag is kept as 1 or 0 instead of a Boolean. Every later check compares it
                // with 0.
                val planHasError = if (planNotSelected) 1 else 0

                val servicioIsEmpty =
                    fragment.binding.servicioSpinner.hasNoSelection()

                val servicioErrorMsg =
                    if (servicioIsEmpty) {
                        fragment.getString(R.string.pago_servicio_movistar_servicio_error_no_seleccionado)
                    } else {
                        ""
                    }

                val servicioHasError = servicioIsEmpty
                // An empty service spinner leaves the type null, and that skips the type-specific
                // number rules and the type-based amount rule further down.
                val tipoMovistar =
                    if (servicioIsEmpty) {
                        null
                    } else {
                        fragment.getSelectedTipo()
                    }

                // Keeps only the digit characters of the number field and drops every separator.
                // For example, "0414-123 4567" becomes "04141234567". An input with no digits
                // gives "".
                val numeroSb = StringBuilder()
                val phoneStr = fragment.binding.numeroField.text.toString()
                val phoneStrLen = phoneStr.length
                var i = 0
                while (true) {
                    if (i >= phoneStrLen) {
                        break
                    } else {
                        val d = phoneStr[i]
                        if (Character.isDigit(d)) {
                            var d2 = d
                            numeroSb.append(d2)
                        }
                        i++
                    }
                }
                val phoneDigits = numeroSb.toString()

                var numeroHasError: Boolean
                val numeroErrorMsg2: String
                // Blank covers both an empty field and a field with no digits, since non-digits
                // were already removed. This check runs before any type rule, so a blank number
                // always gets the "empty" message when a type is set.
                if (phoneDigits.isBlank()) {
                    numeroHasError = true
                    numeroErrorMsg2 = fragment.getString(
                        R.string.pago_servicio_movistar_edittext_numero_error_vacio
                    )
                } else {
                    var errorMsg: String = ""
                    numeroHasError = false
                    // With no selected type, the number passes here with an empty message, as long
                    // as it is not blank.
                    numeroErrorMsg2 = if (tipoMovistar != null) {
                        when (tipoMovistar) {
                            PagoServicio.TipoMovistar.MOVIL_PREPAGO -> {
                                // The mobile rule has two stages. First the digit count must equal
                                // celular_len. Then the first codigo_area_len digits must appear
                                // in the lista_codigos_celular_movistar array. A wrong length
                                // reports the expected length, and an unknown prefix reports
                                // "invalid".
                                val length = fragment.resources.getInteger(R.integer.celular_len)
                                if (phoneDigits.length == length) {
                                    val codArea =
                                        phoneDigits.take(
                                            fragment.resources.getInteger(R.integer.codigo_area_len)
                                        )
                                    val codigosMovistar =
                                        fragment.resources.getStringArray(R.array.lista_codigos_celular_movistar)
                                    if (!codigosMovistar.contains(codArea)) {
                                        numeroHasError = true
                                        errorMsg =
                                            fragment.getString(R.string.pago_servicio_movistar_edittext_numero_error_invalido)
                                    }
                                } else {
                                    numeroHasError = true
                                    errorMsg =
                                        fragment.getString(
                                            R.string.pago_servicio_movistar_edittext_numero_error_longitud,
                                            length
                                        )
                                }

                                errorMsg
                            }

                            // The landline uses the same celular_len count as mobile. Instead of
                            // an area-code list, it needs a literal "02" prefix, and startsWith
                            // with ignoreCase false matches it exactly.
                            PagoServicio.TipoMovistar.FIJO_PREPAGO -> {
                                val length =
                                    fragment.resources.getInteger(R.integer.celular_len)
                                if (phoneDigits.length == length) {
                                    val firstCharCheckFijo =
                                        phoneDigits.startsWith("02", false)
                                    if (!firstCharCheckFijo) {
                                        numeroHasError = true
                                        errorMsg =
                                            fragment.getString(R.string.pago_servicio_movistar_edittext_numero_error_invalido)
                                    }
                                } else {
                                    numeroHasError = true
                                    errorMsg =
                                        fragment.getString(
                                            R.string.pago_servicio_movistar_edittext_numero_error_longitud,
                                            length
                                        )
                                }

                                errorMsg
                            }

                            // The TV rule sets only a minimum length, minimo_movistar_tv_len, with
                            // no upper bound and no prefix check. Shorter input reports that
                            // minimum in the message.
                            PagoServicio.TipoMovistar.TV_PREPAGO -> {
                                val min =
                                    fragment.resources.getInteger(R.integer.minimo_movistar_tv_len)
                                if (phoneDigits.length < min) {
                                    numeroHasError = true
                                    errorMsg =
                                        fragment.getString(
                                            R.string.pago_servicio_movistar_edittext_numero_error_longitud_minima,
                                            min
                                        )
                                }

                                errorMsg
                            }

                            // All three postpaid types share one contract rule: the exact length
                            // contrato_movistar_len plus two trailing check digits.
                            PagoServicio.TipoMovistar.MOVIL_POSTPAGO, PagoServicio.TipoMovistar.FIJO_POSTPAGO, PagoServicio.TipoMovistar.TV_POSTPAGO -> {
                                val contratoLength =
                                    fragment.resources.getInteger(R.integer.contrato_movistar_len)
                                if (phoneDigits.length == contratoLength) {
                                    // The last two digits of the contract are check digits of the rest
                                    val prefix =
                                        phoneDigits.dropLast(2)
                                    // digit2 is computed over the prefix with digit1 appended, so
                                    // the second digit depends on the first. For example, with
                                    // "12345678" the prefix is "123456", and the number passes
                                    // only if computeCheckDigit("123456") gives 7 and
                                    // computeCheckDigit on "1234567" gives 8.
                                    val digit1 =
                                        PagoServicioMovistarFragment.computeCheckDigit(prefix)
                                    val digit2 =
                                        PagoServicioMovistarFragment.computeCheckDigit(prefix + digit1)
                                    val expectedPostfix =
                                        "" + digit1 + digit2
                                    val postfix =
                                        phoneDigits.takeLast(2)
                                    // Any mismatch in the last two characters marks the number
                                    // invalid. A wrong length is reported separately, with the
                                    // expected length.
                                    if (postfix != expectedPostfix) {
                                        numeroHasError = true
                                        errorMsg =
                                            fragment.getString(R.string.pago_servicio_movistar_edittext_numero_error_invalido)
                                    }
                                } else {
                                    numeroHasError = true
                                    errorMsg =
                                        fragment.getString(
                                            R.string.pago_servicio_movistar_edittext_numero_error_longitud,
                                            contratoLength
                                        )
                                }

                                errorMsg
                            }
                        }
                    } else {
                        // This is the unchanged initial value, so a missing type gives an empty
                        // message.
                        errorMsg
                    }
                }

                // The recharge amount (PagoActionDispatcher case 3): one picked, within the balance.
                val planPrefixCheck = {
                    if (fragment.binding.montoSpinner.hasNoSelection()) {
                        // No amount picked is reported on the amount spinner, and the balance
                        // comparison is skipped.
                        operadorError.element = fragment.getString(R.string.pago_servicio_movistar_spinner_monto_error_no_seleccionado)
                        operadorHasError.element = true
                    } else {
                        val montoSeleccionado = fragment.binding.montoSpinner.requireItem<net.gardaro.samfpagomovil.comun.model.Monto>().valor
                        val cuentaSeleccionada = fragment.binding.cuentaOrigenSpinner.peekItem<CuentaBancaria>()
                        // The balance is compared only when an account is picked. With no account,
                        // an amount larger than any balance still passes here, and only the
                        // account error blocks submission.
                        if (cuentaSeleccionada != null && montoSeleccionado > cuentaSeleccionada.getSaldoDisponible().valor) {
                            operadorError.element = fragment.getString(R.string.pago_servicio_movistar_spinner_monto_error_saldo_insuficiente)
                            operadorHasError.element = true
                        }
                    }
                }

                // Holding the check as a Function0 lets either branch below run it with the same
                // captured Ref state.
                val checkOperator: Function0<Unit> =
                    planPrefixCheck
                // Only the prepaid types get the amount check. Postpaid types leave
                // operadorHasError false.
                if (tipoMovistar != null) {
                    when (tipoMovistar) {
                        PagoServicio.TipoMovistar.MOVIL_PREPAGO, PagoServicio.TipoMovistar.FIJO_PREPAGO, PagoServicio.TipoMovistar.TV_PREPAGO -> {
                            checkOperator.invoke()
                        }

                        PagoServicio.TipoMovistar.MOVIL_POSTPAGO, PagoServicio.TipoMovistar.FIJO_POSTPAGO, PagoServicio.TipoMovistar.TV_POSTPAGO -> {
                        }
                    }
                } else {
                    // With no type selected, the prepaid radio button alone decides whether the
                    // amount check runs.
                    val checkPlanRadio =
                        fragment.binding
                            .planRadioGroup
                            .getCheckedRadioButtonId() == R.id.pagoServicioMovistarPlanPrepago
                    if (checkPlanRadio) {
                        checkOperator.invoke()
                    }
                }

                val descripcionText =
                    fragment.binding.descripcionField.text.toString()
                val descripcionIsEmpty =
                    descripcionText.isBlank()
                val descripcionErrorMsg: String
                val descripcionHasError: Boolean
                // The description must be non-blank and must match AppUtils.NAME_PATTERN in full.
                // The empty and invalid-character cases use different messages.
                if (descripcionIsEmpty) {
                    descripcionErrorMsg =
                        fragment.getString(R.string.pago_servicio_movistar_edittext_descripcion_error_vacio)
                    descripcionHasError = true
                } else {
                    val namePattern =
                        AppUtils.NAME_PATTERN
                    val matches = namePattern.matches(descripcionText)
                    if (!matches) {
                        descripcionErrorMsg =
                            fragment.getString(R.string.pago_servicio_movistar_edittext_descripcion_error_caracteres_invalidos)
                        descripcionHasError = true
                    } else {
                        descripcionErrorMsg = ""
                        descripcionHasError = false
                    }
                }

                val uuarioActual =
                    fragment.mainViewModel.usuarioActual()
                // For a guest user, any number error is cleared here. The number field is then not
                // flagged and does not block submission.
                if ((numeroHasError) && (!uuarioActual.isInvitado)) {
                    numeroHasError = true
                } else {
                    numeroHasError = false
                }

                // Every error state is set first, on or off, so errors from an earlier click are
                // cleared when a field is now valid. The error text is set only for the fields
                // that fail.
                fragment.binding.cuentaOrigenSpinner.setErrorEnabled(cuentaHasError)
                fragment.binding.textViewErrorPlanRadio.setVisibility(
                    if (planHasError != 0) View.VISIBLE else View.GONE
                )
                fragment.binding.servicioSpinner.setErrorEnabled(servicioHasError)
                fragment.binding.numeroLayout.setErrorEnabled(numeroHasError)
                fragment.binding.montoSpinner.setErrorEnabled(operadorHasError.element)
                fragment.binding.descripcionLayout.setErrorEnabled(descripcionHasError)

                // The description is checked before the number, so when both fail the number
                // field's assignment wins and it gets the focus and keyboard.
                var focusView: TextInputEditText? = null
                if (descripcionHasError) {
                    fragment.binding.descripcionLayout.setError(descripcionErrorMsg)
                    focusView = fragment.binding.descripcionField
                }

                if (operadorHasError.element) {
                    fragment.binding.montoSpinner.setError(operadorError.element)
                }

                if (numeroHasError) {
                    fragment.binding.numeroLayout.setError(numeroErrorMsg2)
                    focusView = fragment.binding.numeroField
                }

                if (servicioHasError) {
                    fragment.binding.servicioSpinner.setError(servicioErrorMsg)
                }

                if (planHasError != 0) {
                    fragment.binding.textViewErrorPlanRadio.setText(planErrorMsg)
                }

                if (cuentaHasError) {
                    fragment.binding.cuentaOrigenSpinner.setError(cuentaErrorMsg)
                }

                // Focus and keyboard go only to a failed text field. Spinner and radio errors
                // never move focus.
                if (focusView != null) {
                    AppUtils.focusAndShowKeyboard(focusView)
                }

                val needsInvitado = uuarioActual.isInvitado
                val invitado: Int
                // A guest must have a beneficiary in bribeRaViewModel. If it is missing, a warning
                // dialog tagged with the fragment's TAG is shown, and invitado is set to 1 to
                // block submission.
                if ((needsInvitado) && (fragment.bribeRaViewModel.beneficiario.value == null)) {
                    val activity = fragment.requireActivity()

                    val message =
                        fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado)
                    val prefix = PagoServicioMovistarFragment.TAG
                    DialogHelper.showWarning(
                        activity,
                        prefix + ":MOVISTAR_beneficiario_no_seleccionado",
                        message
                    )

                    invitado = 1
                } else {
                    invitado = 0
                }

                // When neither text field failed, focus returns to the root so no field keeps it.
                if (numeroHasError == false && descripcionHasError == false) {
                    fragment.binding.root.requestFocus()
                }

                // Submission needs all seven checks clear, including the guest beneficiary flag.
                // Any single failure stops here after the errors have been shown.
                if (cuentaHasError == false && planHasError == 0 && servicioHasError == false && numeroHasError == false && operadorHasError.element == false && descripcionHasError == false && invitado == 0) {
                    fragment.binding.root.requestFocus()
                    // The type is read again from the fragment, not from tipoMovistar. Both
                    // prepaid and postpaid paths send the type's own tipoServicio.metodo as the
                    // command.
                    val tipoSeleccionado =
                        fragment.getSelectedTipo()
                    when (tipoSeleccionado) {
                        PagoServicio.TipoMovistar.MOVIL_PREPAGO, PagoServicio.TipoMovistar.FIJO_PREPAGO, PagoServicio.TipoMovistar.TV_PREPAGO -> {
                            val viewModel =
                                fragment.mainViewModel
                            val activity =
                                fragment.requireActivity()
                            val serviceType =
                                TipoServicio.BANCA_MOVIL_NACIONAL
                            // Prepaid types continue with SwitchAction. Postpaid types continue
                            // with MovistarPaymentLambda. Both send the selected type's own
                            // method.
                            // The recharge goes to confirmation with the amount picked from the list.
                            val action =
                                { fragment.submitPayment(fragment.binding.montoSpinner.requireItem()) }
                            // The amount is read from montoSpinner inside the action itself, so it
                            // is taken when ejecutarComandoSinAccion runs the action.
                            viewModel.ejecutarComandoSinAccion(
                                serviceType,
                                tipoSeleccionado.tipoServicio.metodo,
                                activity,
                                action
                            )
                        }

                        PagoServicio.TipoMovistar.MOVIL_POSTPAGO, PagoServicio.TipoMovistar.FIJO_POSTPAGO, PagoServicio.TipoMovistar.TV_POSTPAGO -> {
                            val viewModel1 =
                                fragment.mainViewModel
                            val activity2 =
                                fragment.requireActivity()
                            val tipoServicio2 =
                                TipoServicio.BANCA_MOVIL_NACIONAL
                            val action2 =
                                { fragment.bribeRaViewModel.consultarDeuda(user, phoneDigits, tipoSeleccionado.tipoServicio) }
                            // The debt query uses phoneDigits, the digit-only form of the number,
                            // not the raw field text.
                            viewModel1.ejecutarComandoSinAccion(
                                tipoServicio2,
                                tipoSeleccionado.tipoServicio.metodo,
                                activity2,
                                action2
                            )
                        }

                        else -> {
                            // The else branch also covers a null type, and shows a fixed Spanish
                            // text naming the type instead of a string resource.
                            AppUtils.showToast(
                                fragment.requireActivity(),
                                "Acción de Continuar no definida para $tipoSeleccionado"
                            )
                        }
                    }
                }
            }
        }
    }
}
