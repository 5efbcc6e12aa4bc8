/*
 * Holds one RecyclerView row and keeps the row's binding so that an adapter can fill the row's
 * views later.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TalneTorItemBinding;

public final class TalneTorStateHolder extends RecyclerView.ViewHolder {
    public final TalneTorItemBinding state;

    public TalneTorStateHolder(TalneTorItemBinding binding) {
        super(binding.root);
        this.state = binding;
    }
}
