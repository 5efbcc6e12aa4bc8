/*
 * Shows services in a RecyclerView, one row per service with a switch for its enabled state and
 * its description text. Rows are bound from the servicios list. Toggling a switch reports the
 * service and the new checked state to the listener given at construction. The separator view is
 * hidden on the last row only.
 */
package net.gardaro.samfpagomovil.main.servicios.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.MultiLayoutBinding
import com.google.android.material.materialswitch.MaterialSwitch
import net.gardaro.samfpagomovil.R

class ServicioAdapter(
    var servicios: List<Servicio>,
    private val accionListener: (Servicio, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = servicios.size

    /**
     * Derives the item id from the hash of the service id string, widened to Long.
     */
    override fun getItemId(position: Int) = servicios[position].id.hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ServicioViewHolder
        val servicio = servicios[position]
        val isLast = (position == servicios.lastIndex)
        viewHolder.binding.apply {
            (secondView as MaterialSwitch).apply {
                text = servicio.titulo
                // The listener is removed before isChecked is set, so restoring the state of a
                // recycled row does not report a toggle the user never made.
                setOnCheckedChangeListener(null)
                isChecked = servicio.isHabilitado
                setOnCheckedChangeListener(ServicioCheckedListener(accionListener, servicio))
            }
            title.text = servicio.descripcion
            firstView.visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }

    /**
     * Looks up the separator, the switch and the description views in turn. The first view not
     * found stops the chain, and id then still holds that view's id, which names it in the
     * exception message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.viewholder_servicio, parent, false)
        var id = R.id.separadorServicios
        val separador = ViewBindings.findChildViewById<View>(view, id)
        if (separador != null) {
            id = R.id.switchEstadoServicio
            val estado = ViewBindings.findChildViewById<MaterialSwitch>(view, id)
            if (estado != null) {
                id = R.id.textViewDescripcionServicio
                val descripcion = ViewBindings.findChildViewById<TextView>(view, id)
                if (descripcion != null) {
                    return ServicioViewHolder(
                        MultiLayoutBinding(view as ConstraintLayout, separador, estado, descripcion)
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }
}
