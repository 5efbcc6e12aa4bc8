/*
 * Shows the pending step of online activation and settles what consultaCliente holds before
 * observing it. A codigoFinal navigation argument is posted as a successful result. Without one,
 * the value is cleared and a SOLICITAR_ACTIVACION request is started unless one is already
 * loading. Results of consultaCliente and solicitudActivacion go to OnlinePendienteHandler with
 * distinct indices.
 */
package net.gardaro.samfpagomovil.activacion.view

import activacion.handlers.OnlinePendienteFragmentArgs
import activacion.handlers.OnlinePendienteHandler
import activation.ui.ViewModelHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.resources2.LayoutIds
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.SolicitarActivacion
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

class ActivacionOnlinePendienteFragment : Fragment() {
    val args: OnlinePendienteFragmentArgs by navArgs()
    val viewModel: ActivacionActivityViewModel by activityViewModels()
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    companion object {
        const val logTag = "ActivacionOnlinePendienteFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_pendiente, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This block only runs when consultaCliente has no value yet, so a view recreated after a
        // result reuses that result instead of asking again.
        viewModel.consultaCliente.value ?: run {
            args.codigoFinal?.also {
                // postValue sets the value later on the main thread, so the observer registered
                // below still receives it.
                viewModel.consultaClienteMutable.postValue(
                    OneShotEvent(
                        Result.success(
                            it
                        )
                    )
                )
            } ?: run {
                viewModel.consultaClienteMutable.postValue(null)
                // The request is skipped while solicitud reports a SOLICITAR_ACTIVACION load in progress.
                if (viewModel.solicitud.value != Cargando(
                        true,
                        ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION
                    )
                ) {
                    val model = viewModel
                    // The loading state goes to solicitudMutable and the result to
                    // consultaClienteMutable, which is the same value checked at the top.
                    model.launchLoading(
                        model.solicitudMutable,
                        ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION,
                        model.consultaClienteMutable
                    ) { SolicitarActivacion() }
                }
            }
        }

        // These observers are registered after the posts above. LiveData hands its latest value to
        // a newly active observer, so the posted result is not missed.
        viewModel.consultaCliente.observeResult(viewLifecycleOwner, OnlinePendienteHandler(this, 0), OnlinePendienteHandler(this, 1))

        viewModel.solicitudActivacion.observeResult(viewLifecycleOwner, OnlinePendienteHandler(this, 2), OnlinePendienteHandler(this, 3))
    }
}
