/*
 * Once its dialog is shown, sets a click handler on the binding's root view that runs a
 * DispatchLambda built from the code 24 and the stored action.
 */
package app.dialog;

import android.content.DialogInterface;

import app.dispatch2.DispatchLambda;
import app.extensions.ExtensionesKt;
import app.ui.binding.ProgressTextBinding;
import com.google.android.material.button.MaterialButton;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final ProgressTextBinding binding;
    public final h.g_2 action;

    public DialogShowListener(ProgressTextBinding progressTextBinding, h.g_2 dialogAction) {
        this.binding = progressTextBinding;
        this.action = dialogAction;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Done in onShow, so the handler is attached only after the dialog appears. The cast
        // throws ClassCastException unless root is a MaterialButton.
        ExtensionesKt.setOnClick((MaterialButton) this.binding.root, new DispatchLambda(24, this.action));
    }
}
