/*
 * Inflates one passkey row and finds the platform icon, then the last-use text. The inflated root
 * itself becomes passkeyLayout, so it needs no lookup. A missing child ends inflate with a
 * NullPointerException naming that view's resource, and the private constructor leaves inflate as
 * the only way to get an instance.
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

/** The views of one row of the passkeys list (viewholder_passkey). */
public final class ViewholderPasskeyBinding implements ViewBinding {
    public final ConstraintLayout passkeyLayout;
    public final ImageView passkeyIconoPlataforma;
    public final TextView passkeyUltimoUso;

    private ViewholderPasskeyBinding(ConstraintLayout passkeyLayout, ImageView passkeyIconoPlataforma, TextView passkeyUltimoUso) {
        this.passkeyLayout = passkeyLayout;
        this.passkeyIconoPlataforma = passkeyIconoPlataforma;
        this.passkeyUltimoUso = passkeyUltimoUso;
    }

    @Override
    public View getRoot() {
        return passkeyLayout;
    }

    public static ViewholderPasskeyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the returned view is parent rather than the row, so the
        // lookups and the ConstraintLayout cast apply to parent.
        View root = inflater.inflate(LayoutIds.viewholder_passkey, parent, attachToParent);
        int id = ResourceIds.passkeyIconoPlataforma;
        ImageView icono = ViewBindings.findChildViewById(root, id);
        if (icono != null) {
            // id is updated here so that, when only the text is missing, the error names
            // passkeyUltimoUso.
            id = ResourceIds.passkeyUltimoUso;
            TextView ultimoUso = ViewBindings.findChildViewById(root, id);
            if (ultimoUso != null) {
                return new ViewholderPasskeyBinding((ConstraintLayout) root, icono, ultimoUso);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
