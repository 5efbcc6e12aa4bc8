/*
 * Binds the password-expiry warning's day-count text and accept button from a root the caller
 * supplies.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources2.ResourceIds;

/** Binds dialog_advertencia_vencimiento_clave: the days left before the password expires. */
public final class DialogAdvertenciaVencimientoClaveBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView dialogVencimientoClaveTextoDias;
    @NonNull
    public final Button dialogVencimientoClaveBotonAceptar;

    private DialogAdvertenciaVencimientoClaveBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Both lookups use findViewById, which also checks the root itself and returns null for an
        // absent id. Nothing throws here, so a missing view leaves its field null.
        this.dialogVencimientoClaveTextoDias = rootView.findViewById(ResourceIds.dialogVencimientoClaveTextoDias);
        this.dialogVencimientoClaveBotonAceptar = rootView.findViewById(ResourceIds.dialogVencimientoClaveBotonAceptar);
    }

    @NonNull
    public static DialogAdvertenciaVencimientoClaveBinding bind(@NonNull View rootView) {
        return new DialogAdvertenciaVencimientoClaveBinding(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
