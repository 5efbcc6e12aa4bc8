/*
 * Keeps a generated item binding and hands its root view to the d0 superclass constructor.
 */
package net.gardaro.samfpagomovil.comun.model;

import databinding.ItemBinding;

import R0.d0;

public final class ItemViewHolder extends d0 {
    public final ItemBinding binding;

    public ItemViewHolder(ItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
