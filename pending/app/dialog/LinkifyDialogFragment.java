package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public final class LinkifyDialogFragment extends u0.q_2 {
    @Override
    public final void Q() {
        TextView textView;
        super.Q();
        Dialog dialog = this.z0_3;
        // Link spans render but do not respond to taps without LinkMovementMethod. Nothing happens
        // if there is no dialog or no android.R.id.message view.
        if (dialog != null && (textView = (TextView) dialog.findViewById(android.R.id.message)) != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        CharSequence spannableString;
        Bundle requireArguments = W();
        String string = requireArguments.getString("titulo_tag");
        CharSequence charSequence = requireArguments.getCharSequence("mensaje_tag");
        String string2 = requireArguments.getString("boton_tag");
        boolean z = requireArguments.getBoolean("crear_vinculos_tag");
        j3.b_2 b_2 = new j3.b_2(V());
        h.d_2 d_2Var = (h.d_2) b_2.r;
        d_2Var.d = string;
        d_2Var.k = string2;
        // A null message leaves the message unset. Links are added only when crear_vinculos_tag is
        // true.
        if (charSequence != null) {
            if (z) {
                SpannableString spannableString2 = new SpannableString(charSequence);
                // 7 is WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS (1 + 2 + 4).
                Linkify.addLinks(spannableString2, 7);
                spannableString = spannableString2;
            } else {
                spannableString = charSequence;
            }
            d_2Var.f = spannableString;
        }
        return b_2.b();
    }
}
