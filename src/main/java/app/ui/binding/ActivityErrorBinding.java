/*
 * Inflates the error screen layout and binds its button, image, three text views and toolbar
 * pieces into final fields. The static inflate method resolves each view in a fixed order and
 * calls the constructor only after all seven are found. The root comes from the inflated layout
 * itself and is cast to LinearLayout. Any missing view stops construction with an exception naming
 * the id that failed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import net.gardaro.samfpagomovil.comun.view.FixedToolbar;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ActivityErrorBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The inflated layout root, also returned by getRoot; inflate casts it to LinearLayout, so a
     * layout whose root is another type fails there with a ClassCastException.
     */
    public final LinearLayout rootLayout;
    public final MaterialButton errorButton;
    public final ImageView pigImage;
    public final TextView codeText;
    public final TextView messageText;
    public final TextView titleText;
    public final FixedToolbar toolbar;
    public final AppBarLayout toolbarLayout;

    public ActivityErrorBinding(
            LinearLayout rootLayout,
            MaterialButton errorButton,
            ImageView pigImage,
            TextView codeText,
            TextView messageText,
            TextView titleText,
            FixedToolbar toolbar,
            AppBarLayout toolbarLayout
    ) {
        this.rootLayout = rootLayout;
        this.errorButton = errorButton;
        this.pigImage = pigImage;
        this.codeText = codeText;
        this.messageText = messageText;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * Returns rootLayout to meet the ViewBinding contract, so generic code can reach the whole
     * screen through this binding.
     */
    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static ActivityErrorBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the returned tree is detached and the caller decides where
        // to attach getRoot().
        View view = inflater.inflate(LayoutIds.activity_error, null, false);
        // viewId is overwritten before each lookup so that the throw below can report exactly
        // which id was missing.
        int viewId = ResourceIds.botonError;
        MaterialButton errorButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (errorButton != null) {
            viewId = ResourceIds.imageViewErrorCerdito;
            ImageView pigImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (pigImage != null) {
                viewId = ResourceIds.textViewErrorCodigo;
                TextView codeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (codeText != null) {
                    viewId = ResourceIds.textViewErrorMensaje;
                    TextView messageText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (messageText != null) {
                        viewId = ResourceIds.textViewErrorTitulo;
                        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (titleText != null) {
                            viewId = ResourceIds.toolbar_error;
                            FixedToolbar toolbar = (FixedToolbar) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (toolbar != null) {
                                viewId = ResourceIds.toolbar_layout_error;
                                AppBarLayout toolbarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (toolbarLayout != null) {
                                    // Reached only when all seven lookups returned non-null, so
                                    // every field of the new binding holds a view.
                                    return new ActivityErrorBinding(
                                            (LinearLayout) view,
                                            errorButton,
                                            pigImage,
                                            codeText,
                                            messageText,
                                            titleText,
                                            toolbar,
                                            toolbarLayout
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control falls through to here from whichever check failed first; for example, if
        // textViewErrorMensaje is missing, viewId equals that id, and the button, image and code
        // text lookups have already succeeded.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
