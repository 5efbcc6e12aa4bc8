/*
 * Inflates one frequent-payment row and fills its fields with plain findViewById, with no check at
 * bind time. findViewById gives null for an id that is not in the layout, and that null is what
 * the field then holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/** Binds viewholder_tortalix: one frequent payment of the list, with its delete button. */
public final class ViewholderTortalixBinding implements ViewBinding {
    @NonNull
    public final View tortaLixLayout;
    @NonNull
    public final TextView tortaLixTextoAlias;
    @NonNull
    public final TextView tortaLixTextoBanco;
    @NonNull
    public final TextView tortaLixTextoTelefono;
    @NonNull
    public final TextView tortaLixTextoIdentificacion;
    @NonNull
    public final ImageButton tortaLixBotonMas;

    /**
     * The root doubles as tortaLixLayout; the five children are looked up under it, each by its
     * own id, in field order.
     */
    private ViewholderTortalixBinding(@NonNull View root) {
        this.tortaLixLayout = root;
        this.tortaLixTextoAlias = root.findViewById(ResourceIds.tortaLixTextoAlias);
        this.tortaLixTextoBanco = root.findViewById(ResourceIds.tortaLixTextoBanco);
        this.tortaLixTextoTelefono = root.findViewById(ResourceIds.tortaLixTextoTelefono);
        this.tortaLixTextoIdentificacion = root.findViewById(ResourceIds.tortaLixTextoIdentificacion);
        this.tortaLixBotonMas = root.findViewById(ResourceIds.tortaLixBotonMas);
    }

    @NonNull
    public static ViewholderTortalixBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the view passed on is parent, so the lookups search parent's
        // tree and tortaLixLayout is parent.
        return new ViewholderTortalixBinding(inflater.inflate(LayoutIds.viewholder_tortalix, parent, attachToParent));
    }

    @Override
    @NonNull
    public View getRoot() {
        return tortaLixLayout;
    }
}
