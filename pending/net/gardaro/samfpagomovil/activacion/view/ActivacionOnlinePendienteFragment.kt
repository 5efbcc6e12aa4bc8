package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import A6.ActionHandler
import B6.ArgumentsBundleProvider
import O3.t_2
import V5.LayoutIds
import W5.OnFragmentInteractionListenerActivacion
import Y5.OnlinePendienteFragmentArgs
import Y5.OnlinePendienteHandler
import Y5.OnlinePendienteViewModelGetter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c5.ListWrapper
import app.extensions.launchLoadingByType
import e2.ActivityResultOutcome
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.SolicitarActivacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import u0.x_2

/**
 * Pending-activation screen. It seeds consultaCliente either from the codigoFinal argument or from
 * a new activation request.
 */
class ActivacionOnlinePendienteFragment : x_2() {
    val args: OnlinePendienteFragmentArgs by LazyDelegate(
        OnlinePendienteFragmentArgs::class,
        ArgumentsBundleProvider(11, this)
    )
    val viewModel: ActivacionActivityViewModel by t_2(
        ActivacionActivityViewModel::class,
        OnlinePendienteViewModelGetter(this, 0),
        OnlinePendienteViewModelGetter(this, 2),
        OnlinePendienteViewModelGetter(this, 1)
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )

    companion object {
        const val logTag = "ActivacionOnlinePendienteFragment"
    }

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_pendiente, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {
        // Runs only when consultaCliente has no value yet. Otherwise the earlier result is kept
        // and is just observed again below.
        viewModel.consultaCliente.d() ?: run {
            // A codigoFinal received in the arguments is published directly as the event, and no
            // request is made.
            args.codigoFinal?.also {
                viewModel.consultaClienteMutable.n(
                    OneShotEvent(
                        ListWrapper(
                            it
                        )
                    )
                )
            } ?: run {
                // Without a codigoFinal, the previous value is cleared to null before any request.
                viewModel.consultaClienteMutable.n(null)
                // The request is skipped while solicitud reports a CODIGO_FINAL load in progress.
                if (viewModel.solicitud.e() != Cargando(
                        true,
                        ActivacionActivityViewModel.TipoSolicitud.CODIGO_FINAL
                    )
                ) {
                    val model = viewModel
                    // The loading state goes to solicitudEnCurso and the result to
                    // consultaClienteMutable, which is the same value checked at the top.
                    model.launchLoadingByType(
                        model.solicitudEnCurso,
                        ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION,
                        model.consultaClienteMutable,
                        false,
                        SolicitarActivacion(model, null),
                        8
                    )
                }
            }
        }

        viewModel.consultaCliente.f(
            x(),
            EventObserver(0, ActionHandler(OnlinePendienteHandler(this, 0), 25, OnlinePendienteHandler(this, 1)))
        )

        viewModel.solicitudActivacion.f(
            x(),
            EventObserver(0, ActionHandler(OnlinePendienteHandler(this, 2), 25, OnlinePendienteHandler(this, 3)))
        )
    }
}
