/*
 * Maps the views of a confirmation screen onto final typed fields: ten text views plus a cancel
 * and a confirm button. The ConstraintLayout root is kept privately for getRoot. The static bind
 * looks up thirteen children in a fixed order and requires a barrier that it does not store. If
 * any lookup returns null, it stops and throws, naming that view's resource. Otherwise it casts
 * the root and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TransferConfirmBinding implements ViewBinding {

    /**
     * Private and reachable only through getRoot. When set by bind, it holds the received view
     * cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Each public view is non-null when the binding comes from bind, since every lookup is checked
     * before construction.
     */
    public final TextView bankText;
    public final MaterialButton cancelButton;
    public final MaterialButton confirmButton;
    /**
     * Value and title texts come in pairs: the destination currency with its title, and later the
     * method with its title. Each member of a pair is a separate required view.
     */
    public final TextView destinationCurrencyText;
    public final TextView destinationCurrencyTitleText;
    public final TextView originAccountText;
    public final TextView descriptionText;
    public final TextView identificationText;
    public final TextView methodText;
    public final TextView methodTitleText;
    public final TextView amountText;
    public final TextView beneficiaryNameText;

    /**
     * The parameter order puts cancelButton and confirmButton before bankText, unlike the field
     * declarations. All parameters after them are TextView, so swapped arguments compile without
     * error.
     */
    public TransferConfirmBinding(
            ConstraintLayout root, MaterialButton cancelButton, MaterialButton confirmButton,
            TextView bankText, TextView destinationCurrencyText, TextView destinationCurrencyTitleText,
            TextView originAccountText, TextView descriptionText, TextView identificationText,
            TextView methodText, TextView methodTitleText, TextView amountText, TextView beneficiaryNameText) {
        this.rootView = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.bankText = bankText;
        this.destinationCurrencyText = destinationCurrencyText;
        this.destinationCurrencyTitleText = destinationCurrencyTitleText;
        this.originAccountText = originAccountText;
        this.descriptionText = descriptionText;
        this.identificationText = identificationText;
        this.methodText = methodText;
        this.methodTitleText = methodTitleText;
        this.amountText = amountText;
        this.beneficiaryNameText = beneficiaryNameText;
    }

    /**
     * Returns the private rootView field. When the binding comes from bind, that is the view bind
     * was called with.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Calls the imported ViewBindings directly but follows the same scheme as the other bindings.
     * Each lookup searches below rootView for one id, and the first null ends the chain.
     */
    public static TransferConfirmBinding bind(View rootView) {
        int id;
        // The barrier is the first requirement and is not stored. A layout without it fails before
        // either button is looked up.
        id = ResourceIds.barrier_botones_confirmar_transferencia;
        Barrier barrierView = ((Barrier) ViewBindings.findChildViewById(rootView, id));
        if (barrierView != null) {
            id = ResourceIds.botonCancelarConfirmarTransferencia;
            MaterialButton cancelButton = ((MaterialButton) ViewBindings.findChildViewById(rootView, id));
            if (cancelButton != null) {
                // Confirm is checked after cancel. With both missing, the error names the cancel
                // button.
                id = ResourceIds.botonConfirmarTransferencia;
                MaterialButton confirmButton = ((MaterialButton) ViewBindings.findChildViewById(rootView, id));
                if (confirmButton != null) {
                    id = ResourceIds.confirmarTransferenciaBanco;
                    TextView bankText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                    if (bankText != null) {
                        id = ResourceIds.confirmarTransferenciaCuentaDestinoMoneda;
                        TextView destinationCurrencyText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                        if (destinationCurrencyText != null) {
                            // Each title text is looked up right after its value text. A missing
                            // title is therefore reported only when the value text exists.
                            id = ResourceIds.confirmarTransferenciaCuentaDestinoMonedaTitulo;
                            TextView destinationCurrencyTitleText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                            if (destinationCurrencyTitleText != null) {
                                id = ResourceIds.confirmarTransferenciaCuentaOrigen;
                                TextView originAccountText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                if (originAccountText != null) {
                                    id = ResourceIds.confirmarTransferenciaDescripcion;
                                    TextView descriptionText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                    if (descriptionText != null) {
                                        id = ResourceIds.confirmarTransferenciaIdentificacion;
                                        TextView identificationText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                        if (identificationText != null) {
                                            id = ResourceIds.confirmarTransferenciaMetodo;
                                            TextView methodText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                            if (methodText != null) {
                                                // The method title follows the method text,
                                                // mirroring the currency pair above.
                                                id = ResourceIds.confirmarTransferenciaMetodoTitulo;
                                                TextView methodTitleText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                                if (methodTitleText != null) {
                                                    id = ResourceIds.confirmarTransferenciaMonto;
                                                    TextView amountText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                                    if (amountText != null) {
                                                        // The beneficiary name is the last lookup. A miss
                                                        // here means all twelve earlier views were found.
                                                        id = ResourceIds.confirmarTransferenciaNombreBeneficiario;
                                                        TextView beneficiaryNameText = ((TextView) ViewBindings.findChildViewById(rootView, id));
                                                        if (beneficiaryNameText != null) {
                                                            // The root cast runs only after all thirteen lookups
                                                            // have passed. A root that is not a ConstraintLayout
                                                            // throws ClassCastException instead of the
                                                            // missing-view error.
                                                            return new TransferConfirmBinding(
                                                                    (ConstraintLayout) rootView,
                                                                    cancelButton,
                                                                    confirmButton,
                                                                    bankText,
                                                                    destinationCurrencyText,
                                                                    destinationCurrencyTitleText,
                                                                    originAccountText,
                                                                    descriptionText,
                                                                    identificationText,
                                                                    methodText,
                                                                    methodTitleText,
                                                                    amountText,
                                                                    beneficiaryNameText
                                                            );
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
        // Reached only after a null lookup. For example, if the amount text is absent, id still
        // holds confirmarTransferenciaMonto and its full resource name ends the message. The
        // beneficiary lookup is never run in that case.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
