package net.gardaro.samfpagomovil.main.notificaciones.model;

import scroll.OnScrollListener;

import categorias.CategoryScrollListener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class EstadoScrollListener extends OnScrollListener {

	public final LinearLayoutManager layoutManager;

	public final CategoryScrollListener listener;

	public EstadoScrollListener(LinearLayoutManager linearLayoutManager, CategoryScrollListener categoryScrollListener) {
		this.layoutManager = linearLayoutManager;
		this.listener = categoryScrollListener;
	}

	/**
	 * Reports only when idle (state 0), so dragging and settling send nothing to the listener.
	 */
	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
		// Report the scroll position once scrolling has stopped
		if (i == 0) {
			LinearLayoutManager linearLayoutManager = this.layoutManager;
			int firstVisibleItemPosition = linearLayoutManager.O0();
			View firstVisibleView = linearLayoutManager.q(firstVisibleItemPosition);
			// If no view is found at that position, the top offset falls back to 0.
			this.listener.invoke(new CategoriasNotificacionesAdapter$EstadoScroll(firstVisibleItemPosition, firstVisibleView != null ? firstVisibleView.getTop() : 0));
		}
	}
}
