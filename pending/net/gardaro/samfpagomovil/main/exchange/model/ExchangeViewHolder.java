package net.gardaro.samfpagomovil.main.exchange.model;

import app.ui.binding.DeudaSimpleTvBinding;

import scroll.ViewHolder;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ExchangeViewHolder extends ViewHolder {

	public final DeudaSimpleTvBinding binding;

	public ExchangeViewHolder(DeudaSimpleTvBinding binding) {
		// The binding root must be a ConstraintLayout, or this cast throws ClassCastException.
		super((ConstraintLayout) binding.root);
		this.binding = binding;
	}
}
