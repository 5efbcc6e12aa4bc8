package productos

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewholderConsolidadoMonedaBinding

/** One currency's page of the products pager (ProductosConsolidadoAdapter). */
class ProductosViewHolder(val binding: ViewholderConsolidadoMonedaBinding) : RecyclerView.ViewHolder(binding.root)
