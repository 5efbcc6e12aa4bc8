/*
 * Handles the confirm-charge screen's events, with one behaviour per caseIndex. Case 0 goes back;
 * 1 shows or hides the progress overlay; 2 and 4 take a finished operation toward the receipt; 3
 * and 5 hand errors to the activity; any other index reports the error and returns to the accounts
 * screen. The error cases build a fresh index-6 callback as their retry action. Every branch casts
 * its value to the type it expects, so each index must be wired to a matching source.
 */
package app.cobro.inmediato

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.resources2.BoolRes
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import cobros.service.ReintentarCobro
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

class ConfirmarCobroCallback(
    val fragment: ConfirmarCobroFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // The cast only checks the type; the view itself is not used.
                value as View
                fragment
                    .findNavController()
                    .navigateUp()
            }
            1 -> {
                // A null value is ignored, leaving the overlay unchanged.
                val cargaCobro = value as Cargando?
                cargaCobro?.let {
                    val mainActivity = fragment.mainActivity as MainActivity
                    if (cargaCobro.isCargando) {
                        mainActivity.mostrarProgreso(
                            fragment.getString(StringResources.main_progress_realizando_cobro)
                        )
                    } else {
                        mainActivity.ocultarProgreso()
                    }
                }
            }
            2 -> {
                value as ResultadoOperacion
                // When this boolean resource is off, or ejecutarComandoSinAccion returns false,
                // the receipt is shown right away. Otherwise navigation is left to the
                // final-status query (CEOD) run when the command is allowed.
                val consultarStatusDiferidoBm = fragment.getResources().getBoolean(BoolRes.consultar_status_operacion_diferida_bm)
                // Stays false unless the flag is on and ejecutarComandoSinAccion returns true.
                // That is the only case in which the receipt is not opened here.
                var realizandoConsulta: Boolean = false
                if (consultarStatusDiferidoBm) {
                    val bancamovilViewModel = fragment.bancaViewModel
                    // The accion lambda relaunches the charge as REALIZAR_COBRO through
                    // ReintentarCobro, using the same result and the current user.
                    realizandoConsulta = bancamovilViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_NACIONAL,
                        "CEOD",
                        fragment.mainActivity as FragmentActivity,
                        accion = {
                            val model = fragment.cobrosViewModel
                            model.launchLoadingByType(model.cargandoCobro, CobrosViewModel.TipoSolicitud.REALIZAR_COBRO, model.resultado, false) {
                                ReintentarCobro(model, bancamovilViewModel.usuarioActual(), value)()
                            }
                        }
                    )
                }
                if (! realizandoConsulta ) {
                    (fragment.mainActivity as MainActivity).ocultarProgreso()
                    fragment.findNavController().navigate(ActionIrReciboCobro(value))
                }
            }
            3 -> {
                value as SAMFException
                // The retry hands its argument to a case-6 callback, which casts it to
                // SAMFException.
                val retryOnError = ConfirmarCobroCallback(fragment, 6)
                (fragment.mainActivity as MainActivity).manejarError(value) { retryOnError(it) }
            }
            4 -> {
                // Unlike case 2, no CEOD query is tried here: the overlay is hidden and the
                // receipt is opened directly.
                val resultadoOperacion = value as ResultadoOperacion
                (fragment.mainActivity as MainActivity).ocultarProgreso()
                fragment
                    .findNavController()
                    .navigate(ActionIrReciboCobro(resultadoOperacion))
            }
            5 -> {
                value as SAMFException
                val retryOnError = ConfirmarCobroCallback(fragment, 6)
                (fragment.mainActivity as MainActivity).manejarError(value) { retryOnError(it) }
            }
            else -> {
                val samfException = value as SAMFException
                Log.e(ConfirmarCobroFragment.TAG, samfException.toString(), samfException)
                // The dialog is keyed by the fragment TAG followed by error_confirmar_cobro.
                DialogHelper.showSamfError(
                    fragment.mainActivity as FragmentActivity,
                    "${ConfirmarCobroFragment.TAG}:error_confirmar_cobro",
                    samfException,
                )
                // popBackStack with inclusive false keeps cuentasProductosFragment and removes
                // everything above it.
                val backToFragment = ResourceIds.cuentasProductosFragment
                fragment
                    .findNavController()
                    .popBackStack(backToFragment, false)
            }
        }
    }
}
