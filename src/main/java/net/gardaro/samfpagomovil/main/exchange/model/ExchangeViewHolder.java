/*
 * Holds an order row binding for the exchange list.
 */
package net.gardaro.samfpagomovil.main.exchange.model;

import app.ui.binding.ViewholderOrdenDeCompraBinding;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ExchangeViewHolder extends ViewHolder {

	public final ViewholderOrdenDeCompraBinding binding;

	public ExchangeViewHolder(ViewholderOrdenDeCompraBinding binding) {
		// The root must really be a ConstraintLayout, or this cast throws at construction.
		super((ConstraintLayout) binding.getRoot());
		this.binding = binding;
	}
}
