/*
 * Inflates the account-sharing dialog's layout, then finds its number and details texts and its
 * copy, close and share buttons on the new root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/** Binds dialog_compartir_cuenta: an account's number and details, to copy or share. */
public final class DialogCompartirCuentaBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView dialogCompartirCuentaTextoNumero;
    @NonNull
    public final Button dialogCompartirCuentaBotonCopiar;
    @NonNull
    public final TextView dialogCompartirCuentaTextoDetalles;
    @NonNull
    public final Button dialogCompartirCuentaBotonCerrar;
    @NonNull
    public final Button dialogCompartirCuentaBotonCompartir;

    private DialogCompartirCuentaBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup is findViewById on the new root, which returns null for an absent id.
        // Nothing here throws for it.
        this.dialogCompartirCuentaTextoNumero = rootView.findViewById(ResourceIds.dialogCompartirCuentaTextoNumero);
        this.dialogCompartirCuentaBotonCopiar = rootView.findViewById(ResourceIds.dialogCompartirCuentaBotonCopiar);
        this.dialogCompartirCuentaTextoDetalles = rootView.findViewById(ResourceIds.dialogCompartirCuentaTextoDetalles);
        this.dialogCompartirCuentaBotonCerrar = rootView.findViewById(ResourceIds.dialogCompartirCuentaBotonCerrar);
        this.dialogCompartirCuentaBotonCompartir = rootView.findViewById(ResourceIds.dialogCompartirCuentaBotonCompartir);
    }

    @NonNull
    public static DialogCompartirCuentaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's own XML layout parameters are
        // not applied here. The root must be a LinearLayout, or the cast throws
        // ClassCastException.
        return new DialogCompartirCuentaBinding((LinearLayout) inflater.inflate(LayoutIds.dialog_compartir_cuenta, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
