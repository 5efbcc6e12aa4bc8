/*
 * RecyclerView holder for a service row whose root view is the binding's container field. That
 * field is cast to ConstraintLayout, and the cast throws ClassCastException when it holds any
 * other view type.
 */
package net.gardaro.samfpagomovil.main.servicios.model;

import androidx.recyclerview.widget.RecyclerView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.MultiLayoutBinding;

public final class ServicioViewHolder
        extends RecyclerView.ViewHolder {

    public ServicioViewHolder(final MultiLayoutBinding binding) {
        super((ConstraintLayout) binding.container);
        this.binding = binding;
    }

    public final MultiLayoutBinding binding;
}
