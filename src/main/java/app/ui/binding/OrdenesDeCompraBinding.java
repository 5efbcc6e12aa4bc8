/*
 * Binds a LinearLayout root to its text view and RecyclerView, looking both up by id and throwing
 * a NullPointerException that names the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

public final class OrdenesDeCompraBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView textoVacio;

    public final RecyclerView recyclerViewOrdenesDeCompra;

    /**
     * rootView is not stored; getRoot returns rootLayout instead, and bind passes the same view
     * for both.
     */
    public OrdenesDeCompraBinding(
            LinearLayout rootView,
            LinearLayout rootLayout,
            TextView textoVacio,
            RecyclerView recyclerViewOrdenesDeCompra) {
        this.rootLayout = rootLayout;
        this.textoVacio = textoVacio;
        this.recyclerViewOrdenesDeCompra = recyclerViewOrdenesDeCompra;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static OrdenesDeCompraBinding bind(View rootView) {
        // Cast first, so a root of any other class fails with ClassCastException before any
        // lookup.
        LinearLayout rootLayout = (LinearLayout) rootView;
        // id tracks the current lookup, so the message names the missing view, for example
        // recyclerViewOrdenesDeCompra when only the RecyclerView is absent.
        int id = ResourceIds.ordenesDeCompraTextoVacio;
        TextView textoVacio = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textoVacio != null) {
            id = ResourceIds.recyclerViewOrdenesDeCompra;
            RecyclerView recyclerViewOrdenesDeCompra = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewOrdenesDeCompra != null) {
                return new OrdenesDeCompraBinding(rootLayout, rootLayout, textoVacio,
                        recyclerViewOrdenesDeCompra);
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
