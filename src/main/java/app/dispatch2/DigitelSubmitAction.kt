/*
 * Handles clicks on the Digitel payment screen, taking one of two flows according to the mode
 * fixed at construction. Mode 0 needs a selected Digitel type: it runs the LDIR command, whose
 * action loads the directory for that type, and otherwise only shows a toast. Any other mode
 * validates every form field, marks each failing one with its message and focuses one of them.
 * Only if nothing failed does it run a pair of commands for the chosen type, then either launch
 * the prepaid payment or query the postpaid debt. All input is read from the fragment's binding at
 * click time.
 */
package app.dispatch2

import android.content.Context
import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.bribera.PagoServicioLaunchBlock
import app.resources2.DimenIds
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Click action of the Digitel payment screen.
 * Mode 0 runs the "LDIR" command; any other mode validates the form and starts the payment.
 */
class DigitelSubmitAction(
    @JvmField val paymentFragment: PagoServicioDigitelFragment,
    @JvmField val user: net.gardaro.samfpagomovil.comun.model.Usuario,
    @JvmField val mode: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        // mode never changes after construction, so a given instance always takes the same branch.
        when (mode) {
            0 -> {
                // Focus moves to the root layout before the command runs, which takes it off any
                // text field.
                paymentFragment.binding.layout.requestFocus()
                // The selected type is captured as it, so the directory load uses the type that
                // was selected at click time.
                paymentFragment.tipoDigitel?.let {
                    paymentFragment.activityViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_NACIONAL,
                        "LDIR",
                        paymentFragment.requireActivity(),
                        accion = { paymentFragment.bribeRaViewModel.cargarDirectorio(user, it.tipoServicio); Unit }, // PagoActionDispatcher case 0
                    )
                } ?: run {
                    AppUtils.showToast(
                        paymentFragment.requireContext(),
                        paymentFragment.getString(StringResources.pago_servicio_digitel_radio_tipo_error_no_seleccionado)
                    )
                }
            }

            else -> {
                // The fragment's TAG serves both as the log tag and as the prefix of the warning
                // dialog's tag.
                val TAG = PagoServicioDigitelFragment.TAG

                // Each check below yields a message and an error flag, and an empty message always
                // comes with false. Every check runs even after an earlier one fails, so all bad
                // fields are marked in one click.
                val (msnError1: String, error1: Boolean) =
                    if (paymentFragment.binding.sourceAccountSpinner.hasNoSelection())
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_spinner_cuenta_origen_error_no_seleccionada), true)
                    else
                        Pair("", false)

                // The third component holds the selected type only when a radio button is checked.
                // It stays null otherwise, which also skips the prepaid amount check below.
                val (msnError2: String, error2: Boolean, setTipoDigitel: PagoServicio.TipoDigitel?) =
                    if (paymentFragment.binding.typeRadioGroup.checkedRadioButtonId == -1)
                        Triple(
                            paymentFragment.getString(StringResources.pago_servicio_digitel_radio_tipo_error_no_seleccionado),
                            true,
                            null
                        )
                    else
                        Triple("", false, paymentFragment.tipoDigitel)

                // Only digits are kept, so spaces or dashes typed in the field are ignored. The
                // same cleaned string is the number later sent with the payment or the debt query.
                val texto: String = paymentFragment.binding.numberField.text.toString().filter {
                    it.isDigit()
                }
                // The checks run in order (empty, then too short, then bad prefix), and only the
                // first that fails gives the message. Length is checked only as a minimum, so
                // extra digits pass this step.
                val (textInputError: String, error3: Boolean) =
                    if (texto.isBlank())
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_edittext_numero_error_vacio), true)
                    else if (texto.length < paymentFragment.resources.getInteger(DimenIds.celular_len))
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_edittext_numero_error_longitud, paymentFragment.resources.getInteger(DimenIds.celular_len)), true)
                    else if (!Pattern.compile("(04[12]2)|(02\\d{2})").matcher(
                            texto.take(paymentFragment.resources.getInteger(DimenIds.codigo_area_len))
                        ).matches()
                    )
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_edittext_numero_error_invalido), true)
                    else
                        Pair("", false)

                // The amount is checked only when PREPAGO is selected. Every other case, including
                // no selected type, passes this step.
                val (msnError4: String, error4: Boolean) =
                    if (setTipoDigitel == PagoServicio.TipoDigitel.PREPAGO) {
                        if (paymentFragment.binding.amountSpinner.hasNoSelection())
                            Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_spinner_monto_error_no_seleccionado), true)
                        else {
                            val numero = paymentFragment.binding.amountSpinner.requireItem<Monto>().valor
                            // peekItem can return null. With no source account the balance
                            // comparison is skipped and the amount passes; the first check already
                            // reports the missing account.
                            val paymentAcoutn = paymentFragment.binding.sourceAccountSpinner.peekItem<CuentaBancaria>()
                            if (paymentAcoutn == null) {
                                Pair("", false)
                            } else if (numero <= paymentAcoutn.getSaldoDisponible().valor) {
                                Pair("", false)
                            } else {
                                Log.v(TAG, "Numero: $numero mayor al saldo disponible: ${paymentAcoutn.getSaldoDisponible()}")
                                Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_spinner_monto_error_saldo_insuficiente), true)
                            }
                        }
                    } else
                        Pair("", false)

                val texto2 = paymentFragment.binding.descriptionField.text.toString()
                // The description must be non-blank and must also satisfy AppUtils.NAME_PATTERN. A
                // blank description gets the empty message before the pattern is tried.
                val (msnError5: String, error5: Boolean) =
                    if (texto2.isBlank())
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_edittext_descripcion_error_vacio), true)
                    else if (!AppUtils.NAME_PATTERN.matches(texto2))
                        Pair(paymentFragment.getString(StringResources.pago_servicio_digitel_edittext_descripcion_error_caracteres_invalidos), true)
                    else
                        Pair("", false)

                val isInvitado = paymentFragment.activityViewModel.usuarioActual().isInvitado
                // error6 stands in for error3 everywhere below. For guest users an empty or
                // invalid number therefore neither shows an error nor blocks submission.
                val error6 = error3 && !isInvitado

                // Every field's error state is set from its flag, which also clears errors left
                // over from the previous click.
                paymentFragment.binding.run {
                    sourceAccountSpinner.isErrorEnabled = error1
                    typeErrorText.visibility = if (error2) View.VISIBLE else View.GONE
                    numberLayout.isErrorEnabled = error6
                    amountSpinner.isErrorEnabled = error4
                    descriptionLayout.isErrorEnabled = error5
                }

                // The number field takes focus over the description because it is assigned later.
                // Amount, type and account errors never take focus.
                var focusView: TextInputEditText? = null
                if (error5) {
                    paymentFragment.binding.descriptionLayout.error = msnError5
                    focusView = paymentFragment.binding.descriptionField
                }
                if (error4)
                    paymentFragment.binding.amountSpinner.error = msnError4
                if (error6) {
                    paymentFragment.binding.numberLayout.error = textInputError
                    focusView = paymentFragment.binding.numberField
                }
                if (error2) {
                    paymentFragment.binding.typeErrorText.text = msnError2
                }
                if (error1) {
                    paymentFragment.binding.sourceAccountSpinner.error = msnError1
                }
                if (focusView != null) {
                    AppUtils.focusAndShowKeyboard(focusView)
                }

                var errorInvitado = false
                // A guest must have a beneficiary selected. This warning appears regardless of
                // field errors and also blocks submission.
                if (isInvitado && paymentFragment.bribeRaViewModel.beneficiario.value == null) {
                    DialogHelper.showWarning(
                        paymentFragment.requireActivity(),
                        TAG + ":DIGITEL_beneficiario_no_seleccionado",
                        paymentFragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
                    )
                    errorInvitado = true
                }

                // When no text field is getting focus, focus goes to the root layout instead.
                if (!error6 && !error5) {
                    paymentFragment.binding.layout.requestFocus()
                }

                // All six flags, the five field flags plus the guest warning, must be clear before
                // any command runs.
                if (!error1 && !error2 && !error6 && !error4 && !error5 && !errorInvitado) {
                    paymentFragment.binding.layout.requestFocus()
                    // This point is reached only when a radio button is checked. tipoDigitel is
                    // read again here with !!, which throws if it is null.
                    when (paymentFragment.tipoDigitel!!) {
                        PagoServicio.TipoDigitel.PREPAGO -> {
                            // The prepaid payment uses the digit-only number and the selected
                            // amount item as its Monto.
                            PagoServicio(
                                cuentaOrigen = paymentFragment.binding.sourceAccountSpinner.requireItem(),
                                numeroTelefonoContrato = texto,
                                identificacion = Identificacion.NULL,
                                monto = paymentFragment.binding.amountSpinner.requireItem(),
                                descripcion = paymentFragment.binding.descriptionField.text.toString(),
                                tipoPagoServicio = PagoServicio.TipoDigitel.PREPAGO.tipoServicio,
                                isBeneficiarioAfiliado = paymentFragment.bribeRaViewModel.beneficiario.value != null
                            ).let { data ->
                                if (paymentFragment.activityViewModel.ejecutarComandoSinAccion(
                                        TipoServicio.BANCA_MOVIL_NACIONAL,
                                        "CDPR",
                                        paymentFragment.requireActivity()
                                    )
                                    &&
                                    paymentFragment.activityViewModel.ejecutarComandoSinAccion(
                                        TipoServicio.BANCA_MOVIL_NACIONAL,
                                        "DGPR",
                                        paymentFragment.requireActivity()
                                    )
                                ) {
                                    // This point is reached only after CDPR and then DGPR both
                                    // return true. Because && short-circuits, DGPR is not run when
                                    // CDPR returns false.
                                    val viewModel = paymentFragment.bribeRaViewModel
                                    // The launch runs under the CARGANDO request type with the
                                    // view model's state and result holders. The block receives
                                    // the prepared payment and the user.
                                    viewModel.launchLoadingByType(
                                        viewModel.estadoSolicitud,
                                        BribeRaViewModel.TipoSolicitud.CARGANDO,
                                        viewModel.resultadoSolicitud,
                                        false
                                    ) { PagoServicioLaunchBlock(viewModel, data, user, null) }
                                }
                            }
                        }

                        PagoServicio.TipoDigitel.POSTPAGO -> {
                            // The same two-command gate as prepaid applies, with CDPP then DGPP.
                            // No payment is built here: only the debt for the digit-only number is
                            // queried.
                            if (paymentFragment.activityViewModel.ejecutarComandoSinAccion(
                                    TipoServicio.BANCA_MOVIL_NACIONAL,
                                    "CDPP",
                                    paymentFragment.requireActivity()
                                ) &&
                                paymentFragment.activityViewModel.ejecutarComandoSinAccion(
                                    TipoServicio.BANCA_MOVIL_NACIONAL,
                                    "DGPP",
                                    paymentFragment.requireActivity()
                                )
                            ) {
                                paymentFragment.bribeRaViewModel.consultarDeuda(
                                    user,
                                    texto,
                                    PagoServicio.Tipo.DIGITEL_POSTPAGO
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
