/*
 * Holds a currency page's root and its products RecyclerView exactly as the caller passes them.
 * Nothing here inflates or looks a view up, so passing the right two views of
 * viewholder_consolidado_moneda is left to the caller.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binds viewholder_consolidado_moneda: one currency's page with its list of products. */
public final class ViewholderConsolidadoMonedaBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerViewProductos;

    public ViewholderConsolidadoMonedaBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerViewProductos) {
        this.rootView = rootView;
        this.recyclerViewProductos = recyclerViewProductos;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
