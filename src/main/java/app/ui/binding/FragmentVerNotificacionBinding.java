/*
 * Binds one notification's screen. bind looks up the icon, title, date and body below the given
 * root, in that order, and builds the binding only when all four exist. Otherwise it throws a
 * NullPointerException naming the first missing id. The root is kept as a plain View, with no
 * cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/** Typed view references for one notification's screen (fragment_ver_notificacion). */
public final class FragmentVerNotificacionBinding implements ViewBinding {
    public final View rootView;
    public final ImageView icIconImg;
    public final TextView tvTitulo;
    public final TextView tvFecha;
    public final TextView tvCuerpo;

    private FragmentVerNotificacionBinding(View rootView, ImageView icIconImg, TextView tvTitulo, TextView tvFecha, TextView tvCuerpo) {
        this.rootView = rootView;
        this.icIconImg = icIconImg;
        this.tvTitulo = tvTitulo;
        this.tvFecha = tvFecha;
        this.tvCuerpo = tvCuerpo;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentVerNotificacionBinding bind(View root) {
        // id tracks the lookup in progress, so the message names the first missing view. For
        // example, with the icon and title found but no date view, it names
        // verNotificacionFechaHora.
        int id = ResourceIds.verNotificacionIcono;
        // findChildViewById looks among the root's descendants, not at the root itself.
        ImageView icono = ViewBindings.findChildViewById(root, id);
        if (icono != null) {
            id = ResourceIds.verNotificacionTitulo;
            TextView titulo = ViewBindings.findChildViewById(root, id);
            if (titulo != null) {
                id = ResourceIds.verNotificacionFechaHora;
                TextView fecha = ViewBindings.findChildViewById(root, id);
                if (fecha != null) {
                    id = ResourceIds.verNotificacionTextoCuerpo;
                    TextView cuerpo = ViewBindings.findChildViewById(root, id);
                    if (cuerpo != null) {
                        // Reached only when all four lookups succeed.
                        return new FragmentVerNotificacionBinding(root, icono, titulo, fecha, cuerpo);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
