/*
 * Gives typed, final references to the views of a receipt screen whose root is a ScrollView, so
 * callers can fill in texts and wire buttons without doing their own lookups. bind is the entry
 * point. It looks up each child ID in a fixed order and nests every next lookup inside the null
 * check of the one before. Only when all lookups succeed does it pass the kept views to the
 * constructor. Several views, such as the status circle and image, the title labels, the separator
 * and the heading, are checked for presence but not kept. If a lookup fails, the shared id
 * variable still holds that ID, and the exception message shows its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Every field is final and set once by the constructor. Beyond holding the views, the class adds
 * only getRoot.
 */
public final class BanescoReceiptBinding implements ViewBinding {
    /**
     * The buttons and texts declared here are the only children a caller can reach. bind requires
     * other views to exist but has no field for them.
     */
    public final MaterialButton acceptButton;

    /**
     * Each value text such as this one has a title label that bind also requires, but only the
     * value text is exposed.
     */
    public final TextView accountOriginText;

    public final MaterialButton copyButton;

    public final TextView dateTimeText;

    public final MaterialButton downloadButton;

    public final TextView amountText;
    public final TextView beneficiaryNameText;
    public final TextView descriptionText;
    public final TextView referenceNumberText;
    /**
     * This is the same object as the view passed to bind, and it is what getRoot returns.
     */
    public final ScrollView rootReceipt;
    public final MaterialButton shareButton;
    public final TextView transactionDetailText;


    /**
     * Arguments map to fields purely by position, in an order that differs from the field
     * declarations. Many share the type TextView or MaterialButton, so a swapped pair still
     * compiles. bind passes the same view as both rootView and rootReceipt.
     */
    public BanescoReceiptBinding(ScrollView rootView, MaterialButton acceptButton,
            MaterialButton shareButton, MaterialButton downloadButton,
            MaterialButton copyButton, TextView accountOriginText,
            TextView descriptionText, TextView transactionDetailText,
            TextView dateTimeText, ScrollView rootReceipt,
            TextView amountText, TextView beneficiaryNameText,
            TextView referenceNumberText) {
        // Assignment order does not matter here because each field is independent; the order of
        // arguments at the call site is what must match.
        this.acceptButton = acceptButton;
        this.shareButton = shareButton;
        this.downloadButton = downloadButton;
        this.copyButton = copyButton;
        this.accountOriginText = accountOriginText;
        this.descriptionText = descriptionText;
        this.transactionDetailText = transactionDetailText;
        this.dateTimeText = dateTimeText;
        this.rootReceipt = rootReceipt;

        // amountText, beneficiaryNameText and referenceNumberText come last in the parameter list,
        // after rootReceipt, so a call that moves rootReceipt shifts all three.
        this.amountText = amountText;
        this.beneficiaryNameText = beneficiaryNameText;
        this.referenceNumberText = referenceNumberText;
    }

    // Looks up every required child view; throws with the missing view's resource name if one is absent.
    public static BanescoReceiptBinding bind(View view) {
        // id is reassigned before each lookup and is read again only on the failure path. It must
        // be updated before each findChildViewById call, or the exception would name the wrong
        // view.
        int id = ResourceIds.botonAceptarReciboBanescoPagos;
        // findChildViewById returns null when no child with that ID is found, and that ends the
        // chain. The cast throws ClassCastException if the found view has a different type.
        MaterialButton acceptButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (acceptButton != null) {
            id = ResourceIds.botonCompartirReciboBanescoPagos;
            MaterialButton shareButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (shareButton != null) {
                id = ResourceIds.botonDescargarReciboBanescoPagos;
                MaterialButton downloadButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                if (downloadButton != null) {
                    id = ResourceIds.circulo_blanco_recibo_banesco_pagos;
                    // statusCircle and statusImage are required but not stored. A layout lacking
                    // either one fails here, even though no field refers to them.
                    ImageView statusCircle = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (statusCircle != null) {
                        id = ResourceIds.imageViewReciboBanescoPagosStatus;
                        ImageView statusImage = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (statusImage != null) {
                            id = ResourceIds.reciboBanescoPagosBotonCopiar;
                            MaterialButton copyButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
                            if (copyButton != null) {
                                id = ResourceIds.reciboBanescoPagosCuentaOrigen;
                                TextView accountOriginText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (accountOriginText != null) {
                                    id = ResourceIds.reciboBanescoPagosCuentaOrigenTitulo;
                                    // Each value text has a matching title label that must also be
                                    // present. The label is discarded once it passes the null
                                    // check.
                                    TextView accountOriginTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (accountOriginTitleText != null) {
                                        id = ResourceIds.reciboBanescoPagosDescripcion;
                                        TextView descriptionText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (descriptionText != null) {
                                            id = ResourceIds.reciboBanescoPagosDescripcionTitulo;
                                            TextView descriptionTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (descriptionTitleText != null) {
                                                id = ResourceIds.reciboBanescoPagosDetalleTransaccion;
                                                TextView transactionDetailText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (transactionDetailText != null) {
                                                    id = ResourceIds.reciboBanescoPagosDetalleTransaccionTitulo;
                                                    TextView transactionDetailTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (transactionDetailTitleText != null) {
                                                        id = ResourceIds.reciboBanescoPagosFechaHora;
                                                        TextView dateTimeText = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (dateTimeText != null) {
                                                            id = ResourceIds.reciboBanescoPagosFechaHoraTitulo;
                                                            TextView dateTimeTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (dateTimeTitleText != null) {
                                                                // The root itself is cast here, not looked up. If
                                                                // the passed view is not a ScrollView, this throws
                                                                // ClassCastException instead of the missing-view
                                                                // exception, and only after every earlier lookup has
                                                                // passed.
                                                                ScrollView rootReceipt = (ScrollView) view;
                                                                id = ResourceIds.reciboBanescoPagosMonto;
                                                                TextView amountText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (amountText != null) {
                                                                    id = ResourceIds.reciboBanescoPagosMontoTitulo;
                                                                    TextView amountTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (amountTitleText != null) {
                                                                        id = ResourceIds.reciboBanescoPagosNombreBeneficiario;
                                                                        TextView beneficiaryNameText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (beneficiaryNameText != null) {
                                                                            id = ResourceIds.reciboBanescoPagosNombreBeneficiarioTitulo;
                                                                            TextView beneficiaryNameTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (beneficiaryNameTitleText != null) {
                                                                                id = ResourceIds.reciboBanescoPagosNumeroReferencia;
                                                                                TextView referenceNumberText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (referenceNumberText != null) {
                                                                                    id = ResourceIds.reciboBanescoPagosNumeroReferenciaTitulo;
                                                                                    TextView referenceNumberTitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (referenceNumberTitleText != null) {
                                                                                        // The separator is fetched as a plain View, so a
                                                                                        // view of any type with this ID passes the check.
                                                                                        id = ResourceIds.recibo_banesco_pagos_separador;
                                                                                        View separator = ViewBindings.findChildViewById(view, id);
                                                                                        if (separator != null) {
                                                                                            id = ResourceIds.reciboBanescoPagosTitulo;
                                                                                            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (titleText != null) {
                                                                                                // Reached only when every lookup in the chain
                                                                                                // returned non-null. view is cast again and passed
                                                                                                // as rootView, so rootView and rootReceipt end up as
                                                                                                // the same object.
                                                                                                return new BanescoReceiptBinding((ScrollView) view,
                                                                                                        acceptButton, shareButton, downloadButton,
                                                                                                        copyButton, accountOriginText, descriptionText,
                                                                                                        transactionDetailText, dateTimeText, rootReceipt, amountText,
                                                                                                        beneficiaryNameText, referenceNumberText);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failing branch falls through to here with id still set to the lookup that returned
        // null. For example, if copyButton is missing, the first five lookups pass, id holds
        // reciboBanescoPagosBotonCopiar, and the message names that resource. getResourceName
        // throws Resources.NotFoundException if the ID cannot be resolved.
        String resourceName = view.getResources().getResourceName(id);
        // A missing view surfaces as this NullPointerException with the resource name appended, so
        // bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public ScrollView getRoot() {
        // Returns the receipt's ScrollView, which is the same view originally given to bind.
        return rootReceipt;
    }
}
