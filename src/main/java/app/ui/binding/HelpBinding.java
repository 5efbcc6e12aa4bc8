/*
 * Binds a help screen whose root is a ScrollView and keeps the texts for email, license, name, two
 * phone numbers and version. bind requires more views than it keeps. The phone Flow helper, each
 * subtitle, the footer and two section titles must all be present, yet they are discarded after
 * the check. Lookups run in a fixed order, each nested under the previous null check. The
 * exception reports the first missing view by resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class HelpBinding implements ViewBinding {
    /**
     * Reachable only through getRoot; it is the view that was passed to bind.
     */
    private final ScrollView rootView;
    /**
     * Only value texts are exposed. Their subtitle labels are checked in bind but have no field
     * here.
     */
    public final TextView emailText;
    public final TextView licenseText;
    public final TextView nameText;
    /**
     * phone1Text and phone2Text are separate required lookups, so a layout with a single phone
     * text fails bind.
     */
    public final TextView phone1Text;
    public final TextView phone2Text;
    public final TextView versionText;

    /**
     * Six TextView parameters in a row, so the compiler cannot catch a swapped pair. Keep this
     * order matched to the call in bind.
     */
    public HelpBinding(ScrollView rootView, TextView emailText, TextView licenseText,
            TextView nameText, TextView phone1Text, TextView phone2Text,
            TextView versionText) {
        this.rootView = rootView;
        this.emailText = emailText;
        this.licenseText = licenseText;
        this.nameText = nameText;
        this.phone1Text = phone1Text;
        this.phone2Text = phone2Text;
        this.versionText = versionText;
    }

    @Override
    public ScrollView getRoot() {
        // Returns the root ScrollView that was given to bind.
        return rootView;
    }

    // Looks up every required child view; throws with the missing view's resource name if one is absent.
    public static HelpBinding bind(View view) {
        // The Flow is a ConstraintLayout helper, yet it is required like the drawn views and is
        // checked first.
        int id = ResourceIds.ayudaFlowTelefonos;
        Flow phoneFlow = (Flow) ViewBindings.findChildViewById(view, id);
        if (phoneFlow != null) {
            id = ResourceIds.ayudaSubtituloCorreo;
            // The five subtitle labels are all looked up before any value text. A missing subtitle
            // therefore fails bind before the kept texts are searched for.
            TextView emailSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (emailSubtitleText != null) {
                id = ResourceIds.ayudaSubtituloLicencia;
                TextView licenseSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                if (licenseSubtitleText != null) {
                    id = ResourceIds.ayudaSubtituloNombre;
                    TextView nameSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (nameSubtitleText != null) {
                        id = ResourceIds.ayudaSubtituloTelefono;
                        TextView phoneSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (phoneSubtitleText != null) {
                            id = ResourceIds.ayudaSubtituloVersion;
                            TextView versionSubtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (versionSubtitleText != null) {
                                id = ResourceIds.ayudaTextoCorreo;
                                // emailText is the first view that bind keeps; everything looked
                                // up before it is only checked for presence.
                                TextView emailText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (emailText != null) {
                                    id = ResourceIds.ayudaTextoFooter;
                                    // footerText sits between kept lookups but is only required,
                                    // not stored.
                                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (footerText != null) {
                                        id = ResourceIds.ayudaTextoLicencia;
                                        TextView licenseText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (licenseText != null) {
                                            id = ResourceIds.ayudaTextoNombre;
                                            TextView nameText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (nameText != null) {
                                                id = ResourceIds.ayudaTextoTelefono1;
                                                TextView phone1Text = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (phone1Text != null) {
                                                    id = ResourceIds.ayudaTextoTelefono2;
                                                    TextView phone2Text = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (phone2Text != null) {
                                                        id = ResourceIds.ayudaTextoVersion;
                                                        TextView versionText = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (versionText != null) {
                                                            // The two section titles are the last checks. A
                                                            // missing one fails bind even though every kept view
                                                            // was already found.
                                                            id = ResourceIds.ayudaTituloContactanos;
                                                            TextView contactTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (contactTitleText != null) {
                                                                id = ResourceIds.ayudaTituloInformacion;
                                                                TextView infoTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (infoTitleText != null) {
                                                                    // The root is cast only here, after all lookups, so
                                                                    // a root that is not a ScrollView throws
                                                                    // ClassCastException only when every child was
                                                                    // found. The arguments follow the constructor's
                                                                    // order: email, license, name, phone1, phone2,
                                                                    // version.
                                                                    return new HelpBinding((ScrollView) view,
                                                                            emailText, licenseText, nameText, phone1Text,
                                                                            phone2Text, versionText);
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
                        }
                    }
                }
            }
        }
        // Example: with ayudaTextoFooter missing, seven lookups succeed (the Flow, five subtitles
        // and emailText), id holds ayudaTextoFooter, and the message ends with its resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
