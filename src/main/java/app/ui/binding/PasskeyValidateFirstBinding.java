/*
 * Binds the first passkey-validation screen. It requires a button, an image and two text views
 * under a NestedScrollView root but keeps only the button. The checks run in order, and the first
 * missing id is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PasskeyValidateFirstBinding {
    public final MaterialButton button;

    /**
     * The rootView parameter is not stored, so this binding exposes no root view.
     */
    public PasskeyValidateFirstBinding(
            NestedScrollView rootView,
            MaterialButton button) {
        this.button = button;
    }

    public static PasskeyValidateFirstBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = ResourceIds.botonContinuarPasskeyValidarFirst;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = ResourceIds.passkeyValidarFirstImagen;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = ResourceIds.passkeyValidarFirstTexto;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = ResourceIds.passkeyValidarFirstTitulo;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            // The root is cast only after all four lookups succeed, so a missing
                            // child is reported before a wrong root type would be.
                            return new PasskeyValidateFirstBinding((NestedScrollView) rootView, button);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
