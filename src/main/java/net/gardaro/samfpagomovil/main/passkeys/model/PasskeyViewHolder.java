/*
 * RecyclerView holder for one passkey row. It passes the binding's root view to the base class and
 * keeps the binding so its child views stay reachable.
 */
package net.gardaro.samfpagomovil.main.passkeys.model;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ViewholderPasskeyBinding;

public final class PasskeyViewHolder
        extends RecyclerView.ViewHolder {

    public PasskeyViewHolder(final ViewholderPasskeyBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final ViewholderPasskeyBinding binding;
}
