/*
 * Shows one page per active notification type, each holding its own inner list of notifications.
 * onCreateViewHolder builds each page as an inner RecyclerView with dividers, driven by a
 * NotificacionesAdapter whose filter-complete count shows or hides the empty-list text.
 * onBindViewHolder passes the page its category, the shared read-state and text filters, and the
 * scroll state saved for that position. It also passes a callback that stores an updated state
 * back into scrollStates.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import adaptadores.CategoryAdapterApi
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import app.ui.binding.ScrollContentBinding
import net.gardaro.samfpagomovil.R

class CategoriasNotificacionesAdapter(private val accionListener: (Notificacion) -> Unit) :
    RecyclerView.Adapter<NotificacionViewHolder>(), CategoryAdapterApi {

    /**
     * A getter, so the active types are fetched again on every access rather than cached.
     */
    private val listaTiposNotificaciones get() = Notificacion.Tipo.activeTipos()

    var tipoFiltro: Notificacion.TipoFiltro = Notificacion.TipoFiltro.TODAS
    var filtro: String = ""

    class CategoriaNotificacion(val tipo: Notificacion.Tipo, var notificaciones: ArrayList<Notificacion>)

    var categorias: ArrayList<CategoriaNotificacion> =
        listaTiposNotificaciones.map { tipo -> CategoriaNotificacion(tipo, ArrayList()) }.toCollection(ArrayList())

    /**
     * Keyed by adapter position, so a page's scroll offset survives its view being recycled and
     * rebound.
     */
    private val scrollStates = SparseArray<EstadoScroll>()

    override fun onBindViewHolder(holder: NotificacionViewHolder, position: Int) {
        holder.bind(
            categorias[position],
            tipoFiltro,
            filtro,
            scrollStates[position],
            { estado -> scrollStates.put(position, estado) }
        )
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the type at this position, not from the notifications that page holds.
        return listaTiposNotificaciones[position].hashCode().toLong()
    }

    override fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int {
        return listaTiposNotificaciones.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificacionViewHolder {
        val context = parent.context
        val root = LayoutInflater.from(context).inflate(R.layout.viewholder_categoria_notificacion, parent, false) as LinearLayout
        val binding = ScrollContentBinding(root, root.findViewById(R.id.listaOperacionesTextoVacio), root.findViewById(R.id.recyclerViewNotificaciones))
        val recyclerViewNotificaciones = binding.separatorView as RecyclerView
        recyclerViewNotificaciones.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable(context.getColor(R.color.banescoGrisInput)))
            }
        )
        val adapter = NotificacionesAdapter(accionListener) { count ->
            binding.textView.visibility = if (count == 0) View.VISIBLE else View.GONE
        }
        adapter.setHasStableIds(true)
        // Defers restoring the inner list's saved layout state until it has items, so a saved
        // scroll position is not applied to an empty list and lost.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        recyclerViewNotificaciones.adapter = adapter
        recyclerViewNotificaciones.setHasFixedSize(true)
        return NotificacionViewHolder(binding)
    }

}
