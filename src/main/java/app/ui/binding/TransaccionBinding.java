/*
 * Wraps the views of a month header: bind looks up the month text and the arrow under a given
 * root. It keeps that root both as root and as headerMesLayout, since the header layout is the
 * root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/** Typed view references for a month header of a movements list (viewholder_header_mes). */
public final class TransaccionBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout headerMesLayout;
    public final TextView textoMes;
    public final ImageView headerMesImageViewFlecha;

    private TransaccionBinding(ConstraintLayout root, TextView textoMes, ImageView headerMesImageViewFlecha) {
        this.root = root;
        this.headerMesLayout = root;
        this.textoMes = textoMes;
        this.headerMesImageViewFlecha = headerMesImageViewFlecha;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The month text is checked before the arrow, and id always holds the last id tried, so the
     * exception names the first missing view. A root that is not a ConstraintLayout makes the cast
     * throw ClassCastException.
     */
    public static TransaccionBinding bind(View root) {
        int id = ResourceIds.textoMes;
        TextView textoMes = ViewBindings.findChildViewById(root, id);
        if (textoMes != null) {
            id = ResourceIds.headerMesImageViewFlecha;
            ImageView flecha = ViewBindings.findChildViewById(root, id);
            if (flecha != null) {
                return new TransaccionBinding((ConstraintLayout) root, textoMes, flecha);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
