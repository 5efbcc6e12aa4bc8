/*
 * Binds an operation-receipt screen whose root is a ScrollView. It exposes three buttons, an
 * add-beneficiary checkbox, the content layout, the status image, the message and the title. bind
 * checks each child ID in a fixed order, nesting each lookup inside the previous null check, and
 * builds the binding only when all are found. A barrier, a status circle and a separator are
 * required but not kept. On failure, the last assigned id names the missing view in the exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class OperationReceiptBinding implements ViewBinding {
    public final MaterialButton acceptButton;

    /**
     * The checkbox is a required part of the layout, because bind has no path that tolerates its
     * absence.
     */
    public final MaterialCheckBox addBeneficiaryCheckBox;

    public final ConstraintLayout contentLayout;

    public final MaterialButton downloadButton;

    public final TextView messageText;
    /**
     * This is the same view that was passed to bind, and it is what getRoot returns.
     */
    public final ScrollView rootReceipt;
    public final MaterialButton shareButton;
    public final ImageView statusImage;
    public final TextView titleText;


    /**
     * Arguments are positional, and their order differs from the field order. bind passes the same
     * view as both rootView and rootReceipt, and getRoot reads rootReceipt.
     */
    public OperationReceiptBinding(ScrollView rootView, MaterialButton acceptButton,
            MaterialButton shareButton, MaterialButton downloadButton,
            MaterialCheckBox addBeneficiaryCheckBox, ConstraintLayout contentLayout,
            ImageView statusImage, ScrollView rootReceipt, TextView messageText,
            TextView titleText) {
        this.acceptButton = acceptButton;
        this.shareButton = shareButton;
        this.downloadButton = downloadButton;
        this.addBeneficiaryCheckBox = addBeneficiaryCheckBox;
        this.contentLayout = contentLayout;
        this.statusImage = statusImage;
        this.rootReceipt = rootReceipt;

        this.messageText = messageText;
        this.titleText = titleText;
    }

    // Looks up every required child view; throws with the missing view's resource name if one is absent.
    public static OperationReceiptBinding bind(View view) {
        // The Barrier is a layout helper checked first, so a layout without it fails before any
        // button is looked up.
        int id = ResourceIds.barrierAceptarReciboOperacion;
        Barrier buttonBarrier = (Barrier) ViewBindings.findChildViewById(view, id);
        if (buttonBarrier != null) {
            id = ResourceIds.botonAceptarReciboOperacion;
            MaterialButton acceptButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (acceptButton != null) {
                id = ResourceIds.botonCompartirReciboOperacion;
                MaterialButton shareButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                if (shareButton != null) {
                    id = ResourceIds.botonDescargarReciboOperacion;
                    MaterialButton downloadButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                    if (downloadButton != null) {
                        id = ResourceIds.checkBoxAgregarBeneficiarioReciboOperacion;
                        MaterialCheckBox addBeneficiaryCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
                        if (addBeneficiaryCheckBox != null) {
                            id = ResourceIds.circulo_blanco_recibo_operacion;
                            // statusCircle is required but dropped. statusImage, found two steps
                            // later, is the one that is kept.
                            ImageView statusCircle = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (statusCircle != null) {
                                id = ResourceIds.contenidoReciboOperacion;
                                ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                if (contentLayout != null) {
                                    id = ResourceIds.imageViewReciboOperacionStatus;
                                    ImageView statusImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (statusImage != null) {
                                        // The root itself is cast here, partway through the chain.
                                        // A root that is not a ScrollView throws
                                        // ClassCastException only after the status image has been
                                        // found.
                                        ScrollView rootReceipt = (ScrollView) view;
                                        id = ResourceIds.reciboOperacionMensaje;
                                        TextView messageText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (messageText != null) {
                                            id = ResourceIds.recibo_operacion_separador;
                                            // Looked up as a plain View, so a widget of any type
                                            // with this ID passes.
                                            View separator = ViewBindings.findChildViewById(view, id);
                                            if (separator != null) {
                                                id = ResourceIds.reciboOperacionTitulo;
                                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (titleText != null) {
                                                    // Reached only when all lookups are non-null. The
                                                    // second cast of view yields the same object as
                                                    // rootReceipt.
                                                    return new OperationReceiptBinding((ScrollView) view,
                                                            acceptButton, shareButton, downloadButton,
                                                            addBeneficiaryCheckBox, contentLayout, statusImage,
                                                            rootReceipt, messageText, titleText);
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
        // Example: if the message text is missing, eight lookups pass, from the barrier through
        // statusImage. id then holds reciboOperacionMensaje, and that resource name ends the
        // message. getResourceName throws Resources.NotFoundException for an ID it cannot resolve.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public ScrollView getRoot() {
        // Returns rootReceipt, the ScrollView that bind received.
        return rootReceipt;
    }
}
