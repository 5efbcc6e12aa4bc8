/*
 * Shows the activation's security questions in a list and connects the screen to the view model it
 * shares with its activity through activityViewModels. onCreateView only inflates the layout.
 * onViewCreated then sets up the list and the button, and gives each LiveData its own observer, a
 * PreguntasDeSeguridadHandler told apart by its integer. Last, it starts the questions request
 * unless a result or that same request already exists, so recreating the view does not send it
 * twice.
 */
package net.gardaro.samfpagomovil.activacion.view

import activacion.handlers.PreguntasDeSeguridadHandler
import activacion.handlers.SpacingItemDecoration
import activation.ui.ViewModelHolder
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.activacion.serializers.PreguntasDeSeguridadAdapter
import app.dialog.AppUtils
import app.extensions.setOnClick
import app.ui.binding.OnlineSecurityQuestionsBinding
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.ObtenerPreguntasSeguridad
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.model.Cargando
import app.resources2.DimenRes
import app.resources2.LayoutIds

class ActivacionOnlinePreguntasDeSeguridadFragment: Fragment() {

    val viewModel: ActivacionActivityViewModel by activityViewModels()

    // The binding lives with the fragment's view.
    val binding: OnlineSecurityQuestionsBinding
        get() = OnlineSecurityQuestionsBinding.bind(requireView())

    /**
     * Throws ClassCastException if the host activity does not implement ViewModelHolder.
     */
    private val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    companion object {
        val TAG: String = "ActivacionOnlinePreguntasDeSeguridadFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached here (false) because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_activacion_online_preguntas_de_seguridad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout takes the focus before a request, which closes the keyboard.
        binding.layout.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) AppUtils.hideKeyboardFor(v) }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(activacionActivity as Context)
            addItemDecoration(SpacingItemDecoration(0, resources.getDimension(DimenRes.layout_padding)))
            // The adapter starts from the questions held right now, or an empty list if the value
            // is null; the preguntas observer below receives later changes.
            adapter = PreguntasDeSeguridadAdapter(viewModel.preguntas.value ?: emptyList(), AppUtils::focusAndShowKeyboard)
        }
        binding.button.setOnClick(PreguntasDeSeguridadHandler(this, 0))

        with(viewModel) {
            // observeResult sends a success value to the first handler and a SAMFException to the
            // second, each event only once.
            envioPreguntas.observeResult(viewLifecycleOwner, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 1), PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 2))
            estadoPreguntas.observeResult(viewLifecycleOwner, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 3), PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 4))

            preguntas.observe(viewLifecycleOwner, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 5)::invoke)

            cargando.observe(viewLifecycleOwner, PreguntasDeSeguridadHandler(this@ActivacionOnlinePreguntasDeSeguridadFragment, 6)::invoke)

            // Solo se consultan las preguntas si aún no hay resultado y esa misma solicitud no está ya en curso
            if (envioPreguntasMutable.value == null && solicitudMutable.value != Cargando(true, ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_PREGUNTAS)) {
                // launchLoading sets solicitudMutable to Cargando(true, CONSULTAR_PREGUNTAS)
                // before the block runs and fills envioPreguntasMutable when it ends. That is what
                // makes the test above false for a view created in the meantime or afterwards.
                launchLoading(solicitudMutable, ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_PREGUNTAS, envioPreguntasMutable) { ObtenerPreguntasSeguridad() }
            }
        }
    }
}
