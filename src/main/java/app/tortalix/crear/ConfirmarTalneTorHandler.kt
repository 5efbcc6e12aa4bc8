/*
 * Performs the observers and click actions of the foreign-currency TalneTor confirmation fragment,
 * one per kind, each receiving the observed value as Any?. The pay button (kind 5) requests a
 * payload, which leads to passkey validation (7) and its outcome (9). The payment result (1) may
 * trigger a deferred status query before the receipt (3). Failures show through the interaction
 * listener with a ConfirmarTransferenciaErrorHandler and a tag for that step.
 */
package app.tortalix.crear

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.auth.PagoRapidoAuthorization
import app.tortalix.crear.ConfirmarTransferenciaErrorHandler
import app.resources2.ActionIrValidarPasskey as ActionFirmarPasskey
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

public class ConfirmarTalneTorHandler(
  public val fragment: ConfirmarTalneTorMonedaExtranjeraFragment,
  /** Selects which of the fragment's callbacks this instance performs. */
  public val kind: Int,
) : (Any?) -> Unit {
  public override fun invoke(value: Any?) {
    when (kind) {
      0 -> {
        fragment.findNavController().popBackStack()
      }
      1 -> {
        // Kind 1 handles a finished payment.
        val resultadoTalneTor = value as ResultadoTalneTor
        // Deferred CCE payments query their status first when the feature and the service allow it
        if (resultadoTalneTor.isTalneTorCCE &&
            fragment.resources.getBoolean(R.bool.consultar_status_operacion_diferida_p2p) &&
            (fragment.interactionListener is LoginActivity ||
                fragment.bancaMovilViewModel.validarServicio(
                  TipoServicio.PAGO_MOVIL,
                  "CEOD",
                  fragment.interactionListener as FragmentActivity,
                ))) {
          // From LoginActivity the service check is never run, because the || short-circuits. The
          // same LoginActivity flag is also passed to the status query.
          fragment.viewModel.consultarStatusOperacionDiferida(
            fragment.sesionViewModel.usuario,
            resultadoTalneTor,
            fragment.interactionListener is LoginActivity,
          )
        } else {
          fragment.irReciboTalneTor(resultadoTalneTor)
        }
      }
      2 -> {
        // The error kinds all build ConfirmarTransferenciaErrorHandler with 2 as the last
        // argument. The boolean is true here and for kind 4, and false for kind 8 and the
        // fallback.
        val error = value as SAMFException
        val tag = ConfirmarTalneTorMonedaExtranjeraFragment.TAG + ":error_realizar_pago_movil_me"
        fragment.interactionListener.mostrarError(
          error,
          ConfirmarTransferenciaErrorHandler(error, fragment, tag, true, 2),
        )
      }
      3 -> {
        val resultadoTalneTor = value as ResultadoTalneTor
        // Kind 3 skips the CCE checks of kind 1 and opens the receipt with the given result.
        fragment.irReciboTalneTor(resultadoTalneTor)
      }
      4 -> {
        val error = value as SAMFException
        val tag = ConfirmarTalneTorMonedaExtranjeraFragment.TAG + ":error_status_operacion_diferida_me"
        fragment.interactionListener.mostrarError(
          error,
          ConfirmarTransferenciaErrorHandler(error, fragment, tag, true, 2),
        )
      }
      5 -> {
        val view = value as View
        if (fragment.interactionListener is MainActivity) {
          // The button is disabled first and re-enabled only when validarServicio returns false.
          // For example, a true result sets isEnabled to false, so the button stays disabled.
          view.isEnabled = false
          view.isEnabled = !fragment.bancaMovilViewModel.validarServicio(
            TipoServicio.PAGO_MOVIL,
            "SFPM",
            fragment.interactionListener as FragmentActivity,
            callback = ConfirmarTalneTorAction(1, fragment),
          )
        } else if (fragment.interactionListener is LoginActivity) {
          // Under LoginActivity the payload is requested at once with the payment data from the
          // navigation args. Any other host does nothing here.
          fragment.viewModel.solicitarPayloadTalneTor(
            fragment.sesionViewModel.usuario,
            fragment.args.datosPago,
          )
        }
      }
      6 -> {
        // A null Cargando is ignored. While active, only REALIZAR_PAGO shows a progress message,
        // but any inactive state hides the progress. The cast throws if tipo is not a
        // TalneTorViewModel.TipoSolicitud.
        val cargando = value as Cargando?
        if (cargando != null) {
          val listener = fragment.interactionListener
          if (cargando.activo) {
            when (cargando.tipo as TalneTorViewModel.TipoSolicitud) {
              TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO -> {
                val mensaje = fragment.getString(R.string.main_progress_realizando_pago_movil)
                listener.mostrarProgreso(mensaje)
              }
              else -> {}
            }
          } else {
            listener.ocultarProgreso()
          }
        }
      }
      7 -> {
        val payload = value as PayloadSAMF
        // procesando is reset before passkey validation starts, and kind 8 resets it too on a
        // payload failure.
        fragment.viewModel.procesando = false
        fragment.passkeysViewModel.validarPasskey(fragment.sesionViewModel.usuario, payload, false)
      }
      8 -> {
        val error = value as SAMFException
        fragment.viewModel.procesando = false
        // REALIZAR_PAGO is finished on this error, in every passkey outcome, and in the fallback
        // error.
        fragment.viewModel.finalizarSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
        val tag = ConfirmarTalneTorMonedaExtranjeraFragment.TAG + ":error_payload_pago_movil"
        fragment.interactionListener.mostrarError(
          error,
          ConfirmarTransferenciaErrorHandler(error, fragment, tag, false, 2),
        )
      }
      9 -> {
        val accion = value as PasskeysViewModel.AccionValidarPasskey
        when (accion) {
          is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
            // Both request types are finished before leaving, whichever passkey outcome occurs.
            fragment.viewModel.finalizarSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
            fragment.passkeysViewModel.finalizarSolicitud(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            val directions = ActionFirmarPasskey(accion, true)
            val navController = fragment.findNavController()
            // Entering the passkey graph first puts the destination from which the
            // ActionFirmarPasskey directions, built with the action and true, are navigated.
            navController.navigate(R.id.passkey_nav_graph, null, null)
            navController.navigate(directions)
          }
          PasskeysViewModel.AccionValidarPasskey.Continuar,
          PasskeysViewModel.AccionValidarPasskey.Crear -> {
            fragment.viewModel.finalizarSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
            fragment.passkeysViewModel.finalizarSolicitud(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            // Continuar and Crear both fall back to the PagoRapidoAuthorization prompt. Its result
            // keys are the ones ConfirmarTalneTorResultListener2 reads.
            PagoRapidoAuthorization.mostrar(fragment)
          }
        }
      }
      else -> {
        // Any kind above 9 or below 0 is a passkey-validation error. Unlike kind 8, it leaves
        // procesando unchanged.
        val error = value as SAMFException
        fragment.viewModel.finalizarSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
        val tag = ConfirmarTalneTorMonedaExtranjeraFragment.TAG + ":error_solicitar_validar_passkey"
        fragment.interactionListener.mostrarError(
          error,
          ConfirmarTransferenciaErrorHandler(error, fragment, tag, false, 2),
        )
      }
    }
  }
}
