package app.productos.parsing

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProductoCardBinding
import app.ui.binding.ProgressTextBinding

/** Holders of the products list (ProductosAdapter): account, credit card, the prepaid-cards tile. */
class CuentaViewHolder(val binding: ProductoCardBinding) : RecyclerView.ViewHolder(binding.root)

class TarjetaDeCreditoViewHolder(val binding: ProductoCardBinding) : RecyclerView.ViewHolder(binding.root)

class ConsultarTarjetasViewHolder(val binding: ProgressTextBinding) : RecyclerView.ViewHolder(binding.textoProgressView)
