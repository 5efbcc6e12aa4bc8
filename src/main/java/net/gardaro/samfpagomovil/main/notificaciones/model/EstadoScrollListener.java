/*
 * Reports where a list stopped scrolling, for a caller that wants to restore that place later.
 * When the scroll state becomes idle, it reads the first visible adapter position and that row's
 * top edge, and passes both to the listener as an EstadoScroll. The layout manager must be the one
 * attached to the observed RecyclerView, or the reported position will not match the list.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class EstadoScrollListener extends RecyclerView.OnScrollListener {

	public final LinearLayoutManager layoutManager;

	public final Function1<EstadoScroll, Unit> listener;

	public EstadoScrollListener(LinearLayoutManager linearLayoutManager, Function1<EstadoScroll, Unit> categoryScrollListener) {
		this.layoutManager = linearLayoutManager;
		this.listener = categoryScrollListener;
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
		// Report the scroll position once scrolling has stopped
		if (i == 0) {
			LinearLayoutManager linearLayoutManager = this.layoutManager;
			int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
			View firstVisibleView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
			// The top is negative when the row is partly scrolled off, so position 12 with 40 px
			// hidden gives EstadoScroll(12, -40). If the row has no view, for example when the
			// list is empty, then NO_POSITION (-1) is returned and the offset falls back to 0.
			this.listener.invoke(new EstadoScroll(firstVisibleItemPosition, firstVisibleView != null ? firstVisibleView.getTop() : 0));
		}
	}
}
