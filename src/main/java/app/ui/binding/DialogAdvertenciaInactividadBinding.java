/*
 * Binds the inactivity warning's root LinearLayout and its continue button, and checks that the
 * button exists.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;

/** Typed view references for the inactivity warning (dialog_advertencia_inactividad). */
public final class DialogAdvertenciaInactividadBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton dialogAdvertenciaInactividadBotonContinuar;

    private DialogAdvertenciaInactividadBinding(LinearLayout rootView, MaterialButton dialogAdvertenciaInactividadBotonContinuar) {
        this.rootView = rootView;
        this.dialogAdvertenciaInactividadBotonContinuar = dialogAdvertenciaInactividadBotonContinuar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAdvertenciaInactividadBinding bind(View root) {
        int id = ResourceIds.dialogAdvertenciaInactividadBotonContinuar;
        // findChildViewById searches only below the root, and a missing button throws
        // NullPointerException naming its resource.
        MaterialButton boton = ViewBindings.findChildViewById(root, id);
        if (boton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // The root is cast to LinearLayout, so a root of any other type fails here with
        // ClassCastException.
        return new DialogAdvertenciaInactividadBinding((LinearLayout) root, boton);
    }
}
