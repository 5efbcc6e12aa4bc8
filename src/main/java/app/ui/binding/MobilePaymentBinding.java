/*
 * Binds a payment form whose root is a CoordinatorLayout by finding every required child view by
 * resource ID and storing typed references in public final fields. The static bind method checks
 * IDs in a fixed order, with one nested null test per lookup; only after all of them succeed does
 * it cast the root and call the constructor. Barriers, title labels, a separator, several texts
 * and two background views are checked for presence but not stored. On the first missing view,
 * bind throws with that view's resource name, so callers receive either a complete binding or an
 * exception, never a partial one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Unlike CantvServicePaymentBinding and OtpLicenseBinding, the root is held in the public field
 * coordinatorRoot rather than a private field, and getRoot returns it typed as View.
 */
public final class MobilePaymentBinding implements ViewBinding {
    public final ConstraintLayout layout;
    public final CustomMaterialSpinnerDropdown bankSpinner;
    public final MaterialButton contactsButton;
    public final MaterialButton frequentPaymentButton;
    public final MaterialButton qrButton;
    public final MaterialButton submitButton;
    public final CustomMaterialSpinnerDropdown phoneCodeSpinner;
    public final TextInputEditText conceptField;
    public final CustomTextInputLayout conceptLayout;
    public final CustomMaterialSpinnerDropdown accountSpinner;
    public final FloatingActionButton personalQrFab;
    public final TextInputEditText identificationField;
    public final CustomTextInputLayout identificationLayout;
    public final TextView legalMaxText;
    public final TextView naturalMaxText;
    public final TextInputEditText amountField;
    public final CustomTextInputLayout amountLayout;
    /**
     * Found by ID among the root's descendants, so it is a view separate from the
     * CoordinatorLayout held in coordinatorRoot.
     */
    public final NestedScrollView scrollLayout;
    public final TextView balanceText;
    public final TextView balanceTitle;
    public final TextInputEditText phoneField;
    public final CustomTextInputLayout phoneLayout;
    public final TextView identificationText;
    public final CustomMaterialSpinnerDropdown identificationTypeSpinner;
    /**
     * Filled from the constructor's last parameter; getRoot returns this field.
     */
    public final CoordinatorLayout coordinatorRoot;

    /**
     * Takes the root twice: the first parameter, coordinatorRoot, is not stored, and the field of
     * that name is filled from the last parameter, coordinatorRoot2. bind passes the same
     * CoordinatorLayout in both positions, so the two agree for bindings it creates; a caller
     * passing different objects would get the last one back from getRoot.
     */
    public MobilePaymentBinding(CoordinatorLayout coordinatorRoot, ConstraintLayout layout, CustomMaterialSpinnerDropdown spinner,
            MaterialButton contactsButton, MaterialButton frequentPaymentButton, MaterialButton qrButton,
            MaterialButton submitButton, CustomMaterialSpinnerDropdown phoneCodeSpinner, TextInputEditText conceptField,
            CustomTextInputLayout conceptLayout, CustomMaterialSpinnerDropdown accountSpinner, FloatingActionButton personalQrFab,
            TextInputEditText identificationField, CustomTextInputLayout identificationLayout, TextView legalMaxText,
            TextView naturalMaxText, TextInputEditText amountField, CustomTextInputLayout amountLayout,
            NestedScrollView scrollLayout, TextView balanceText, TextView balanceTitle, TextInputEditText phoneField,
            CustomTextInputLayout phoneLayout, TextView identificationText, CustomMaterialSpinnerDropdown identificationTypeSpinner,
            CoordinatorLayout coordinatorRoot2) {
        // No null checks are made; bind guarantees non-null arguments, and any other caller must
        // supply them too.
        this.layout = layout;
        this.bankSpinner = spinner;
        this.contactsButton = contactsButton;
        this.frequentPaymentButton = frequentPaymentButton;
        this.qrButton = qrButton;
        this.submitButton = submitButton;
        this.phoneCodeSpinner = phoneCodeSpinner;
        this.conceptField = conceptField;
        this.conceptLayout = conceptLayout;
        this.accountSpinner = accountSpinner;
        this.personalQrFab = personalQrFab;
        this.identificationField = identificationField;
        this.identificationLayout = identificationLayout;
        this.legalMaxText = legalMaxText;
        this.naturalMaxText = naturalMaxText;
        this.amountField = amountField;
        this.amountLayout = amountLayout;
        this.scrollLayout = scrollLayout;
        this.balanceText = balanceText;
        this.balanceTitle = balanceTitle;
        this.phoneField = phoneField;
        this.phoneLayout = phoneLayout;
        this.identificationText = identificationText;
        this.identificationTypeSpinner = identificationTypeSpinner;
        this.coordinatorRoot = coordinatorRoot2;
    }

    /**
     * Precondition: view is the inflated CoordinatorLayout for this form. Each ID must resolve,
     * among the root's descendants, to a view of the cast type, and the root itself must be a
     * CoordinatorLayout; a wrong type throws ClassCastException instead of the missing-view
     * exception.
     */
    public static MobilePaymentBinding bind(View view) {
        // barrierBanco starts as the first barrier's ID but serves as the current lookup ID
        // throughout; it is overwritten before every findChildViewById call and passed to that
        // call, so at any failed check it holds exactly the ID that was not found.
        int barrierBanco = ResourceIds.barrier_banco;
        // Three barriers come first; each is cast to Barrier only to test that it is present, and
        // the reference is dropped.
        if ((Barrier) ViewBindings.findChildViewById(view, barrierBanco) != null) {
            barrierBanco = ResourceIds.barrier_identificacion_pago_movil;
            if ((Barrier) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                barrierBanco = ResourceIds.barrier_telefono;
                if ((Barrier) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                    barrierBanco = ResourceIds.layoutTalneTor;
                    // layoutTalneTor is the inner ConstraintLayout exposed as layout. It is a
                    // different view from the CoordinatorLayout root cast at the end.
                    ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, barrierBanco);
                    if (layout != null) {
                        // Becomes bankSpinner, passed to the constructor through the parameter
                        // named spinner.
                        barrierBanco = ResourceIds.talneTorBancoSpinnerDropdown;
                        CustomMaterialSpinnerDropdown bankSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, barrierBanco);
                        if (bankSpinner != null) {
                            // Two more barriers follow the bank spinner; like the first three,
                            // they are required but never stored.
                            barrierBanco = ResourceIds.pago_movil_barrier_maximos;
                            if ((Barrier) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                barrierBanco = ResourceIds.pago_movil_barrier_spinners;
                                if ((Barrier) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                    // The four buttons are looked up in the order contacts,
                                    // frequent payment, QR and submit, and the constructor takes
                                    // them in the same order.
                                    barrierBanco = ResourceIds.talneTorBotonContactos;
                                    MaterialButton contatosBtn = (MaterialButton) ViewBindings.findChildViewById(view, barrierBanco);
                                    if (contatosBtn != null) {
                                        // talneTorBotonTortaLix is stored as
                                        // frequentPaymentButton.
                                        barrierBanco = ResourceIds.talneTorBotonTortaLix;
                                        MaterialButton freqBtn = (MaterialButton) ViewBindings.findChildViewById(view, barrierBanco);
                                        if (freqBtn != null) {
                                            // talneTorBotonQR becomes qrButton, a different view
                                            // from the floating button found later under
                                            // talneTorFabCodigoQRPersonal.
                                            barrierBanco = ResourceIds.talneTorBotonQR;
                                            MaterialButton qrBtn = (MaterialButton) ViewBindings.findChildViewById(view, barrierBanco);
                                            if (qrBtn != null) {
                                                // talneTorBotonRealizarPago becomes submitButton.
                                                barrierBanco = ResourceIds.talneTorBotonRealizarPago;
                                                MaterialButton payBtn = (MaterialButton) ViewBindings.findChildViewById(view, barrierBanco);
                                                if (payBtn != null) {
                                                    // The phone code spinner is checked here, well
                                                    // before the phone field and layout near the end;
                                                    // the order of these checks decides which missing
                                                    // view is reported first.
                                                    barrierBanco = ResourceIds.talneTorCodigoTelefonoSpinnerDropdown;
                                                    CustomMaterialSpinnerDropdown codeSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, barrierBanco);
                                                    if (codeSpinner != null) {
                                                        // The concept field and concept layout have separate
                                                        // IDs and both are required and stored; the same
                                                        // field-and-layout pair repeats for identification,
                                                        // amount and phone.
                                                        barrierBanco = ResourceIds.talneTorConceptoField;
                                                        TextInputEditText conceptField = (TextInputEditText) ViewBindings.findChildViewById(view, barrierBanco);
                                                        if (conceptField != null) {
                                                            barrierBanco = ResourceIds.talneTorConceptoLayout;
                                                            CustomTextInputLayout conceptLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, barrierBanco);
                                                            if (conceptLayoutView != null) {
                                                                // Stored as accountSpinner, one of four separate
                                                                // dropdowns, alongside bankSpinner, phoneCodeSpinner
                                                                // and identificationTypeSpinner, each with its own
                                                                // ID.
                                                                barrierBanco = ResourceIds.talneTorCuentaSpinnerDropdown;
                                                                CustomMaterialSpinnerDropdown accountSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, barrierBanco);
                                                                if (accountSpinner != null) {
                                                                    // The personal QR floating button is required in
                                                                    // addition to the QR MaterialButton found earlier.
                                                                    barrierBanco = ResourceIds.talneTorFabCodigoQRPersonal;
                                                                    FloatingActionButton qrFab = (FloatingActionButton) ViewBindings.findChildViewById(view, barrierBanco);
                                                                    if (qrFab != null) {
                                                                        // The identification field and layout are stored
                                                                        // here; talneTorTextoIdentificacion, checked much
                                                                        // later, is a separate TextView.
                                                                        barrierBanco = ResourceIds.talneTorIdentificacionField;
                                                                        TextInputEditText identificationField = (TextInputEditText) ViewBindings.findChildViewById(view, barrierBanco);
                                                                        if (identificationField != null) {
                                                                            barrierBanco = ResourceIds.talneTorIdentificacionLayout;
                                                                            CustomTextInputLayout identificationLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, barrierBanco);
                                                                            if (identificationLayoutView != null) {
                                                                                // talneTorMaximoJuridico becomes legalMaxText and
                                                                                // talneTorMaximoNatural becomes naturalMaxText.
                                                                                // Each value view is followed by a check for its
                                                                                // matching _titulo label.
                                                                                barrierBanco = ResourceIds.talneTorMaximoJuridico;
                                                                                TextView legalMax = (TextView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                if (legalMax != null) {
                                                                                    barrierBanco = ResourceIds.pago_movil_maximo_juridico_titulo;
                                                                                    if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                        barrierBanco = ResourceIds.talneTorMaximoNatural;
                                                                                        TextView naturalMax = (TextView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                        if (naturalMax != null) {
                                                                                            barrierBanco = ResourceIds.pago_movil_maximo_natural_titulo;
                                                                                            if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                // From the amount field onward the nesting is no
                                                                                                // longer indented, but each if still encloses all
                                                                                                // the steps after it, and every opened block closes
                                                                                                // before the throw below.
                                                                                                barrierBanco = ResourceIds.talneTorMontoField;
                                                                                                TextInputEditText amountField = (TextInputEditText) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (amountField != null) {
                                                                                                barrierBanco = ResourceIds.talneTorMontoLayout;
                                                                                                CustomTextInputLayout amountLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (amountLayoutView != null) {
                                                                                                // Resolved like any other child, so the
                                                                                                // NestedScrollView must be a descendant of the root,
                                                                                                // not the root itself.
                                                                                                barrierBanco = ResourceIds.talneTorNestedScrollLayout;
                                                                                                NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (nestedScrollView != null) {
                                                                                                // talneTorSaldo becomes balanceText and
                                                                                                // talneTorSaldoTitulo becomes balanceTitle; unlike
                                                                                                // the two maximum titles, this title is kept in a
                                                                                                // field.
                                                                                                barrierBanco = ResourceIds.talneTorSaldo;
                                                                                                TextView saldoText = (TextView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (saldoText != null) {
                                                                                                barrierBanco = ResourceIds.talneTorSaldoTitulo;
                                                                                                TextView saldoTitulo = (TextView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (saldoTitulo != null) {
                                                                                                // The separator is checked without a cast, so a view
                                                                                                // of any type with this ID satisfies it; only its
                                                                                                // presence matters.
                                                                                                barrierBanco = ResourceIds.pago_movil_separador_botones;
                                                                                                if (ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                // The phone field and layout are stored here,
                                                                                                // separately from the phone code spinner found
                                                                                                // earlier.
                                                                                                barrierBanco = ResourceIds.talneTorTelefonoField;
                                                                                                TextInputEditText phoneField = (TextInputEditText) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (phoneField != null) {
                                                                                                barrierBanco = ResourceIds.talneTorTelefonoLayout;
                                                                                                CustomTextInputLayout phoneLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (phoneLayoutView != null) {
                                                                                                // Five text checks follow, and only the middle one
                                                                                                // is kept: the bank and source account texts are
                                                                                                // dropped, talneTorTextoIdentificacion becomes
                                                                                                // identificationText, then the instruction and phone
                                                                                                // texts are dropped.
                                                                                                barrierBanco = ResourceIds.pago_movil_texto_banco;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                barrierBanco = ResourceIds.pago_movil_texto_cuenta_origen;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                barrierBanco = ResourceIds.talneTorTextoIdentificacion;
                                                                                                TextView identificationTextView = (TextView) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (identificationTextView != null) {
                                                                                                barrierBanco = ResourceIds.pago_movil_texto_instruccion;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                barrierBanco = ResourceIds.pago_movil_texto_telefono;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                // The identification type spinner is the last view
                                                                                                // stored; after it only presence checks remain.
                                                                                                barrierBanco = ResourceIds.talneTorTipoIdentificacionSpinnerDropdown;
                                                                                                CustomMaterialSpinnerDropdown tipoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, barrierBanco);
                                                                                                if (tipoSpinner != null) {
                                                                                                // Both background views, like the separator, are
                                                                                                // checked without a cast and not stored.
                                                                                                barrierBanco = ResourceIds.pago_movil_top_background;
                                                                                                if (ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                barrierBanco = ResourceIds.pago_movil_top_background_constraint;
                                                                                                if (ViewBindings.findChildViewById(view, barrierBanco) != null) {
                                                                                                // The root is cast only after every child check
                                                                                                // passes; if the view is not a CoordinatorLayout
                                                                                                // this throws ClassCastException.
                                                                                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;

                                                                                                // Argument order matters because many parameters
                                                                                                // share a type: four MaterialButtons, four spinners,
                                                                                                // four TextInputEditTexts, four
                                                                                                // CustomTextInputLayouts and five TextViews compile
                                                                                                // in any order among themselves, so a swap would
                                                                                                // bind the wrong view without any error.
                                                                                                // coordinatorLayout is passed both first and last.
                                                                                                return new MobilePaymentBinding(coordinatorLayout, layout, bankSpinner, contatosBtn, freqBtn, qrBtn, payBtn, codeSpinner, conceptField, conceptLayoutView, accountSpinner, qrFab, identificationField, identificationLayoutView, legalMax, naturalMax, amountField, amountLayoutView, nestedScrollView, saldoText, saldoTitulo, phoneField, phoneLayoutView, identificationTextView, tipoSpinner, coordinatorLayout);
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
        // Reached when any check fails. For example, if the three barriers, the inner layout and
        // the bank spinner exist but pago_movil_barrier_maximos does not, barrierBanco holds that
        // barrier's ID, and getResourceName returns its full name in package:type/entry form.
        String missingId = view.getResources().getResourceName(barrierBanco);
        // Reports only the first missing view; the IDs after it are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the field filled from the constructor's last argument, typed as View rather than
     * CoordinatorLayout, so callers that need the coordinator type read coordinatorRoot directly.
     */
    @Override
    public View getRoot() {
        return coordinatorRoot;
    }
}
