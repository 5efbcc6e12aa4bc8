package app.dialog;

import app.resources2.StringResources;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.extensions.ExtensionesKt;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;

public final class ExitDialogFragment extends u0.q_2 {
    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        View inflate = V().getLayoutInflater().inflate(LayoutIds.dialog_salir, null, false);
        // i holds the id under lookup, so the exception below names the first view that came back
        // null.
        int i = ResourceIds.dialogSalirBotonNo;
        MaterialButton materialButton = (MaterialButton) Z6.d_2.X(inflate, i);
        if (materialButton != null) {
            i = ResourceIds.dialogSalirBotonSi;
            MaterialButton materialButton2 = (MaterialButton) Z6.d_2.X(inflate, i);
            if (materialButton2 != null) {
                i = ResourceIds.dialogSalirTexto;
                // The text view is only checked for presence and is not kept; its absence still
                // throws.
                if (((TextView) Z6.d_2.X(inflate, i)) != null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    // Both buttons share CloseDialogOrActivityAction on this fragment: 0 for the
                    // no button, 1 for the yes button.
                    ExtensionesKt.setOnClick(materialButton, new CloseDialogOrActivityAction(this, 0));
                    ExtensionesKt.setOnClick(materialButton2, new CloseDialogOrActivityAction(this, 1));
                    j3.b_2 b_2 = new j3.b_2(V());
                    b_2.r(StringResources.main_dialog_salir_titulo);
                    ((h.d_2) b_2.r).q = constraintLayout;
                    return b_2.b();
                }
            }
        }
        // Reached only when a lookup returned null; i is that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
