/*
 * Binds the passkey management screen's view tree, including a nested included layout. It keeps
 * three text views and a LayoutBinding built for that include. bind checks the outer children in
 * order, then searches inside the included view for its card and list, and breaks to a shared
 * throw naming the first missing id. Several views are looked up only to confirm they exist, and
 * two lookups are never checked, so their absence does not fail the bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ManagePasskeysBinding {
    public final TextView currentDevice;
    public final TextView currentDeviceTitle;
    public final TextView emptyText;
    public final LayoutBinding passkeysInclude;

    /**
     * The rootView argument is accepted but not stored; only the three text views and the include
     * binding are kept.
     */
    public ManagePasskeysBinding(
            ConstraintLayout rootView,
            TextView currentDevice,
            TextView currentDeviceTitle,
            TextView emptyText,
            LayoutBinding passkeysInclude) {
        this.currentDevice = currentDevice;
        this.currentDeviceTitle = currentDeviceTitle;
        this.emptyText = emptyText;
        this.passkeysInclude = passkeysInclude;
    }

    public static ManagePasskeysBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = ResourceIds.administrarPasskeysCardViewStatus;
            MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (materialCardView != null) {
                id = ResourceIds.administrarPasskeysDispositivoActual;
                TextView currentDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (currentDevice != null) {
                    id = ResourceIds.administrar_passkeys_dispositivo_actual_titulo;
                    TextView currentDeviceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (currentDeviceTitle != null) {
                        id = ResourceIds.administrarPasskeysImagen;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageView != null) {
                            // The root is cast to ConstraintLayout here, before the remaining
                            // lookups, so a root of another class throws ClassCastException even
                            // if later views are also missing.
                            ConstraintLayout layout = (ConstraintLayout) rootView;
                            id = ResourceIds.administrarPasskeysMitadLandscape;
                            // This lookup is not null-checked and its result is never used, so the
                            // guideline's presence is optional.
                            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            id = ResourceIds.administrarPasskeysTextoVacio;
                            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (emptyText != null) {
                                id = ResourceIds.administrar_passkeys_top_background;
                                View view = ViewBindings.findChildViewById(rootView, id);
                                if (view != null) {
                                    // This result is overwritten on the next line and id is not
                                    // updated for it, so this view neither fails the bind nor
                                    // appears in any error message.
                                    view = ViewBindings.findChildViewById(rootView, ResourceIds.administrar_passkeys_top_background_constraint);
                                    id = ResourceIds.includePasskeys;
                                    view = ViewBindings.findChildViewById(rootView, id);
                                    if (view != null) {
                                        id = ResourceIds.administrarPasskeysCardViewLista;
                                        // From here the search runs inside the included view, so
                                        // these ids are matched against the include's children
                                        // rather than the whole screen.
                                        MaterialCardView materialCardView2 = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                                        if (materialCardView2 != null) {
                                            // The include's root itself becomes the LinearLayout
                                            // passed to LayoutBinding, taken by a cast rather than
                                            // a lookup.
                                            LinearLayout linearLayout = (LinearLayout) view;
                                            id = ResourceIds.recyclerViewPasskeys;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                            if (recyclerView != null) {
                                                LayoutBinding passkeysInclude = new LayoutBinding(linearLayout, recyclerView);
                                                return new ManagePasskeysBinding(layout, currentDevice, currentDeviceTitle, emptyText, passkeysInclude);
                                            }
                                        }
                                        // a missing view inside the included layout is reported through that layout's resources
                                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                    }
                                }
                                // Reached when the top background or the include view itself is
                                // missing, so id then names one of those two; views inside the
                                // include are reported by the inner throw instead.
                                break missingId;
                            }
                            break missingId;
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
