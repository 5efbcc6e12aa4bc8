package net.gardaro.samfpagomovil.main.passkeys.model;

import R0.d0;

import databinding.PasskeyItemBinding;

/**
 * Holder keeping the passkey item binding; the binding's root becomes the holder's item view.
 */
public final class PasskeyViewHolder
        extends d0 {

    public PasskeyViewHolder(final PasskeyItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    public final PasskeyItemBinding binding;
}
