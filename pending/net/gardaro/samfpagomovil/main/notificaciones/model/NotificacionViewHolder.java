package net.gardaro.samfpagomovil.main.notificaciones.model;

import app.ui.binding.ScrollContentBinding;

import scroll.ViewHolder;

import acciones.AccionListener;

import android.widget.LinearLayout;

public final class NotificacionViewHolder extends ViewHolder {

	/**
	 * The constructor does not set this, so it stays null until assigned.
	 */
	public AccionListener accionListener;

	public final ScrollContentBinding binding;

	public NotificacionViewHolder(ScrollContentBinding scrollContentBinding) {
		// The binding root must be a LinearLayout, or this cast throws ClassCastException.
		super((LinearLayout) scrollContentBinding.root);
		this.binding = scrollContentBinding;
	}
}
