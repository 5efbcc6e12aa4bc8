package net.gardaro.samfpagomovil.main.notificaciones.model

import adaptadores.CategoryAdapterApi
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import databinding.ViewholderCategoriaNotificacionBinding
import res.R

class CategoriasNotificacionesAdapter(private val accionListener: (Notificacion) -> Unit) :
    RecyclerView.Adapter<NotificacionViewHolder>(), CategoryAdapterApi {

    private val listaTiposNotificaciones get() = Notificacion.Tipo.activeTipos()

    var tipoFiltro: Notificacion.TipoFiltro = Notificacion.TipoFiltro.TODAS
    var filtro: String = ""

    class CategoriaNotificacion(val tipo: Notificacion.Tipo, var notificaciones: ArrayList<Notificacion>)

    var categorias: ArrayList<CategoriaNotificacion> =
        listaTiposNotificaciones.map { tipo -> CategoriaNotificacion(tipo, ArrayList()) }.toCollection(ArrayList())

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
        return listaTiposNotificaciones[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return listaTiposNotificaciones.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificacionViewHolder {
        val context = parent.context
        val binding = ViewholderCategoriaNotificacionBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.recyclerViewNotificaciones.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable(context.getColor(R.color.banescoGrisInput)))
            }
        )
        val adapter = NotificacionesAdapter(accionListener) { count ->
            binding.listaOperacionesTextoVacio.visibility = if (count == 0) View.VISIBLE else View.GONE
        }
        adapter.setHasStableIds(true)
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        binding.recyclerViewNotificaciones.adapter = adapter
        binding.recyclerViewNotificaciones.setHasFixedSize(true)
        return NotificacionViewHolder(binding)
    }

}
