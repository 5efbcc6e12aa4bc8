package app.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import app.resources2.ColorRes;
import app.resources2.DrawableIds;
import net.gardaro.samfpagomovil.login.view.OTPFragment;

/**
 * Callback para establecer la apariencia de cada uno de los cuadros para el tipeo del token.
 */
public final class OtpTextViewFactory implements ViewSwitcher.ViewFactory {

    @Override
    public final View makeView() {
        // A new TextView is built on each call, so no view is shared between the switcher's
        // children.
        final TextView textView = new TextView((Context) this.fragment.getLoginActivity());

        // 17 is Gravity.CENTER (16 | 1), which centres the digit both ways.
        textView.setGravity(17);

        // Unit 2 is COMPLEX_UNIT_SP, so the size is 42 sp. Uniform auto-sizing (type 1) may then
        // change it to fit the box.
        textView.setTextSize(2, 42.0F);

        textView.setAutoSizeTextTypeWithDefaults(1);

        textView.setTextColor(((Context) this.fragment.getLoginActivity()).getColor(ColorRes.textViewColor));

        textView.setBackgroundResource(DrawableIds.fondo_background_corner_radius);

        // -1 is MATCH_PARENT in both directions, so each box fills the switcher.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        return textView;
    }

    /**
     * Fragmento cuyo contexto se usa para crear las vistas.
     */
    @NonNull
    public final OTPFragment fragment;

    public OtpTextViewFactory(@NonNull final OTPFragment fragment) {
        this.fragment = fragment;
    }
}
