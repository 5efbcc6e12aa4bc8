/*
 * Holds a notification list filtered in two stages. updateNotifications keeps read, unread or all
 * items according to tipoFiltro, then reruns the text filter on that result. The Filter computes
 * matches on a worker thread and publishes them into notificacionesFiltradas, which is what the
 * rows show. itemListener then receives the match count, and a pending scrollRestorer runs once
 * after the new rows are published.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewholderNotificacionBinding

class NotificacionesAdapter(
    private val accionListener: (Notificacion) -> Unit,
    private val itemListener: Filter.FilterListener
) : RecyclerView.Adapter<NotificacionViewHolder2>(), Filterable {

    /**
     * Read only in updateNotifications, so a change takes effect with the next list update.
     */
    var tipoFiltro: Notificacion.TipoFiltro = Notificacion.TipoFiltro.TODAS
    /**
     * Volatile because performFiltering writes it on the filter's worker thread.
     */
    @Volatile
    var filtro: String = ""

    /**
     * Read by performFiltering on the worker thread, hence volatile.
     */
    @Volatile
    var notificaciones: List<Notificacion> = listOf()
    var notificacionesFiltradas = ArrayList(notificaciones)
    var scrollRestorer: (() -> Unit)? = null

    override fun getItemId(position: Int) = notificacionesFiltradas[position].id.hashCode().toLong()

    override fun getItemCount(): Int = notificacionesFiltradas.size

    // The notifications branch of the shared AdapterFilter: a blank text keeps every notification;
    // otherwise the title or body contains it, or one of their words starts with it.
    override fun getFilter(): Filter = notificacionesFilter

    private val notificacionesFilter: Filter by lazy { object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            filtro = constraint?.toString().orEmpty()
            val items = notificaciones
            // For example, with "pag" a title "Pago recibido" matches, ignoring case; a blank
            // constraint returns the list unfiltered.
            val filtered = if (constraint.isNullOrBlank()) items else items.filter { item ->
                item.titulo.contains(constraint, ignoreCase = true) || item.cuerpo.contains(constraint, ignoreCase = true) ||
                    (item.titulo.split(" ") + item.cuerpo.split(" ")).any { it.startsWith(constraint, ignoreCase = true) }
            }
            return FilterResults().apply {
                values = filtered
                count = filtered.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Falls back to the unfiltered source when results or their values are null.
            notificacionesFiltradas = ArrayList(results?.values as List<Notificacion>? ?: notificaciones)
            notifyDataSetChanged()
            scrollRestorer?.let {
                // Cleared before the call, so it runs only once, and a restorer that the callback
                // sets again stays pending.
                scrollRestorer = null
                it()
            }
        }
    } }

    /**
     * Must stay after notificacionesFilter: this block reaches the lazy delegate through filter,
     * which is not yet initialised if the init block runs earlier.
     */
    init {
        updateNotifications(notificaciones)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NotificacionViewHolder2(
            ViewholderNotificacionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: NotificacionViewHolder2, position: Int) {
        holder.bind(notificacionesFiltradas[position], accionListener)
    }

    fun updateNotifications(value: List<Notificacion>) {
        this.notificaciones = when (tipoFiltro) {
            Notificacion.TipoFiltro.TODAS -> value
            Notificacion.TipoFiltro.LEIDAS -> value.filter { it.isLeida }
            Notificacion.TipoFiltro.NO_LEIDAS -> value.filter { !it.isLeida }
        }
        filter.filter(filtro, itemListener)
    }

}
