/*
 * Shows one row per currency consolidation, and each row holds its own nested list of products.
 * The caller assigns items. onCreateViewHolder builds a row with an inner RecyclerView, a layout
 * manager chosen by orientation, a spacing decoration and a ProductosAdapter. onBindViewHolder
 * then passes that currency's products to the inner adapter and, in landscape, adjusts the column
 * count. The provider callback is handed to every inner adapter.
 */
package app.productos.parsing

import app.resources2.DimenRes
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.ui.binding.ViewholderConsolidadoMonedaBinding
import app.ui2.GridSpacingDecoration
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion
import productos.ProductosViewHolder

class ProductosConsolidadoAdapter(
    val provider: (Producto, Accion) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ConsolidadoMoneda> = emptyList()

    /**
     * The id comes from the currency's hash code, so a row's id follows its moneda rather than its
     * position.
     */
    override fun getItemId(position: Int): Long {
        return items[position].moneda.hashCode().toLong()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(LayoutIds.viewholder_consolidado_moneda, parent, false)
        val recyclerViewProductos = ResourceIds.recyclerViewProductos
        // Fails at once, naming the missing view's resource, when the layout lacks
        // recyclerViewProductos.
        val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<RecyclerView>(view, recyclerViewProductos)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(recyclerViewProductos)
            )
        val binding = ViewholderConsolidadoMonedaBinding(view as LinearLayout, recyclerView)

        // Landscape gives a two-column staggered grid. Any other orientation gives a vertical
        // list, and spanCount drops to 1 so the spacing decoration matches one column.
        var spanCount = 2
        val layoutManager: RecyclerView.LayoutManager
        if (recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        } else {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            spanCount = 1
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            GridSpacingDecoration(spanCount, context.resources.getDimension(DimenRes.layout_padding))
        )

        // Each row gets its own inner adapter, which receives the provider callback. Stable ids
        // are turned on before the adapter is attached.
        val adapter = ProductosAdapter(provider).apply { setHasStableIds(true) }
        recyclerView.adapter = adapter

        return ProductosViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProductosViewHolder
        val consolidadoMoneda = items[position]
        val productos = consolidadoMoneda.detallesProductos.map { it.producto }

        val recyclerView = viewHolder.binding.recyclerViewProductos
        if (recyclerView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The column count follows the product count, clamped to 1..2: 0 or 1 products give 1
            // column, 2 give 2, and 5 give 2.
            val spanCount = if (productos.size <= 2) productos.size.coerceAtLeast(1) else 2
            (recyclerView.layoutManager as StaggeredGridLayoutManager).spanCount = spanCount
            // Replaces the decoration added in onCreateViewHolder at index 0, so only one
            // decoration remains and its spacing uses the new span count. The cast above and this
            // removal rely on the holder having been created in landscape.
            recyclerView.removeItemDecorationAt(0)
            recyclerView.addItemDecoration(
                GridSpacingDecoration(
                    spanCount,
                    recyclerView.context.resources.getDimension(DimenRes.layout_padding)
                )
            )
        }
        (recyclerView.adapter as ProductosAdapter).apply {
            // The whole inner list is replaced and redrawn on each bind.
            this.productos = productos
            notifyDataSetChanged()
        }
    }
}
