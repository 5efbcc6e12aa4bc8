package net.gardaro.samfpagomovil.activacion.view

import activacion.OnFragmentInteractionListenerActivacion
import activacion.handlers.PreguntasDeSeguridadHandler
import activacion.handlers.PreguntasDeSeguridadViewModelGetter
import activacion.handlers.SpacingItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activacion.serializers.PreguntasDeSeguridadAdapter
import app.coroutines2.ActionHandler
import app.dispatch.FocusChangeListener
import app.dispatch2.DispatchObserver
import app.extensions.launchLoadingByType
import app.extensions.setOnClick
import app.transferencias.callbacks.BindingFactory
import app.transferencias.callbacks.FunctionDispatcher
import databinding.FragmentActivacionOnlinePreguntasDeSeguridadBinding
import delegate.ActivityInterfaceDelegate
import fragment.Fragment
import lifecycle.ViewModelLazy
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.ObtenerPreguntasSeguridad
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import app.resources2.DimenRes
import app.resources2.LayoutIds
import viewbinding.ViewBindingProperty

class ActivacionOnlinePreguntasDeSeguridadFragment: Fragment() {

    private val viewModel: ActivacionActivityViewModel by ViewModelLazy(ActivacionActivityViewModel::class, PreguntasDeSeguridadViewModelGetter(this, 0), PreguntasDeSeguridadViewModelGetter(this, 2), PreguntasDeSeguridadViewModelGetter(this, 1))

    // El método "a" de la clase de binding se obtiene por reflexión
    private val binding: FragmentActivacionOnlinePreguntasDeSeguridadBinding by ViewBindingProperty(this, BindingFactory(10, FragmentActivacionOnlinePreguntasDeSeguridadBinding::class.java.getMethod("a", View::class.java)))

    private val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityInterfaceDelegate(25, OnFragmentInteractionListenerActivacion::class.java)

    companion object {
        val TAG: String = "ActivacionOnlinePreguntasDeSeguridadFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(LayoutIds.fragment_activacion_online_preguntas_de_seguridad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.contenedor.setOnFocusChangeListener(FocusChangeListener(22, this))
        binding.recyclerView.apply {
            // The cast requires that the host activity implementing the listener is also a
            // Context.
            layoutManager = LinearLayoutManager(activacionActivity as Context)
            addItemDecoration(SpacingItemDecoration(0, resources.getDimension(DimenRes.layout_padding)))
            // The adapter starts with whatever questions the ViewModel already holds, or an empty
            // list if it holds none yet.
            adapter = PreguntasDeSeguridadAdapter(viewModel.preguntas.e() ?: emptyList(), FunctionDispatcher(4))
        }
        binding.boton.setOnClick(PreguntasDeSeguridadHandler(this, 0))

        with(viewModel) {
            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
            // and are registered again in each onViewCreated, without leaking the old view.
            envioPreguntas.f(viewLifecycleOwner, LiveDataObserver(0, ActionHandler(PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 1), 25, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 2))))
            estadoPreguntas.f(viewLifecycleOwner, LiveDataObserver(0, ActionHandler(PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 3), 25, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 4))))

            // The questions and loading state are observed separately from the request results
            // above.
            preguntas.f(viewLifecycleOwner, DispatchObserver(PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 5), 19))

            cargando.f(viewLifecycleOwner, DispatchObserver(PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 6), 19))

            // Solo se consultan las preguntas si aún no hay resultado y esa misma solicitud no está ya en curso
            if (envioPreguntasMutable.e() == null && solicitudMutable.e() != Cargando(true, ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_PREGUNTAS)) {
                // The result lands in envioPreguntasMutable, so when the view is recreated the
                // check above is no longer null and the request is not sent again.
                launchLoadingByType(viewModel, solicitudMutable, ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_PREGUNTAS, envioPreguntasMutable, false, ObtenerPreguntasSeguridad(viewModel, null))
            }
        }
    }
}
