/*
 * Handles four events of the pending-activation screen, picked by kind. Kind 0 submits the final
 * code for verification, and kind 1 leaves the screen to report a failed request. Kind 2 clears
 * the question state and opens the success destination. Any other kind winds the activation down
 * after an error. Every path goes through the fragment's shared view model, and each argument is
 * cast to the type its kind expects.
 */
package activacion.handlers

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.ActionIrErrorActivity
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlinePendienteFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.activacion.viewmodel.verifyPin
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException

class OnlinePendienteHandler(
  private val fragment: ActivacionOnlinePendienteFragment,
  private val kind: Int
) : (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    return when (kind) {
      0 -> {
        fragment.let { q: ActivacionOnlinePendienteFragment ->
          fun logica(codigoFinal: String) {
            // Progress is tracked under CODIGO_FINAL and the outcome goes to
            // solicitudActivacionMutable. The block calls verifyPin with the received code.
            q.viewModel.launchLoading(
              q.viewModel.solicitudMutable,
              TipoSolicitud.CODIGO_FINAL,
              q.viewModel.solicitudActivacionMutable
            ) {
              verifyPin(codigoFinal)
            }
          }
          logica(p1 as String)
        }.let { Unit }
      }
      1 -> {
        fragment.let { q: ActivacionOnlinePendienteFragment ->
          fun logica(error: SAMFException) {
            Log.e(ActivacionOnlinePendienteFragment.logTag, error.toString(), error)

            // This screen is left first, and the dialog is then shown through the activity, which
            // must be a FragmentActivity.
            NavHostFragment.findNavController(q).popBackStack()

            DialogHelper.showSamfError(
              q.activity as FragmentActivity,
              ActivacionOnlinePendienteFragment.logTag + ":error_solicitar_activacion",
              error
            )
          }
          logica(p1 as SAMFException)
        }.let { Unit }
      }
      2 -> {
        fragment.let { q: ActivacionOnlinePendienteFragment ->
          fun logica(resultado: Unit) {
            // Each question-related holder is reset before navigating: the sent data and status
            // become null and the list becomes empty, so none of it stays in the shared view
            // model.
            q.viewModel.limpiarEstado()
            q.viewModel.envioPreguntasMutable.value = null
            q.viewModel.preguntasMutable.value = emptyList()
            q.viewModel.estadoPreguntasMutable.value = null
            // An empty bundle and null options are passed, so the success destination receives no
            // arguments.
            NavHostFragment.findNavController(q).navigate(
              R.id.action_irActivacionOnlineExitosa,
              bundleOf(),
              null
            )
          }
          logica(p1 as Unit)
        }.let { Unit }
      }
      else -> {
        fragment.let { q: ActivacionOnlinePendienteFragment ->
          fun logica(error: SAMFException) {
            Log.e(ActivacionOnlinePendienteFragment.logTag, error.toString(), error)

            // The loading state is replaced by a not-loading value. It keeps the current request
            // type, or uses AUTENTICAR when none is set.
            q.viewModel.solicitudMutable.value = Cargando(
              false,
              q.viewModel.solicitudMutable.value?.tipoSolicitud ?: TipoSolicitud.AUTENTICAR
            )

            (q.activity as ActivacionActivity).hideProgress()
            q.viewModel.limpiarEstado()

            // App data is cleared, with false as the second argument, before the error screen
            // opens and the activity finishes.
            AppUtils.clearAppData(q.activity as Context, false)

            NavHostFragment.findNavController(q).navigate(
              ActionIrErrorActivity(error)
            )

            (q.activity as Activity).finish()
          }
          logica(p1 as SAMFException)
        }.let { Unit }
      }
    }
  }
}
