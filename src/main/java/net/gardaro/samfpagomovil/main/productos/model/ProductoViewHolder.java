/*
 * RecyclerView holder for one prepaid-card row. It passes the binding's root view to the base
 * class and keeps the binding for access to its child views.
 */
package net.gardaro.samfpagomovil.main.productos.model;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TarjetaPrepagadaBinding;

public final class ProductoViewHolder
        extends RecyclerView.ViewHolder {

    public ProductoViewHolder(final TarjetaPrepagadaBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final TarjetaPrepagadaBinding binding;
}
