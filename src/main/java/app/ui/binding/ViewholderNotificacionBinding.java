/*
 * Inflates a notification row and checks its four child views in turn: title, date and time, body
 * and icon. Only when all four are found does it build the binding around the root; the first one
 * absent ends inflate with a NullPointerException naming its resource. The constructor is private,
 * so inflate is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/** Typed view references for one row of the notification centre (viewholder_notificacion). */
public final class ViewholderNotificacionBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView notificacionTitulo;
    public final TextView notificacionFechaHora;
    public final TextView notificacionCuerpo;
    public final ImageView notificacionImageViewIcono;

    private ViewholderNotificacionBinding(ConstraintLayout root, TextView notificacionTitulo, TextView notificacionFechaHora,
                                          TextView notificacionCuerpo, ImageView notificacionImageViewIcono) {
        this.root = root;
        this.notificacionTitulo = notificacionTitulo;
        this.notificacionFechaHora = notificacionFechaHora;
        this.notificacionCuerpo = notificacionCuerpo;
        this.notificacionImageViewIcono = notificacionImageViewIcono;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ViewholderNotificacionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater.inflate returns parent instead of the
        // inflated row. The lookups then run on parent, and the cast below needs parent to be a
        // ConstraintLayout.
        View root = inflater.inflate(LayoutIds.viewholder_notificacion, parent, attachToParent);
        // id is reassigned before each lookup, so at the throw it holds the id that was not found;
        // for example, a missing body reports notificacionCuerpo.
        int id = ResourceIds.notificacionTitulo;
        TextView titulo = ViewBindings.findChildViewById(root, id);
        if (titulo != null) {
            id = ResourceIds.notificacionFechaHora;
            TextView fechaHora = ViewBindings.findChildViewById(root, id);
            if (fechaHora != null) {
                id = ResourceIds.notificacionCuerpo;
                TextView cuerpo = ViewBindings.findChildViewById(root, id);
                if (cuerpo != null) {
                    id = ResourceIds.notificacionImageViewIcono;
                    ImageView icono = ViewBindings.findChildViewById(root, id);
                    if (icono != null) {
                        return new ViewholderNotificacionBinding((ConstraintLayout) root, titulo, fechaHora, cuerpo, icono);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
