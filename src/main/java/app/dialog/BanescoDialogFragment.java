/*
 * Builds a message dialog from a layout with a title, a body text, an accept button and a close
 * button. The title, the text and a centering flag come from the fragment arguments, stored under
 * keys derived from the class's simple name. A blank title hides the title view. Both buttons get
 * a DismissDialogAction. If any of the four child views is missing, a NullPointerException is
 * thrown that names the missing view's resource.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import app.extensions.ExtensionesKtKt;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class BanescoDialogFragment extends DialogFragment {
    /**
     * Each key is the class's simple name plus a suffix, for example the simple name followed by
     * ":key_titulo". Callers must use these constants to fill the arguments Bundle.
     */
    public static final String CENTER_TEXT_KEY;
    public static final String TEXT_KEY;
    public static final String TITLE_KEY;

    static {
        String className = BanescoDialogFragment.class.getSimpleName();
        TITLE_KEY = className.concat(":key_titulo");
        TEXT_KEY = className.concat(":key_texto");
        CENTER_TEXT_KEY = className.concat(":key_centrar_texto");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence charSequence;
        View inflate = requireActivity().getLayoutInflater().inflate(LayoutIds.dialog_banesco, null, false);
        // i always holds the id being looked up, so the exception at the end names whichever view
        // was missing first.
        int i = ResourceIds.botonAceptarDialogBanesco;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, i);
        if (materialButton != null) {
            i = ResourceIds.dialogBanescoBotonCerrar;
            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, i);
            if (imageButton != null) {
                i = ResourceIds.dialogBanescoTexto;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, i);
                if (textView != null) {
                    i = ResourceIds.dialogBanescoTitulo;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, i);
                    if (textView2 != null) {
                        // The inflated root must be a ConstraintLayout, or this cast throws; the
                        // root becomes the dialog's content view.
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                        Bundle bundle = getArguments();
                        // Missing arguments and a missing title both fall back to an empty string,
                        // which is blank and so hides the title view.
                        if (bundle == null || (charSequence = bundle.getCharSequence(TITLE_KEY)) == null) {
                            charSequence = "";
                        }
                        Bundle bundle2 = getArguments();
                        CharSequence charSequence2 = "";
                        if (bundle2 != null) {
                            CharSequence charSequence3 = bundle2.getCharSequence(TEXT_KEY);
                            if (charSequence3 != null) {
                                charSequence2 = charSequence3;
                            }
                        }
                        // isBlank is true for empty or whitespace-only text such as "  ". The
                        // title view is then set to GONE (8), so it takes no space.
                        if (kotlin.text.StringsKt.isBlank(charSequence)) {
                            textView2.setVisibility(8);
                        } else {
                            textView2.setText(charSequence);
                        }
                        // The body is always set; it is empty when no text was passed.
                        textView.setText(charSequence2);
                        Bundle bundle3 = getArguments();
                        // Centering applies only when the flag is present and true. Gravity 1 is
                        // Gravity.CENTER_HORIZONTAL.
                        if (bundle3 != null && bundle3.getBoolean(CENTER_TEXT_KEY)) {
                            textView.setGravity(1);
                        }
                        // The accept and close buttons get the same action class with different
                        // int arguments, 0 and 1.
                        ExtensionesKtKt.setOnClick(materialButton, new DismissDialogAction(this, 0));
                        ExtensionesKtKt.setOnClick(imageButton, new DismissDialogAction(this, 1));
                        return new MaterialAlertDialogBuilder(requireActivity()).setView(constraintLayout).create();
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. For example, if the accept button was
        // found but the close button was not, i holds the close button's id and the message names
        // that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
