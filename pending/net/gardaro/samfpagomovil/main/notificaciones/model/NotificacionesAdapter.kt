package net.gardaro.samfpagomovil.main.notificaciones.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import databinding.ViewholderNotificacionBinding
import app.adapter.AdapterFilter

class NotificacionesAdapter(
    private val accionListener: (Notificacion) -> Unit,
    private val itemListener: Filter.FilterListener
) : RecyclerView.Adapter<NotificacionViewHolder2>(), Filterable {

    var tipoFiltro: Notificacion.TipoFiltro = Notificacion.TipoFiltro.TODAS
    var filtro: String = ""

    var notificaciones: List<Notificacion> = listOf()
    var notificacionesFiltradas = ArrayList(notificaciones)
    var scrollRestorer: (() -> Unit)? = null

    init {
        updateNotifications(notificaciones)
    }

    override fun getItemId(position: Int) = notificacionesFiltradas[position].id.hashCode().toLong()

    override fun getItemCount(): Int = notificacionesFiltradas.size

    override fun getFilter(): Filter = AdapterFilter(this)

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
