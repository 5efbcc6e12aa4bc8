/*
 * Shows an alert dialog whose title, message, button label and link flag come from required
 * arguments. When the flag is set, the message is copied into a SpannableString with links added.
 * onStart then makes the message view respond to taps on those links.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class LinkifyDialogFragment extends DialogFragment {
    @Override
    public final void onStart() {
        TextView textView;
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the dialog's message view exists only once the dialog has been
        // created. Without a movement method the links are drawn but taps do nothing.
        if (dialog != null && (textView = (TextView) dialog.findViewById(android.R.id.message)) != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence spannableString;
        // requireArguments throws IllegalStateException when no arguments were set. A single
        // missing key gives null or false instead.
        Bundle requireArguments = requireArguments();
        String string = requireArguments.getString("titulo_tag");
        CharSequence charSequence = requireArguments.getCharSequence("mensaje_tag");
        String string2 = requireArguments.getString("boton_tag");
        boolean z = requireArguments.getBoolean("crear_vinculos_tag");
        MaterialAlertDialogBuilder b_2 = new MaterialAlertDialogBuilder(requireContext());
        b_2.setTitle(string);
        // With a null listener the button only closes the dialog, which is AlertDialog's default
        // behaviour.
        b_2.setPositiveButton(string2, null);
        // A null message leaves the dialog without a message view, and then onStart finds nothing
        // to update.
        if (charSequence != null) {
            if (z) {
                SpannableString spannableString2 = new SpannableString(charSequence);
                // 7 combines WEB_URLS, EMAIL_ADDRESSES and PHONE_NUMBERS.
                Linkify.addLinks(spannableString2, 7);
                spannableString = spannableString2;
            } else {
                spannableString = charSequence;
            }
            b_2.setMessage(spannableString);
        }
        return b_2.create();
    }
}
