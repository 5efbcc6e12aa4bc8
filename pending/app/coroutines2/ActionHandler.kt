/*
 * Turns a captured pair of values plus an integer code into a single one-argument callback, so
 * that unrelated screens can each hand one object to a listener, a navigation hook or a back-press
 * handler. When it is invoked, the code picks a branch, casts the argument, target and incoming
 * parameter to the types that branch expects, and runs one step: logging an error, starting an
 * "LDIR" or "CPPM" command for a payment or transfer screen, handling back navigation, saving a
 * theme, copying to the clipboard, or forwarding to a lambda. The class keeps no mutable state,
 * since all three fields are read-only and fixed at construction. Callers must pair each code with
 * the types that branch casts to; any mismatch ends in a ClassCastException. Most branches return
 * Unit, while codes 3, 6, 15 and 18 return their own values.
 */
package app.coroutines2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import app.callback.SamfRequest
import app.coroutines.SendTokenCoroutine
import app.data.SamfAuthGateway
import app.dialog.Dialog2
import app.dialog.DialogHelper
import app.dialog.DialogUtils
import app.dialog.RecentOperationDialog
import app.dialog.ThemeDialogFragment
import app.dialog.ThemeUtils
import app.dispatch2.ActionDispatcher
import app.dispatch2.PagoActionDispatcher
import app.extensions.ejecutarSolicitud
import app.navigation2.CuentasProductosAction
import app.resources2.PluralIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.transferencias.callbacks.TalneTorCallback
import app.transferencias.callbacks.TalneTorCallback2
import app.login.support.SendLoginCoroutine
import app.ui.binding.LayoutBinding
import app.util.CoreHelpers
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.material.button.MaterialButton
import java.math.BigDecimal
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment
import net.gardaro.samfpagomovil.login.view.LoginMainFragment
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboBanescoPagosFragment
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovilnetFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.productos.model.ProductoVacio
import net.gardaro.samfpagomovil.main.productos.model.ProductosAdapter
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment

/**
 * [kind]에 따라 캡처된 [argument]와 [target]으로 여러 콜백 중 하나를 실행하는 핸들러.
 */
@Suppress("UNCHECKED_CAST")
class ActionHandler(
    val argument: Any?,
    val kind: Int,
    val target: Any?
) : Function1<Any?, Any?> {

    /**
     * Fixes the code at 15, with the string as the argument and the store as the target. For
     * example, ActionHandler(store, "x") later calls editor.d(Y3.i.d, "x") and then
     * store.d(editor, "x") on the value passed to invoke, and returns null.
     */
    constructor(store: Y3.i, value: String) : this(value, 15, store)

    override fun invoke(p1: Any?): Any? {
        // The when is used as a statement, so only branches that return explicitly give a value
        // other than Unit. Codes above 28 all fall into the else branch.
        when (kind) {
            0 -> {
                val s = argument as String
                val listener = target as FragmentActivity
                val exception = p1 as SAMFException
                // Logs with the captured string as the tag, then reports the same exception
                // through CoreHelpers with a fixed ":error_parametros_pago_movil" marker and the
                // activity.
                Log.e(s, exception.toString(), exception)
                CoreHelpers.logException(s, ":error_parametros_pago_movil", listener, exception)
            }
            1 -> {
                val hostView = argument as B5.e_2
                val runnable = target as B5.d_2
                // Removes the captured runnable from the pending queue, so it no longer runs if it
                // had not run yet.
                hostView.r.removeCallbacks(runnable)
            }
            2 -> {
                val fragment = argument as PagoServicioMovilnetFragment
                val usuario = target as Usuario
                fragment.binding.root.requestFocus()
                // A null selection means no radio option is chosen. In that case no command is
                // sent and the user only sees an error toast.
                val base = fragment.tipoMovilnetSeleccionado()
                if (base != null) {
                    // Runs the "LDIR" command for the national service type. The dispatcher
                    // receives the fragment, the user and the selected option, so the follow-up
                    // step can continue once the command completes.
                    fragment.activityViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR",
                        fragment.hostActivity as FragmentActivity,
                        callback = PagoActionDispatcher(fragment, usuario, base, 2)
                    )
                } else {
                    val text = fragment.getString(StringIds.pago_servicio_movilnet_radio_tipo_error_no_seleccionado)
                    DialogHelper.showToast(fragment.hostActivity as Context, text)
                }
            }
            3 -> {
                val a = argument as PagoServicioSimpleTVFragment.PagoServicioSimpleTVCompanion
                val mostrarDialogoWrapper = target as ActionDispatcher
                val bigDecimal = p1 as BigDecimal
                var flag = false
                // The limit is looked up by the service type's method. If no limit is found, the
                // flag stays false, no dialog is shown, and the amount is rejected.
                val limiteServicio = a.activityViewModel.limiteServicioBolivares(PagoServicio.Tipo.SIMPLE_TV.metodo)
                if (limiteServicio != null) {
                    val limite = limiteServicio.maxNatural
                    // Example: with maxNatural 500, an amount of 500 compares as 0 and passes,
                    // while 750 compares as 1, gets logged, opens the dialog wrapper and returns
                    // false.
                    if (bigDecimal.compareTo(limite) <= 0) {
                        flag = true
                    } else {
                        q1_2.u("Numero: ", bigDecimal, " mayor que ", limite, "PagoServicioSimpleTVFragment\$a")
                        flag = false
                        mostrarDialogoWrapper.invoke()
                    }
                }
                return flag
            }
            4 -> {
                val fragment = argument as PagoTarjetaTercerosOtroFragment
                val usuario = target as Usuario
                fragment.binding.root.requestFocus()
                val tipoServicio = TipoServicio.BANCA_MOVIL_NACIONAL
                // Unlike codes 2 and 11, this path has no selection to check. It always sends
                // "LDIR" and passes its dispatcher the code 4 together with the user.
                fragment.activityViewModel.ejecutarComandoSinAccion(
                    tipoServicio, "LDIR",
                    fragment.hostActivity as FragmentActivity,
                    callback = ActionDispatcher(fragment, 4, usuario)
                )
            }
            5 -> {
                val destination = argument as F0.y_2
                val controller = (target as F0.C_2).b
                val navOptionsBuilder = p1 as F0.G_2
                val options = navOptionsBuilder.a
                // These four option fields are overwritten unconditionally on every call, before
                // the destination is checked.
                options.f = 0
                options.g = 0
                options.h = -1
                options.i = -1
                // Solo si el padre del destino actual no está en la jerarquía del grafo
                if (destination is F0.A_2) {
                    // The loop returns early when an element equals controller.f()?.r, leaving d
                    // and e unchanged. It sets d and e only when the sequence runs out without a
                    // match. Destinations that are not F0.A_2 skip the loop entirely.
                    val iterator = v2.e_2.p(destination).iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            navOptionsBuilder.d = H3.b_2.P(controller.g()).q.b
                            navOptionsBuilder.e = true
                            break
                        }
                        if (iterator.next() == controller.f()?.r) {
                            break
                        }
                    }
                }
            }
            6 -> {
                val builder = argument as F0.P_2
                val callback = target as F0.F_2
                val navBackStackEntry = p1 as F0.k_2
                val arguments = navBackStackEntry.w
                val destination = navBackStackEntry.q
                // Returns null in two cases: when the entry has no destination, or when the
                // builder call gives null. If the builder call returns the very same destination
                // object, the original entry is reused instead of building a new one.
                return if (destination != null) {
                    val destination2 = builder.c(destination, arguments.a(), callback)
                    if (destination2 != null) (if (destination2 == destination) navBackStackEntry else builder.b().b(destination2, destination2.b(arguments.a()))) else null
                } else null
            }
            7 -> {
                val callback = argument as (Passkey) -> Any?
                val passkey = target as Passkey
                // Passes the captured passkey to the captured lambda. Whatever the lambda returns
                // is discarded, and Unit is returned.
                callback.invoke(passkey)
            }
            8 -> {
                val listener = argument as (ProductoVacio, ProductosAdapter.Accion) -> Any?
                val productoVacio = target as ProductoVacio
                // Always sends the same fixed action for the captured empty product, whatever
                // parameter was passed in.
                listener.invoke(productoVacio, ProductosAdapter.Accion.CONSULTAR_TARJETAS_PREPAGADAS)
            }
            9 -> {
                val fragment = argument as CuentasProductosFragment
                val accion = target as CuentasProductosAction
                val monedasViewModel = fragment.activityViewModel
                val viewModel = monedasViewModel.parametrosMonedaExtranjera
                val args = fragment.viewLifecycleOwner
                // Removes every observer registered with this fragment's view lifecycle owner on
                // that data before running the action. After this, later updates no longer reach
                // those observers.
                viewModel.removeObservers(args)
                accion.invoke()
            }
            10 -> {
                val fragment = argument as DetalleProductoFragment
                val intent = target as Intent
                val text = fragment.getString(StringIds.intent_chooser_texto)
                // Wraps the captured intent in a system chooser titled with the chooser text, so
                // the user picks the receiving app.
                fragment.startActivity(Intent.createChooser(intent, text))
            }
            11 -> {
                val fragment = argument as TransferenciaInmediataTercerosOtroFragment
                val usuario = target as Usuario
                fragment.binding.root.requestFocus()
                // A null method shows a toast and sends nothing. CUENTA sends "LDIR" under the
                // national service type, with dispatcher code 14 and the user. TELEFONO sends
                // "CPPM" under PAGO_MOVIL, with dispatcher code 15 wrapping a TalneTorCallback
                // instead of the user.
                when (fragment.metodoSeleccionado()) {
                    null -> {
                        val text2 = fragment.getString(StringIds.transferencia_inmediata_terceros_otro_spinner_metodo_error_no_seleccionado)
                        DialogHelper.showToast(fragment.hostActivity as Context, text2)
                    }
                    Metodo.CUENTA -> {
                        fragment.activityViewModel.ejecutarComandoSinAccion(
                            TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR",
                            fragment.hostActivity as FragmentActivity,
                            callback = ActionDispatcher(fragment, 14, usuario)
                        )
                    }
                    Metodo.TELEFONO -> {
                        val talneTorCallback = TalneTorCallback(fragment, 0)
                        fragment.activityViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL, "CPPM",
                            fragment.hostActivity as FragmentActivity,
                            callback = ActionDispatcher(fragment, 15, talneTorCallback)
                        )
                    }
                }
            }
            12 -> {
                val fragment = argument as TransferenciaInmediataTitularOtroFragment
                val usuario = target as Usuario
                fragment.binding.root.requestFocus()
                // Follows the same three-way split as code 11 for the account-holder screen, with
                // dispatcher codes 16 and 17. The telephone path uses TalneTorCallback2 with its
                // own code 1.
                when (fragment.metodoSeleccionado()) {
                    null -> {
                        val text3 = fragment.getString(StringIds.transferencia_inmediata_titular_otro_spinner_metodo_error_no_seleccionado)
                        DialogHelper.showToast(fragment.hostActivity as Context, text3)
                    }
                    Metodo.CUENTA -> {
                        fragment.activityViewModel.ejecutarComandoSinAccion(
                            TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR",
                            fragment.hostActivity as FragmentActivity,
                            callback = ActionDispatcher(fragment, 16, usuario)
                        )
                    }
                    Metodo.TELEFONO -> {
                        val talneTorCallback = TalneTorCallback2(fragment, 1)
                        fragment.activityViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL, "CPPM",
                            fragment.hostActivity as FragmentActivity,
                            callback = ActionDispatcher(fragment, 17, talneTorCallback)
                        )
                    }
                }
            }
            13 -> {
                val fragment = argument as TransferenciaTercerosMismoFragment
                val usuario = target as Usuario
                fragment.binding.root.requestFocus()
                // When the fragment is hosted by the login activity, the transfer goes straight
                // through the login view model, with the user, the transfer data and the source
                // account. Otherwise it is sent as an "LDIR" command.
                if (fragment.hostActivity is LoginActivity) {
                    fragment.loginViewModel.ejecutarTransferencia(usuario, fragment.datosTransferencia, fragment.cuentaOrigen)
                } else {
                    fragment.activityViewModel.ejecutarComandoSinAccion(
                        if (fragment.cuentaOrigen.isExtranjera) TipoServicio.BANCA_MOVIL_EXTRANJERA else TipoServicio.BANCA_MOVIL_NACIONAL,
                        "LDIR",
                        fragment.hostActivity as FragmentActivity,
                        callback = ActionDispatcher(fragment, 18, usuario)
                    )
                }
            }
            14 -> {
                val activityFragment = argument as ActivacionActivity
                val navController = target as F0.C_2
                val relativeLayout = activityFragment.binding.loadingLayout.root as LinearLayout
                // Visibility 0 is View.VISIBLE. While the loading layout is showing, the call does
                // nothing at all.
                if (relativeLayout.visibility != 0) {
                    val Id: Int?
                    val dest = navController.b.f()
                    Id = dest?.q?.b
                    val fragmentWelcome = ResourceIds.activacionBienvenidaFragment
                    val fragmentLogin = ResourceIds.activacionOnlineLoginFragment
                    val fragmentSuccess = ResourceIds.activacionOnlineExitosaFragment
                    // The welcome, online-login and online-success destinations ask for
                    // confirmation before exiting. A null id or any other destination instead
                    // calls navController.e(), and the activity finishes only when that call
                    // returns false.
                    if (Id !== null && (Id == fragmentWelcome || Id == fragmentLogin || Id == fragmentSuccess)) {
                        DialogUtils.confirmarSalida(activityFragment)
                    } else if (!navController.e()) {
                        activityFragment.finish()
                    }
                }
            }
            15 -> {
                val s2 = target as Y3.i
                val serviceName = argument as String
                val editor = p1 as n0.b_2
                // Writes the captured string into the editor under Y3.i.d, then hands both the
                // editor and the string to the store. This branch returns null rather than Unit.
                editor.d(Y3.i.d, serviceName)
                s2.d(editor, serviceName)
                return null
            }
            16 -> {
                val recentFragment = argument as RecentOperationDialog
                val item = target as Parcelable
                val dialogKey = DialogUtils.requestKey
                val itemKey = DialogUtils.resultKey
                val pairs = bundleOf(Pair(itemKey, item))
                // Delivers the selected item under the result key to any listener registered for
                // DialogUtils.requestKey. The dialog is dismissed only after the result has been
                // set.
                recentFragment.setFragmentResult(dialogKey, pairs)
                recentFragment.dismiss()
            }
            17 -> {
                val binding = argument as LayoutBinding
                val themeDialog = target as ThemeDialogFragment
                val checkedId = (binding.root as RadioGroup).checkedRadioButtonId
                // Any unrecognised id falls back to MODO_DEFECTO, including -1, which RadioGroup
                // reports when nothing is checked.
                val theme = when (checkedId) {
                    ResourceIds.dialogModoOscuroRadioButtonClaro -> ThemeHelper.Tema.MODO_CLARO
                    ResourceIds.dialogModoOscuroRadioButtonOscuro -> ThemeHelper.Tema.MODO_OSCURO
                    ResourceIds.dialogModoOscuroRadioButtonDefault -> ThemeHelper.Tema.MODO_DEFECTO
                    else -> ThemeHelper.Tema.MODO_DEFECTO
                }

                // The theme is saved before the dialog closes and is applied to the activity
                // afterwards.
                ThemeUtils.saveTheme(theme, themeDialog.requireContext())
                themeDialog.dismiss()
                ThemeUtils.applyTheme(theme, themeDialog.requireActivity())
            }
            18 -> {
                val usuario = argument as Usuario
                val request: SamfRequest = target as SamfAuthGateway
                val token = p1 as SAMFToken
                // Builds a two-slot array with the username and the identification's plain value.
                // Both slots are passed through d5.i.x, and the result goes to the gateway's
                // solicitar along with the token, whose return value this branch returns.
                val items = arrayOfNulls<String>(2)
                items[0] = usuario.username
                items[1] = usuario.identificacion.plano
                val filteredItems = d5.i.x(*items)
                return request.solicitar(token, filteredItems)
            }
            19 -> {
                val token = argument as SAMFToken
                val gateway = target as SamfAuthGateway
                val params = p1 as O5.A_2
                val context = gateway.context
                // The device code is derived from the token and the gateway's context. It is
                // written into the parameters under "codigoDispositivo" before the second key is
                // added.
                val codigoDispositivo = token.generarCodigoDispositivo(context)
                D1_2.D(params, "codigoDispositivo", codigoDispositivo)
                val tag = gateway.tag
                val job = SendTokenCoroutine(tag, context, null, 6)
                val token2 = A5.z_2.q(job)
                // The job result is cast to a non-null String. A null or non-string result throws
                // here, and in that case "tokenFirebase" is never written.
                val tokenStr = token2 as String
                D1_2.D(params, "tokenFirebase", tokenStr)
            }
            20 -> {
                val fragment = argument as AsistenteVirtualFragment
                val dispatcher = target as OnBackPressedDispatcher
                val callback = p1 as OnBackPressedCallback
                // The login activity gets the first chance to consume the press. Only if it
                // declines does the web view step back through its history.
                if (!fragment.loginActivity.consumeBackPress()) {
                    if (fragment.binding.webView.canGoBack()) {
                        fragment.binding.webView.goBack()
                    } else {
                        // Disabling this callback before calling onBackPressed stops the
                        // dispatcher from calling it again. The press then goes to the next
                        // enabled callback, or to the activity's default. The callback is
                        // re-enabled afterwards so the next press comes back here.
                        callback.isEnabled = false
                        dispatcher.onBackPressed()
                        callback.isEnabled = true
                    }
                }
            }
            21 -> {
                val fragment = argument as IniciarSesionFragment
                val callback = target as () -> Any?
                fragment.loginViewModel.loginExitoso.removeObservers(fragment.viewLifecycleOwner)
                // The login-success observers are removed before the callback runs, so later
                // updates to that data no longer reach this fragment.
                callback.invoke()
            }
            22 -> {
                val fragment = argument as LoginMainFragment
                val button = target as MaterialButton
                val viewModel = fragment.loginViewModel
                // A missing counter value is treated as 0, which runs the balance query instead of
                // showing an error.
                val error = viewModel.contadorConsultaSaldo.value as Int?
                val errorValue = error ?: 0
                if (errorValue != 0) {
                    val context = fragment.requireContext()
                    // The count serves both as the plural quantity and as the format argument. For
                    // example, 3 selects the matching plural form and puts 3 into the message.
                    val errorCount = button.resources.getQuantityString(
                        PluralIds.login_main_dialog_operaciones_rapidas_error_contador_consulta_saldo,
                        errorValue,
                        errorValue
                    )
                    DialogHelper.showToast(context, errorCount)
                } else {
                    val viewModel2 = fragment.loginViewModel
                    val titulo = viewModel2.titulo
                    val tipoConsulta = LoginActivityViewModel.TipoSolicitud.CONSULTAR_SALDO
                    val descripcion = viewModel2.descripcion
                    // Starts a balance-check request with the view model's current title and
                    // description. The false flag and a fresh SendLoginCoroutine go along with it.
                    ejecutarSolicitud(
                        viewModel2, titulo, tipoConsulta, descripcion,
                        false, SendLoginCoroutine(viewModel2, null)
                    )
                }
            }
            23 -> {
                val fragment = argument as SuiteDePagosFragment
                val dispatcher = target as OnBackPressedDispatcher
                val callback = p1 as OnBackPressedCallback
                if (!(fragment.hostActivity as LoginActivity).consumeBackPress()) {
                    if (fragment.binding.webView.canGoBack()) {
                        fragment.binding.webView.goBack()
                    } else {
                        callback.isEnabled = false
                        dispatcher.onBackPressed()
                        callback.isEnabled = true
                    }
                }
            }
            24 -> {
                val fragment = argument as ClipboardParserFragment
                val dialog = target as Dialog2
                // Clears the detected text and resets the dialog flag before closing, so the view
                // model no longer holds the dialog's last state.
                fragment.viewModel.textoDetectado.value = null
                fragment.viewModel.mostrarDialogo.value = false
                dialog.close()
            }
            25 -> {
                val callback1 = argument as (Any?) -> Any?
                val callback2 = target as (SAMFException) -> Any?
                val result = p1 as Result<*>
                // A success passes the value, which may be null, to the first lambda. A failure
                // goes to the second lambda, and any failure that is not a SAMFException makes the
                // cast throw.
                val exception = result.exceptionOrNull()
                if (exception == null) {
                    callback1.invoke(result.getOrNull())
                } else {
                    callback2.invoke(exception as SAMFException)
                }
            }
            26 -> {
                val mes = target as HeaderMes
                val callback = argument as (HeaderMes) -> Any?
                callback.invoke(mes)
            }
            27 -> {
                val trans = target as Transaccion
                val callback = argument as (Transaccion) -> Any?
                callback.invoke(trans)
            }
            28 -> {
                val pagos = argument as ReciboBanescoPagos
                val fragment = target as ReciboBanescoPagosFragment
                val referencia = pagos.referencia
                val args = arrayOfNulls<Any>(1)
                args[0] = referencia
                // Copies the payment reference to the clipboard with the label "Referencia". The
                // same reference is the only format argument for the confirmation toast.
                val clip = ClipData.newPlainText("Referencia", referencia)
                val clipboard = (fragment.hostActivity as Activity).getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(clip)
                val context = fragment.requireContext()
                val messageTemplate = StringIds.recibo_banesco_pagos_texto_copiar_referencia
                val copyMessage = fragment.getString(messageTemplate, *args)
                DialogHelper.showToast(context, copyMessage)
            }
            else -> {
                // Does the same as code 10, but with the receipt fragment: the intent is shown
                // through a chooser titled with the chooser text.
                val fragment = argument as ReciboBanescoPagosFragment
                val intent = target as Intent
                val text = fragment.getString(StringIds.intent_chooser_texto)
                fragment.startActivity(Intent.createChooser(intent, text))
            }
        }
        // Reached by every branch that did not return early, including the toast-only paths.
        return Unit
    }
}
