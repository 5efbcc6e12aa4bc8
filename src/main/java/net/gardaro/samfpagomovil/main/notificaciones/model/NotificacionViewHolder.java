/*
 * Holds one page whose inner list shows a single notification category. bind reuses the
 * RecyclerView, layout manager and adapter that the binding already carries. It replaces the
 * scroll listener, stores a deferred scroll restore, and then hands the adapter the read filter,
 * the search text and the category's notifications, in that order.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

import app.ui.binding.ScrollContentBinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NotificacionViewHolder extends RecyclerView.ViewHolder {

	public Runnable accionListener;

	public final ScrollContentBinding binding;

	public NotificacionViewHolder(ScrollContentBinding scrollContentBinding) {
		super((LinearLayout) scrollContentBinding.getRoot());
		this.binding = scrollContentBinding;
	}

	/**
	 * Shows one category page: its notifications under the read filter and the search text, back at
	 * the scroll position the page had ([estado]); later scrolls are reported to [onEstado].
	 */
	public void bind(CategoriasNotificacionesAdapter.CategoriaNotificacion categoria, Notificacion.TipoFiltro tipoFiltro,
			String filtro, EstadoScroll estado, Function1<EstadoScroll, Unit> onEstado) {
		// separatorView must be a RecyclerView that already has a LinearLayoutManager and a
		// NotificacionesAdapter attached, or these casts throw.
		RecyclerView recyclerView = (RecyclerView) binding.separatorView;
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		NotificacionesAdapter adapter = (NotificacionesAdapter) recyclerView.getAdapter();
		// Holders are rebound to other categories, so old listeners are removed first. Otherwise a
		// scroll would also report to the callbacks of earlier categories.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new EstadoScrollListener(layoutManager, onEstado));
		// The restore only runs when the adapter calls it. A null estado, such as on a page never
		// scrolled before, leaves the position unchanged.
		adapter.setScrollRestorer(() -> {
			if (estado != null) layoutManager.scrollToPositionWithOffset(estado.getPosicion(), estado.getOffset());
			return Unit.INSTANCE;
		});
		adapter.setTipoFiltro(tipoFiltro);
		adapter.setFiltro(filtro);
		adapter.updateNotifications(categoria.getNotificaciones());
	}
}
