package app.cobro.inmediato

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.dispatch2.ActionDispatcher
import app.resources2.BoolRes
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

/**
 * Callbacks for ConfirmarCobroFragment, chosen by caseIndex. Each case casts value to the type it
 * expects and throws ClassCastException on anything else.
 */
class ConfirmarCobroCallback(
    val fragment: ConfirmarCobroFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                value as View
                fragment
                    .findNavController()
                    .navigateUp()
            }
            1 -> {
                // A null Cargando is ignored, and the progress display stays as it is.
                val cargaCobro = value as Cargando?
                cargaCobro?.let {
                    val mainActivity = fragment.mainActivity as MainActivity
                    if (cargaCobro.isCargando) {
                        mainActivity.showProgressMessage(
                            fragment.getString(StringResources.main_progress_realizando_cobro)
                        )
                    } else {
                        mainActivity.hideProgress()
                    }
                }
            }
            2 -> {
                value as ResultadoOperacion
                // When this boolean resource is off, or ejecutarComandoSinAccion returns false,
                // the receipt is shown right away. Otherwise navigation is left to the
                // ActionDispatcher passed as onComandoSuccess.
                val consultarStatusDiferidoBm = fragment.getResources().getBoolean(BoolRes.consultar_status_operacion_diferida_bm)
                var realizandoConsulta: Boolean = false
                if (consultarStatusDiferidoBm) {
                    val bancamovilViewModel = fragment.bancaViewModel.value
                    realizandoConsulta = BancaMovilActivityViewModel.ejecutarComandoSinAccion(
                        viewModel = bancamovilViewModel,
                        tipoServicio = TipoServicio.BANCA_MOVIL_NACIONAL,
                        comando = "CEOD",
                        fragmentManager = fragment.mainActivity as FragmentActivity,
                        onComandoSuccess = ActionDispatcher(fragment, 20, value)
                    )
                }
                if (! realizandoConsulta ) {
                    (fragment.mainActivity as MainActivity).hideProgress()
                    fragment.findNavController().navigate(ActionIrReciboCobro(value))
                }
            }
            3 -> {
                value as SAMFException
                // Errors go through handleError with case 6 as the handler, which logs the error,
                // shows a dialog and pops back to cuentasProductosFragment.
                val retryOnError = ConfirmarCobroCallback(fragment, 6)
                (fragment.mainActivity as MainActivity).handleError( exception = value,  errorHandler = retryOnError )
            }
            4 -> {
                val resultadoOperacion = value as ResultadoOperacion
                (fragment.mainActivity as MainActivity).hideProgress()
                fragment
                    .findNavController()
                    .navigate(ActionIrReciboCobro(resultadoOperacion))
            }
            5 -> {
                value as SAMFException
                val retryOnError = ConfirmarCobroCallback(fragment, 6)
                (fragment.mainActivity as MainActivity).handleError(
                    exception = value,
                    errorHandler = retryOnError,
                )
            }
            else -> {
                val samfException = value as SAMFException
                Log.e(ConfirmarCobroFragment.TAG, samfException.toString(), samfException)
                DialogHelper.showSamfError(
                    fragment = fragment.mainActivity as FragmentActivity,
                    tag = "${ConfirmarCobroFragment.TAG}:error_confirmar_cobro",
                    error = samfException,
                )
                // inclusive = false keeps cuentasProductosFragment on the back stack and removes
                // only the destinations above it.
                val backToFragment = ResourceIds.cuentasProductosFragment
                fragment
                    .findNavController()
                    .popBackStack(backToFragment, inclusive = false)
            }
        }
    }
}
