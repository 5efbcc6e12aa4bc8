/*
 * Shows security questions in a RecyclerView, one editable answer per Estado, and writes each edit
 * straight back into that Estado. onCreateViewHolder checks the row's three required child views,
 * and onBindViewHolder fills in the question, the answer and the error. Each holder keeps its last
 * TextWatcher so the next bind can detach it.
 */
package app.activacion.serializers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import android.text.TextWatcher
import androidx.core.widget.doAfterTextChanged
import app.ui.binding.MultiLayoutBinding
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.model.Estado
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout

class PreguntasDeSeguridadAdapter(
    var estados: List<Estado>,
    val mostrarTecladoCallback: (View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = estados.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_pregunta_de_seguridad, parent, false)
        // Guarda el id que se busca para informar cuál falta
        var missingId = R.id.preguntaDeSeguridadField
        val field = ViewBindings.findChildViewById<TextInputEditText>(view, missingId)
        if (field != null) {
            missingId = R.id.preguntaDeSeguridadLayout
            val layout = ViewBindings.findChildViewById<CustomTextInputLayout>(view, missingId)
            if (layout != null) {
                missingId = R.id.preguntaDeSeguridadTextoPregunta
                val textoPregunta = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (textoPregunta != null) {
                    // The cast requires the inflated root to be a LinearLayout; otherwise a
                    // ClassCastException is thrown instead of the NullPointerException below.
                    val binding = MultiLayoutBinding(view as LinearLayout, field, layout, textoPregunta)
                    return PreguntaDeSeguridadViewHolder(binding)
                }
            }
        }
        // Reached only when a lookup returned null. For example, if the field is found but the
        // layout is absent, missingId holds preguntaDeSeguridadLayout, and that resource name goes
        // into the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(holder as PreguntaDeSeguridadViewHolder) {
        val estado = estados[position]
        val binding = binding
        val mostrarTecladoCallback = mostrarTecladoCallback

        val firstView = binding.firstView as TextInputEditText
        // The old watcher must be removed first: setting the text below on a recycled holder would
        // otherwise fire it and overwrite the answer of the Estado it was last bound to.
        watcher?.let { firstView.removeTextChangedListener(it) }

        val title = binding.title
        val respuesta: TextView = binding.firstView

        title.text = estado.preguntaDeSeguridad.pregunta
        respuesta.text = estado.preguntaDeSeguridad.respuesta
        val errorIndicator = binding.secondView as CustomTextInputLayout
        errorIndicator.error = estado.error
        // The answer field goes to mostrarTecladoCallback only when the layout reports errors
        // enabled after the assignment above and this Estado asks to be focused for its error.
        if (errorIndicator.isErrorEnabled && estado.enfocarPorError) {
            mostrarTecladoCallback(respuesta)
        }

        val newWatcher = respuesta.doAfterTextChanged { estado.preguntaDeSeguridad.respuesta = it.toString() }
        watcher = newWatcher
    }
}

/** Holds one question's views and the answer watcher bound to its current state. */
class PreguntaDeSeguridadViewHolder(val binding: MultiLayoutBinding) : RecyclerView.ViewHolder(binding.container) {
    var watcher: TextWatcher? = null
}
