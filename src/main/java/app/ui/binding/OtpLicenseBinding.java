/*
 * Binds a screen rooted at a ConstraintLayout and keeps typed references to a copy button, a
 * license text, a NumberProgressBar and a TextSwitcher. bind looks up each required ID in a fixed
 * order and builds the binding only when all of them are present; a card, a title, a separator and
 * three other texts are checked but not stored. On the first missing view it throws with that
 * view's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;


import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.rilixtech.numberprogressbar.NumberProgressBar;

public final class OtpLicenseBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final MaterialButton copyButton;
    public final TextView licenseText;
    public final NumberProgressBar progressBar;
    public final TextSwitcher textSwitcher;

    public OtpLicenseBinding(ConstraintLayout layout, MaterialButton copyButton, TextView licenseText,
            NumberProgressBar progressBar, TextSwitcher textSwitcher) {
        this.rootView = layout;
        this.copyButton = copyButton;
        this.licenseText = licenseText;
        this.progressBar = progressBar;
        this.textSwitcher = textSwitcher;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: view is the inflated ConstraintLayout root. Each ID must resolve to a
     * descendant of the cast type, or the cast throws ClassCastException.
     */
    public static OtpLicenseBinding bind(View view) {
        // copyButton holds the ID being looked up and is updated before each lookup, so after a
        // failed check it names the missing view; the button reference itself is copyBtn.
        int copyButton = ResourceIds.botonCopiarOTP;
        MaterialButton copyBtn = (MaterialButton) ViewBindings.findChildViewById(view, copyButton);
        if (copyBtn != null) {
            copyButton = ResourceIds.card_view_otp;
            // The card is cast to MaterialCardView only to test presence; the reference is
            // dropped.
            if ((MaterialCardView) ViewBindings.findChildViewById(view, copyButton) != null) {
                copyButton = ResourceIds.otp_licencia_titulo;
                if ((TextView) ViewBindings.findChildViewById(view, copyButton) != null) {
                    copyButton = ResourceIds.otp_separador;
                    // The separator check has no cast, so a view of any type with this ID passes.
                    if (ViewBindings.findChildViewById(view, copyButton) != null) {
                        copyButton = ResourceIds.otp_texto_instruccion_1;
                        if ((TextView) ViewBindings.findChildViewById(view, copyButton) != null) {
                            copyButton = ResourceIds.otp_texto_instruccion_2;
                            if ((TextView) ViewBindings.findChildViewById(view, copyButton) != null) {
                                copyButton = ResourceIds.otpTextoLicencia;
                                TextView licenseText = (TextView) ViewBindings.findChildViewById(view, copyButton);
                                if (licenseText != null) {
                                    // The remaining-time label is required but not kept; only the
                                    // progress bar and the text switcher after it are stored.
                                    copyButton = ResourceIds.otp_texto_tiempo_restante;
                                    if ((TextView) ViewBindings.findChildViewById(view, copyButton) != null) {
                                        copyButton = ResourceIds.progressBarOTP;
                                        NumberProgressBar progressBar = (NumberProgressBar) ViewBindings.findChildViewById(view, copyButton);
                                        if (progressBar != null) {
                                            copyButton = ResourceIds.textSwitcherOTP;
                                            TextSwitcher textSwitcher = (TextSwitcher) ViewBindings.findChildViewById(view, copyButton);
                                            if (textSwitcher != null) {
                                                // Cast only after all children are found, so a wrong
                                                // root type surfaces here rather than as a missing
                                                // view.
                                                ConstraintLayout constraintLayout = (ConstraintLayout) view;

                                                return new OtpLicenseBinding(constraintLayout, copyBtn, licenseText, progressBar, textSwitcher);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if everything up to the license text exists but otp_texto_tiempo_restante
        // is missing, copyButton holds that ID here and the message carries its full resource
        // name; the views after it are not checked.
        String missingId = view.getResources().getResourceName(copyButton);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
