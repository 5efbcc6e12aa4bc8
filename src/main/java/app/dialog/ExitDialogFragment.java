/*
 * Builds a confirmation dialog with a fixed title and a layout holding a message and two buttons.
 * The no button and the yes button get CloseDialogOrActivityAction with the arguments 0 and 1. The
 * text view is only checked for existence and is otherwise left untouched. Any missing view throws
 * a NullPointerException that names its resource.
 */
package app.dialog;

import app.resources2.StringResources;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import app.extensions.ExtensionesKtKt;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ExitDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View inflate = requireActivity().getLayoutInflater().inflate(LayoutIds.dialog_salir, null, false);
        // i tracks the id last looked up, so the exception below can name the first view that is
        // missing.
        int i = ResourceIds.dialogSalirBotonNo;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, i);
        if (materialButton != null) {
            i = ResourceIds.dialogSalirBotonSi;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflate, i);
            if (materialButton2 != null) {
                i = ResourceIds.dialogSalirTexto;
                // Only the existence of the text view is checked; its content is not changed here.
                if (((TextView) ViewBindings.findChildViewById(inflate, i)) != null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                    ExtensionesKtKt.setOnClick(materialButton, new CloseDialogOrActivityAction(this, 0));
                    ExtensionesKtKt.setOnClick(materialButton2, new CloseDialogOrActivityAction(this, 1));
                    // The title comes from a string resource, while the message and buttons come
                    // from the inflated layout.
                    return new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(StringResources.main_dialog_salir_titulo).setView(constraintLayout).create();
                }
            }
        }
        // Reached when any of the three lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
