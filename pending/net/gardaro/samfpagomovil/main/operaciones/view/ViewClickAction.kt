/*
 * Turns one click into one of fourteen screen actions, chosen by the integer kind, with target and
 * payload cast to the types that kind expects. Some kinds put reference text on the clipboard or
 * open an app chooser. Some validate a dialog field and send its value back as a fragment result.
 * Some check the selector and description fields, fill in the operation object, and run a command
 * through a view model whose trailing lambda continues the flow. The only state is the three
 * constructor values, read fresh on each invoke.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.auth.PagoRapidoAuthorization
import auth.PasswordDialogKeys
import app.beneficiarios.ui.BeneficiarioActionCallback
import com.google.android.material.textfield.TextInputEditText
import app.ui.binding.CardPaymentFieldsBinding
import extensions.safeNavigate2
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.view.ConfirmarExchangeFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoSecondFragment
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.CodigoQRPersonalFragment
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment
import net.gardaro.samfpagomovil.main.talnetor.view.ReciboTalneTorFragment
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import app.dialog.AppUtils

/**
 * Which side is the screen and which is the data depends on kind: kind 4 takes the Cobro as target
 * and the fragment as payload, while kind 2 does the reverse. A wrong pairing is only caught at
 * invoke time, as a ClassCastException from the casts in the branch.
 */
@Suppress("RemoveRedundantBackticks", "LocalVariableName")
class ViewClickAction(val target: Any?,
                                                                    val kind: Int,
                                                                    val payload: Any?) : Function1<Any, Unit> {

    /**
     * Fixes kind 2, with the fragment as target and the result as payload, so invoking it copies
     * the result's reference number.
     */
    constructor(resultado: ResultadoOperacion, fragment: ReciboOperacionFragment) : this(fragment, 2, resultado)

    /**
     * The clicked value is read only by kind 6, which casts it to View. Kind 8 forwards payload
     * rather than value, and every other kind ignores the argument.
     */
    operator override fun invoke(value: Any): Unit {
        when (kind) {
            // The payload must already be a complete Intent. Wrapping it in a chooser titled from
            // a string resource makes the user pick the receiving app.
            0 -> (target as ReciboOperacionFragment).startActivity(Intent.createChooser(payload as Intent, target.getString(R.string.intent_chooser_texto)))
            1 -> {
                target as ReciboOperacionFragment
                val beneficiario = payload as Beneficiario
                // The checkbox decides the flow. When it is checked, the app navigates to a
                // beneficiary screen. When it is not, a different call on the nav controller runs
                // and the beneficiary is not used.
                if (target.binding.cbAgregarBeneficiario.isChecked) {
                    val operacion = target.resultadoState.resultadoOperacion.operacion
                    // Looks at the counterpart's instrument: destino for a Transferencia, origen
                    // for a Cobro. A Cobro whose origen is a Telefono goes to
                    // actionIrCrearTortaLix with the converted beneficiary. A Transferencia whose
                    // destino is a Telefono does too. A Transferencia with only its origen a
                    // Telefono, or an operation of any other type, goes to
                    // actionAgregarBeneficiarioRecibo.
                    val action =
                        if ((operacion is Transferencia && operacion.destino is InstrumentoInmediato.Telefono)
                            || (operacion is Cobro && operacion.origen is InstrumentoInmediato.Telefono))
                            ReciboOperacionFragmentDirections.actionIrCrearTortaLix(beneficiario.aTortaLix())
                        else
                            ReciboOperacionFragmentDirections.actionAgregarBeneficiarioRecibo(beneficiario)
                    target.findNavController()
                        .safeNavigate2(action)
                } else {
                    target.findNavController().e()
                }
            }
            2 -> {
                target as ReciboOperacionFragment
                val res = payload as ResultadoOperacion
                val numeroReferencia = res.numeroReferencia
                // The clip is plain text labelled "Referencia" and replaces whatever primary clip
                // was there. The same reference is then put into the confirmation message.
                val item = ClipData.newPlainText("Referencia", numeroReferencia)
                // The clipboard service is fetched from hostActivity, which must be an Activity or
                // the cast throws before anything is copied.
                val clipboardManager =
                    (target.hostActivity as Activity).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(item)
                AppUtils.showMessage(
                    target.requireContext(), 
                    target.getString(
                        R.string.recibo_operacion_texto_copiar_referencia,
                        numeroReferencia
                    )
                )
            }
            3 -> {
                target as CobroInmediatoTercerosFragment
                val usuario = payload as Usuario
                // Moves focus to the focusable layout first, so focus leaves the input fields
                // before the method is checked.
                target.binding.focusableLayout.requestFocus()
                // With no method selected, only an error message shows and no command runs.
                // BANCA_MOVIL runs "LDIR" under BANCA_MOVIL_NACIONAL and then cambiarClavePublica
                // with the usuario from the payload. PAGO_MOVIL runs "CPPM" under PAGO_MOVIL,
                // passing its continuation inside a BeneficiarioActionCallback. A value not listed
                // does nothing.
                when (target.selectedMetodo) {
                    null ->
                        AppUtils.showMessage(
                            target.mainActivity as Context, 
                            target.getString(R.string.cobro_inmediato_terceros_spinner_metodo_cobro_error_no_seleccionado)
                        )

                    InstrumentoInmediato.Metodo.BANCA_MOVIL -> target.viewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_NACIONAL,
                        "LDIR",
                        target.mainActivity as FragmentActivity) {
                        target.cambiarClavePublica(usuario)
                    }

                    InstrumentoInmediato.Metodo.PAGO_MOVIL -> target.viewModel.ejecutarComandoSinAccion(
                        TipoServicio.PAGO_MOVIL,
                        "CPPM",
                        target.mainActivity as FragmentActivity,
                        callback = BeneficiarioActionCallback(target, false) {
                            target.iniciarCobroInmediatoTerceros()
                        })
                }
            }
            4 -> {
                // Here target is the Cobro and payload the confirming fragment. Only the
                // CODIGO_AUT approval method asks for a code; any other method confirms straight
                // away.
                target as Cobro
                payload as ConfirmarCobroFragment
                if (target.metodoAprobacion == Cobro.MetodoAprobacion.CODIGO_AUT) {
                    // The tag is the fragment TAG plus a fixed suffix. Looking it up before
                    // showing means a second tap while the dialog is open does not stack another
                    // dialog.
                    val dialogTag =
                        "${ConfirmarCobroFragment.TAG}:codigo_autorizacion_dialog"
                    val transaction = payload.o().beginTransaction()
                    if (payload.o().findFragmentByTag(dialogTag) == null) {
                        // show(transaction, tag) adds and commits the dialog in this transaction.
                        // Adding it to the back stack lets a back press pop it.
                        transaction.addToBackStack(null)
                        ConfirmarCobroFragment.CodigoAutorizacionDialogFragment()
                            .show(transaction, dialogTag)
                    }
                } else {
                    payload.confirmarCobro(target)
                }
            }
            5 -> {
                // Validates the authorization code typed into the card-number field of the shared
                // binding. The payload is the code dialog, which supplies resources and strings
                // and receives the result.
                val mainBinding = target as CardPaymentFieldsBinding
                payload as ConfirmarCobroFragment.CodigoAutorizacionDialogFragment
                val etCodigoAutorizacion = mainBinding.etCardNumber
                val tilCodigoAutorizacion = mainBinding.tilCardNumber
                val codigoAutorizacion = etCodigoAutorizacion.text.toString()

                // The two integer resources form an inclusive length range. Blank input is checked
                // first, so "   " gets the empty message rather than the length one. If the range
                // were 4..8, "123" would fail on length and "12345" would pass.
                val longCodigoAutMin = 
                    payload.resources.getInteger(R.integer.codigo_aut_cobro_inmediato_len_min)

                val longCodigoAutMax = 
                    payload.resources.getInteger(R.integer.codigo_aut_cobro_inmediato_len_max)

                val errorCodigo: String =
                    when {
                        codigoAutorizacion.isBlank() ->
                            payload.getString(R.string.dialog_codigo_autorizacion_cobro_codigo_error_vacio)
                        codigoAutorizacion.length !in longCodigoAutMin..longCodigoAutMax ->
                            payload.getString(R.string.dialog_codigo_autorizacion_cobro_codigo_error_longitud, 
                                longCodigoAutMin,
                                longCodigoAutMax)
                        else -> ""
                    }

                // An empty message means the code is valid. Setting isErrorEnabled in both cases
                // clears an error left from an earlier attempt.
                val errorEnabled = errorCodigo.isNotEmpty()
                tilCodigoAutorizacion.isErrorEnabled = errorEnabled

                if (errorEnabled) {
                    tilCodigoAutorizacion.error = errorCodigo
                    AppUtils.focusField(etCodigoAutorizacion)
                }

                if (!errorEnabled) {
                    AppUtils.hideKeyboard(payload.V())
                    // The result is set before dismiss, under REQUEST_KEY with the code stored as
                    // CODIGO_KEY, so whoever listens on that key receives the typed code.
                    payload.setFragmentResult(
                        ConfirmarCobroFragment.CodigoAutorizacionDialogFragment.REQUEST_KEY, 
                        bundleOf(ConfirmarCobroFragment.CodigoAutorizacionDialogFragment.CODIGO_KEY to codigoAutorizacion))
                    payload.dismiss()
                }
            }
            6 -> {
                // The clicked view is captured and handed to confirmarExchange together with the
                // Exchange. The exchange's own metodoCambio is the command code, run under
                // BANCA_MOVIL_EXTRANJERA.
                val view = value as View
                target as ConfirmarExchangeFragment
                payload as Exchange
                val bmViewModel = target.bancaMovilViewModel
                bmViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_EXTRANJERA,
                    payload.metodoCambio,
                    target.mainActivity as FragmentActivity) {
                    target.confirmarExchange(view, payload)
                }
            }
            7 -> {
                target as ExchangeCompraVentaAutoSecondFragment
                payload as Exchange
                // Errors for origin, destination and description are all collected before any
                // field is touched, so every failing field shows its message at once.
                var errorOrigen = ""
                var errorEnabledOrigen = false
                var errorDestino = ""
                var errorEnabledDestino = false
                var errorMessage = ""
                var errorEnabledDescripcion = false
                var etFocusable: TextInputEditText? = null

                when {
                    target.bancaMovilViewModel.tilDescripcionOrigen.sinSeleccion() -> {
                        errorOrigen =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_origen_error_no_seleccionado)
                        errorEnabledOrigen = true
                    }
                }

                when {
                    target.bancaMovilViewModel.tilDescripcionDestino.sinSeleccion() -> {
                        errorDestino =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_destino_error_no_seleccionado)
                        errorEnabledDestino = true
                    }
                }

                val descripcion = target.bancaMovilViewModel.etDescripcion.text.toString()

                when {
                    // Blank is tested before validTextChecker, so a description gets at most one
                    // message: empty takes priority over invalid characters.
                    descripcion.isBlank() -> {
                        errorMessage =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_error_vacio)
                        errorEnabledDescripcion = true
                    }
                    !AppUtils.validTextChecker.isValid(descripcion) -> {
                        errorMessage =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_error_caracteres_invalidos)
                        errorEnabledDescripcion = true
                    }
                }

                // All three flags are written whether true or false, so a field that now passes
                // loses its old error.
                target.bancaMovilViewModel.tilDescripcionOrigen
                    .isErrorEnabled = errorEnabledOrigen
                target.bancaMovilViewModel.tilDescripcionDestino
                    .isErrorEnabled = errorEnabledDestino
                target.bancaMovilViewModel.tilDescripcion
                    .isErrorEnabled = errorEnabledDescripcion

                // Only the description error sets a field to focus. The selectors get their
                // messages, but focus is never moved into them.
                if (errorEnabledDescripcion) {
                    target.bancaMovilViewModel.tilDescripcion
                        .error = errorMessage
                    etFocusable = target.bancaMovilViewModel.etDescripcion
                }
                if (errorEnabledDestino) {
                    target.bancaMovilViewModel.tilDescripcionDestino
                        .error = errorDestino
                }
                if (errorEnabledOrigen) {
                    target.bancaMovilViewModel.tilDescripcionOrigen
                        .error = errorOrigen
                }
                if (etFocusable != null) {
                    AppUtils.focusField(etFocusable)
                }

                // only the selectors failed: take the focus off the description field
                if (!errorEnabledDescripcion && (errorEnabledOrigen || errorEnabledDestino)) {
                    target.bancaMovilViewModel.focusableLayout.requestFocus()
                }

                // Only when all three checks pass is the Exchange changed. Its description, both
                // selector texts, and both show flags are set before the "CMTA" command starts.
                // debeMostrarDescripcion is asked with true for the origin and false for the
                // destination.
                if (!errorEnabledOrigen && !errorEnabledDestino && !errorEnabledDescripcion) {
                    target.bancaMovilViewModel.focusableLayout.requestFocus()
                    payload.descripcion = target.bancaMovilViewModel.etDescripcion.text.toString()
                    payload.descripcionOrigen = target.bancaMovilViewModel.tilDescripcionOrigen.textoSeleccionado()
                    payload.debeMostrarDescripcionOrigen =
                        target.viewModel.debeMostrarDescripcion(payload.tipoExchange, true)
                    payload.descripcionDestino = target.bancaMovilViewModel.tilDescripcionDestino.textoSeleccionado()
                    payload.debeMostrarDescripcionDestino =
                        target.viewModel.debeMostrarDescripcion(payload.tipoExchange, false)

                    target.viewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_EXTRANJERA,
                        "CMTA",
                        target.mainActivity as FragmentActivity) {
                        target.confirmarIniciarExchange(payload)
                    }
                }
            }
            8 -> {
                // The cast to a function type is unchecked. The Notificacion is passed as its
                // argument, and a listener expecting another type would fail only when it uses the
                // value.
                val listener = target as Function1<Any, Unit>
                val msg = payload as Notificacion
                listener(msg)
            }
            9 -> {
                target as CentroNotificacionesFragment
                payload as () -> Unit
                // The call on notificacionEvent happens before the payload lambda runs, so that
                // step always precedes the callback.
                target.activityViewModel
                    .notificacionEvent.l(target.x())
                payload()
            }
            10 -> {
                // Uses the same validation pattern as kind 5, but the only rule is that the
                // password must not be blank.
                target as CardPaymentFieldsBinding
                payload as PagoRapidoAuthorization
                val pwdField = target.etCardNumber
                val passwordText = pwdField.text.toString()
                val emptyVal = passwordText.isBlank()
                target.tilCardNumber.isErrorEnabled = emptyVal
                if (emptyVal) {
                    target.tilCardNumber.error =
                        payload.getString(R.string.login_iniciar_sesion_edittext_password_error_vacio)
                    AppUtils.focusField(pwdField)
                }
                if (!emptyVal) {
                    // The text is wrapped in Autorizacion.Password and stored under
                    // PasswordDialogKeys.PASSWORD before the dialog closes.
                    payload.setFragmentResult(PasswordDialogKeys.PASSWORD_REQUEST_KEY, 
                        bundleOf(PasswordDialogKeys.PASSWORD to Autorizacion.Password(passwordText))
                    )
                    payload.dismiss()
                }
            }
            11 -> {
                val contentUri = target as Uri
                payload as CodigoQRPersonalFragment
                // Views the content Uri as a PNG. Setting it both as data and as EXTRA_STREAM lets
                // viewers and share targets read it, under the temporary read grant.
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    setDataAndType(contentUri, "image/png")
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
                }
                // Send intent to the user
                payload.startActivity(Intent.createChooser(intent, payload.getString(R.string.intent_chooser_texto)))
            }
            12 -> {
                target as ConfirmarTalneTorFragment
                payload as TalneTor
                // Uses the same selector checks and messages as kind 7, with no description field.
                // On failure only the error texts change and focus is not moved.
                var errorOrigen = ""
                var errorEnabledOrigen = false
                var errorDestino = ""
                var errorEnabledDestino = false

                when {
                    target.binding.tilDescripcionOrigen.sinSeleccion() -> {
                        errorOrigen =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_origen_error_no_seleccionado)
                        errorEnabledOrigen = true
                    }
                }

                when {
                    target.binding.tilDescripcionDestino.sinSeleccion() -> {
                        errorDestino =
                            target.getString(R.string.exchange_compra_venta_auto_second_edittext_descripcion_destino_error_no_seleccionado)
                        errorEnabledDestino = true
                    }
                }

                target.binding.tilDescripcionOrigen
                    .isErrorEnabled = errorEnabledOrigen
                target.binding.tilDescripcionDestino
                    .isErrorEnabled = errorEnabledDestino
                if (errorEnabledDestino) {
                    target.binding.tilDescripcionDestino
                        .error = errorDestino
                }
                if (errorEnabledOrigen) {
                    target.binding.tilDescripcionOrigen
                        .error = errorOrigen
                }

                if (!errorEnabledOrigen && !errorEnabledDestino) {
                    target.binding.focusableLayout.requestFocus()
                    // The selector texts are written into the venta before the host is checked, so
                    // both branches below see them.
                    val venta = payload.venta
                    venta.descripcionOrigen =
                        target.binding.tilDescripcionOrigen.textoSeleccionado()
                    venta.descripcionDestino =
                        target.binding.tilDescripcionDestino.textoSeleccionado()

                    // With a MainActivity host, the "CMCV" command under PAGO_MOVIL runs and
                    // onTalneTorConfirmado continues the flow. Any other host calls
                    // procesarTalneTor directly with the session, the payload and true.
                    if (target.mainActivity is MainActivity) {
                        target.bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "CMCV",
                            target.mainActivity as FragmentActivity) {
                            target.onTalneTorConfirmado(payload)
                        }
                    } else {
                        target.talneTorViewModel.procesarTalneTor(target.activityViewModel.obtenerSesion(), payload, true)
                    }
                }
            }
            13 -> {
                // Mirrors kind 2 with the roles swapped: target is the result and payload the
                // receipt fragment, and the confirmation uses the pago movil message.
                val char = target as ResultadoTalneTor
                payload as ReciboTalneTorFragment
                val numeroReferencia = char.numeroReferencia
                val item = ClipData.newPlainText("Referencia", numeroReferencia)
                val clipboardManager =
                    (payload.hostActivity as Activity).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(item)
                AppUtils.showMessage(
                    payload.requireContext(), 
                    payload.getString(
                        R.string.recibo_pago_movil_texto_copiar_referencia,
                        numeroReferencia
                    )
                )
            }
            else -> {
                // Any kind outside 0 to 13 lands here and opens the chooser from a
                // ReciboTalneTorFragment.
                target as ReciboTalneTorFragment
                target.startActivity(Intent.createChooser(payload as Intent, target.getString(R.string.intent_chooser_texto)))
            }
        }
    }
}
