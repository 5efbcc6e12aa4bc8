/*
 * Binds a transaction row whose root is itself the ConstraintLayout and whose five child views are
 * found by id in a fixed order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/** Typed view references for a movement or operation row (viewholder_transaccion). */
public final class ConstraintBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout transaccionLayout;
    public final TextView transaccionConcepto;
    public final TextView transaccionDescripcionBanco;
    public final TextView transaccionFechaHoraReferencia;
    public final TextView transaccionMonto;
    public final ImageView transaccionImageViewSigno;

    private ConstraintBinding(ConstraintLayout root, TextView concepto, TextView descripcionBanco, TextView fechaHoraReferencia,
            TextView monto, ImageView signo) {
        this.root = root;
        // transaccionLayout is the root itself, so this field, root and getRoot all give one view.
        this.transaccionLayout = root;
        this.transaccionConcepto = concepto;
        this.transaccionDescripcionBanco = descripcionBanco;
        this.transaccionFechaHoraReferencia = fechaHoraReferencia;
        this.transaccionMonto = monto;
        this.transaccionImageViewSigno = signo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ConstraintBinding bind(View root) {
        // The order of these ids is the constructor's argument order: 0 concept, 1 bank
        // description, 2 date-time-reference, 3 amount, 4 sign image. Reordering one without the
        // other mixes views up or fails a cast.
        int[] ids = {ResourceIds.transaccionConcepto, ResourceIds.transaccionDescripcionBanco, ResourceIds.transaccionFechaHoraReferencia,
                ResourceIds.transaccionMonto, ResourceIds.transaccionImageViewSigno};
        View[] vistas = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            vistas[i] = ViewBindings.findChildViewById(root, ids[i]);
            // The first absent id stops the loop. If the amount view is missing, i is 3, the
            // message names transaccionMonto's resource, and the sign image is never searched.
            if (vistas[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The root must be a ConstraintLayout and vistas[4] an ImageView, or the cast throws
        // ClassCastException.
        return new ConstraintBinding((ConstraintLayout) root, (TextView) vistas[0], (TextView) vistas[1], (TextView) vistas[2],
                (TextView) vistas[3], (ImageView) vistas[4]);
    }
}
