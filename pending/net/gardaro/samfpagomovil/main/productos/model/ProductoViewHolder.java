package net.gardaro.samfpagomovil.main.productos.model;

import parsing.ProductoBaseViewHolder;

import databinding.ProductoItemBinding;

/**
 * Holder keeping the product item binding; its root is handed to the base holder.
 */
public final class ProductoViewHolder
        extends ProductoBaseViewHolder {

    public ProductoViewHolder(final ProductoItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    public final ProductoItemBinding binding;
}
