/*
 * Routes callbacks of the service-payment confirmation screen to branches chosen by caseIndex,
 * casting the untyped value to what each branch expects, so a value of the wrong type throws
 * ClassCastException. Branch 0 navigates up, and branch 1 runs the payment through
 * bancaMovilViewModel and bribeRaViewModel. Branch 2 drives the host's progress indicator from
 * Cargando updates, and branch 3 hides progress and opens the receipt. Branch 4 hands failures to
 * mainActivity.manejarError with a fresh handler for the final branch, which logs them, shows an
 * error dialog and pops back to the accounts screen; any caseIndex above 4 or below 0 lands there.
 */
package app.dispatch2

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.view.ConfirmarPagoServicioFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel.TipoSolicitud

// Callbacks of ConfirmarPagoServicioFragment, selected by caseIndex.
class ConfirmarPagoServicioHandler(
    val fragment: ConfirmarPagoServicioFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                value as android.view.View
                fragment.findNavController().navigateUp()
            }
            1 -> {
                value as android.view.View
                fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    fragment.args.datosPagoServicio.tipoPagoServicio.metodo,
                    fragment.requireActivity(),
                    accion = {
                        // ActionDispatcher case 0: the button stays disabled, and only one service
                        // payment may be started at a time.
                        value.isEnabled = false
                        val viewModel = fragment.bribeRaViewModel
                        synchronized(net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel.LOCK) {
                            // The flag is tested and set under the same lock. If two calls arrive
                            // close together, only the first sees false and calls pagarServicio,
                            // and the second finds true and does nothing.
                            if (!viewModel.pagoEnCurso) {
                                viewModel.pagoEnCurso = true
                                viewModel.pagarServicio(fragment.bancaMovilViewModel.usuarioActual(), fragment.args.datosPagoServicio)
                            }
                        }
                    },
                )
            }
            2 -> {
                value as net.gardaro.samfpagomovil.comun.model.Cargando?
                if (value != null) {
                    val mainHost = fragment.mainActivity
                    if (value.isCargando) {
                        // Only PAGO_SERVICIO shows progress text here, and the other request kinds
                        // leave the indicator as it is. An update with isCargando false hides it
                        // whatever its kind, and a null value is ignored.
                        when (value.tipoSolicitud as TipoSolicitud) {
                            TipoSolicitud.PAGO_SERVICIO -> {
                                mainHost.mostrarProgreso(fragment.getString(R.string.main_progress_realizando_pago_servicio))
                            }
                            TipoSolicitud.CARGANDO -> {
                                // nada
                            }
                            TipoSolicitud.CONSULTA_DEUDA -> {
                                // nada
                            }
                            TipoSolicitud.DIRECTORIO -> {
                                // nada
                            }
                        }
                    } else {
                        mainHost.ocultarProgreso()
                    }
                }
            }
            3 -> {
                value as ResultadoOperacion
                // Progress is hidden before navigating, and the receipt screen receives the
                // ResultadoOperacion through the generated action.
                fragment.mainActivity.ocultarProgreso()
                val action = ActionIrReciboPagoServicio(value)
                fragment.findNavController().navigate(action)
            }
            4 -> {
                value as SAMFException
                fragment.mainActivity.manejarError(value, ConfirmarPagoServicioHandler(fragment, caseIndex = 5))
            }
            else -> {
                value as SAMFException
                val TAG = net.gardaro.samfpagomovil.main.bribera.view.ConfirmarPagoServicioFragment.TAG
                Log.e(TAG, value.toString(), value)
                DialogHelper.showSamfError(fragment.requireActivity(), "$TAG:error_confirmar_pago_servicio", value)
                // Because inclusive is false, cuentasProductosFragment stays on the back stack and
                // every destination above it is removed.
                fragment.findNavController().popBackStack(R.id.cuentasProductosFragment, false)
            }
        }
    }

}
