/*
 * Reacts to the confirmation screen's clicks and view-model results as extensions of
 * ConfirmarTransferenciaFragment. Confirming either starts the transfer directly or calls
 * executeTransfer. A payload result leads to passkey validation, whose answer continues the
 * transfer or opens the passkey screens. A transfer result either opens the receipt at once or
 * first queries the deferred-operation status. Errors go through hostActivity.handleError with a
 * per-request dialog key and the private errorHandler, which decides whether to return to the
 * start screen.
 */
package app.transferencias.callbacks

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.R
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import app.resources2.ActionIrValidarPasskey as ActionIrFirmarPasskey
import androidx.core.os.bundleOf

fun ConfirmarTransferenciaFragment.onClickCancelar(view: View) {
    findNavController().popBackStack()
}

fun ConfirmarTransferenciaFragment.onErrorConsultarStatusOperacionDiferida(error: SAMFException) {
    val key = ConfirmarTransferenciaFragment.TAG + ":error_consultar_status_operacion_diferida"
    hostActivity.handleError(error, errorHandler(key, true))
}

fun ConfirmarTransferenciaFragment.onClickConfirmar(view: View) {
    // Las transferencias inmediatas de usuarios no invitados se realizan directamente
    if (navArgs.datosTransferencia.isInmediata && !bancaMovilViewModel.usuarioActual().isInvitado) {
        transferenciasViewModel.realizarTransferencia(
            bancaMovilViewModel.usuarioActual(),
            navArgs.datosTransferencia,
            hostActivity !is MainActivity
        )
    } else {
        // Deferred transfers, and any transfer by a guest user even if immediate, take this path.
        executeTransfer(null)
    }
}

fun ConfirmarTransferenciaFragment.onCargandoTransferencia(cargando: Cargando?) {
    // A null Cargando is ignored, leaving the progress indicator as it is.
    if (cargando != null) {
        val activity = hostActivity
        if (cargando.isCargando) {
            activity.showProgress(getString(R.string.main_progress_realizando_transferencia))
        } else {
            activity.hideProgress()
        }
    }
}

fun ConfirmarTransferenciaFragment.onErrorPayloadTransferencia(error: SAMFException) {
    // The loading flag and the request type are reset before the dialog, and no back navigation
    // follows, so the user stays on the confirmation screen.
    transferenciasViewModel.cargando = false
    transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
    Log.e(ConfirmarTransferenciaFragment.TAG, error.toString(), error)
    DialogHelper.showSamfError(
        hostActivity as FragmentActivity,
        ConfirmarTransferenciaFragment.TAG + ":error_payload_transferencia",
        error
    )
}

fun ConfirmarTransferenciaFragment.onPayloadTransferencia(payloadMetodoSAMF: PayloadSAMF) {
    transferenciasViewModel.cargando = false
    passkeysViewModel.validarOperacion(bancaMovilViewModel.usuarioActual(), payloadMetodoSAMF, false)
}

fun ConfirmarTransferenciaFragment.onAccionValidarPasskey(accionValidarPasskey: PasskeysViewModel.AccionValidarPasskey) {
    // Continuar and Crear are compared as single objects, while Firmar is matched by type because
    // it carries the data handed to ActionIrFirmarPasskey. Both passkey branches set the request
    // to REALIZAR_TRANSFERENCIA and the passkey request to VALIDAR_OPERACION before leaving the
    // screen.
    when (accionValidarPasskey) {
        PasskeysViewModel.AccionValidarPasskey.Continuar -> {
            executeTransfer(null)
        }

        // Se debe firmar la operación con la passkey existente
        is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
            transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
            passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            val directions = ActionIrFirmarPasskey(accionValidarPasskey, false)
            val navController = findNavController()
            // The passkey graph is entered first so that the next action is resolved from inside
            // that graph. Swapping the two calls would make the action be looked up from this
            // screen.
            navController.navigate(R.id.passkey_nav_graph, null, null)
            navController.navigate(directions)
        }

        // No existe una passkey, se debe crear
        PasskeysViewModel.AccionValidarPasskey.Crear -> {
            transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
            passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            val navController = findNavController()
            navController.navigate(R.id.passkey_nav_graph, null, null)
            navController.navigate(R.id.action_irCrearPasskeyNoExistente, bundleOf(), null)
        }
    }
}

fun ConfirmarTransferenciaFragment.onErrorSolicitarValidarPasskey(error: SAMFException) {
    transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
    val key = ConfirmarTransferenciaFragment.TAG + ":error_solicitar_validar_passkey"
    // navigateBack is false here, so after the dialog the user stays on the confirmation screen,
    // unlike after a failed transfer or status query.
    hostActivity.handleError(error, errorHandler(key, false))
}

fun ConfirmarTransferenciaFragment.onResultadoTransferencia(resultadoTransferencia: ResultadoOperacion) {
    // The cast throws ClassCastException if the result holds any other operation type.
    val transferencia = resultadoTransferencia.operacion as Transferencia
    // Si aplica, primero se consulta el estatus de la operación; si no, se muestra el recibo
    if (!transferencia.isInmediata
        || !resources.getBoolean(R.bool.consultar_status_operacion_diferida_bm)
        || !bancaMovilViewModel.ejecutarComandoSinAccion(
            TipoServicio.BANCA_MOVIL_NACIONAL,
            "CEOD",
            hostActivity as FragmentActivity,
            accion = { transferenciasViewModel.consultarStatusOperacionDiferida(bancaMovilViewModel.usuarioActual(), resultadoTransferencia) })
    ) {
        // The receipt opens here when the transfer is deferred, when the
        // consultar_status_operacion_diferida_bm flag is off, or when ejecutarComandoSinAccion
        // returns false. The command is tried only when both earlier checks pass. For example, an
        // immediate transfer with the flag on and the command returning true skips this block and
        // opens no receipt here.
        hostActivity.hideProgress()
        val directions = ActionIrReciboTransferencia(resultadoTransferencia)
        findNavController().navigate(directions)
    }
}

fun ConfirmarTransferenciaFragment.onErrorRealizarTransferencia(error: SAMFException) {
    val key = ConfirmarTransferenciaFragment.TAG + ":error_realizar_transferencia"
    // navigateBack is true, so after the dialog the user returns to the host's start screen.
    hostActivity.handleError(error, errorHandler(key, true))
}

fun ConfirmarTransferenciaFragment.onResultadoStatusOperacionDiferida(resultadoTransferencia: ResultadoOperacion) {
    // Hides the progress, then opens the receipt built from the status-query result rather than
    // the original transfer result.
    hostActivity.hideProgress()
    val directions = ActionIrReciboTransferencia(resultadoTransferencia)
    findNavController().navigate(directions)
}

/**
 * The transfer's branch of ConfirmarTransferenciaErrorHandler (which also serves the mobile-payment
 * screens): the error dialog, then, when [navigateBack], back to the host's start screen.
 */
private fun ConfirmarTransferenciaFragment.errorHandler(requestKey: String, navigateBack: Boolean): (SAMFException) -> Unit = { error ->
    Log.e(ConfirmarTransferenciaFragment.TAG, error.toString(), error)
    DialogHelper.showSamfError(hostActivity as FragmentActivity, requestKey, error)
    if (navigateBack) {
        // With inclusive false, the start destination itself stays on the stack and becomes the
        // current screen.
        findNavController().popBackStack(
            when (hostActivity) {
                is MainActivity -> R.id.cuentasProductosFragment
                else -> R.id.loginMainFragment
            }, false
        )
    }
}
