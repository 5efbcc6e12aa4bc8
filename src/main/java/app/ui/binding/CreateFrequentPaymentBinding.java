/*
 * Maps the views of a ScrollView-rooted form onto final typed fields: three text fields with their
 * input layouts, three dropdowns, a Group, a TextView and four buttons. The static bind looks up
 * twenty-four children in a fixed order. Four barriers, a Space and three caption texts are
 * required for success but are not kept. The first missing view ends the chain and is reported by
 * its resource name. If all are found, both the ScrollView root and the inner ConstraintLayout
 * found under it are stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class CreateFrequentPaymentBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Cancel and confirm are the only action buttons checked before the form inputs. The contacts
     * and QR buttons come later in the chain.
     */
    public final MaterialButton cancelButton;

    public final MaterialButton confirmButton;

    public final TextInputEditText aliasField;

    /**
     * Each CustomTextInputLayout field pairs with the TextInputEditText declared just above it.
     * bind looks up the edit field first and then its layout.
     */
    public final CustomTextInputLayout aliasLayout;

    public final CustomMaterialSpinnerDropdown bankSpinner;

    public final MaterialButton contactsButton;

    public final MaterialButton qrButton;

    public final CustomMaterialSpinnerDropdown phoneCodeSpinner;

    /**
     * A ConstraintLayout Group changes the visibility of every view it references. bind only
     * requires the Group to exist and does not read its members.
     */
    public final Group headerGroup;

    public final TextInputEditText identificationField;

    public final CustomTextInputLayout identificationLayout;

    public final TextInputEditText phoneField;

    public final CustomTextInputLayout phoneLayout;

    public final TextView identificationText;

    public final CustomMaterialSpinnerDropdown identificationTypeSpinner;

    /**
     * The inner ConstraintLayout found under the ScrollView by id layoutCrearTortaLix. It is a
     * different view from the root that getRoot returns.
     */
    public final ConstraintLayout frequentPaymentLayout;

    /**
     * Private, unlike the view fields, so getRoot is its only accessor. When set by bind it is the
     * received view cast to ScrollView.
     */
    private final ScrollView root;

    /**
     * Returns the stored ScrollView rather than frequentPaymentLayout. Code that needs the
     * ConstraintLayout must use that field instead.
     */
    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Takes seventeen views in the order bind supplies them and stores each one unchecked.
     * Argument order matters because several parameters share a type, such as the three
     * CustomMaterialSpinnerDropdown arguments.
     */
    public CreateFrequentPaymentBinding(
            ScrollView root, MaterialButton cancelButton, MaterialButton confirmButton,
            TextInputEditText aliasField, CustomTextInputLayout aliasLayout,
            CustomMaterialSpinnerDropdown bankSpinner, MaterialButton contactsButton,
            MaterialButton qrButton, CustomMaterialSpinnerDropdown phoneCodeSpinner,
            Group headerGroup, TextInputEditText identificationField,
            CustomTextInputLayout identificationLayout, TextInputEditText phoneField,
            CustomTextInputLayout phoneLayout, TextView identificationText,
            CustomMaterialSpinnerDropdown identificationTypeSpinner, ConstraintLayout frequentPaymentLayout) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.aliasField = aliasField;
        this.aliasLayout = aliasLayout;
        this.bankSpinner = bankSpinner;
        this.contactsButton = contactsButton;
        this.qrButton = qrButton;
        this.phoneCodeSpinner = phoneCodeSpinner;
        this.headerGroup = headerGroup;
        this.identificationField = identificationField;
        this.identificationLayout = identificationLayout;
        this.phoneField = phoneField;
        this.phoneLayout = phoneLayout;
        this.identificationText = identificationText;
        this.identificationTypeSpinner = identificationTypeSpinner;
        this.frequentPaymentLayout = frequentPaymentLayout;
    }

    /**
     * Runs twenty-four lookups, each guarded by a null check. id is set before each lookup so
     * that, after a miss, it names exactly the view that was not found.
     */
    public static CreateFrequentPaymentBinding bind(View rootView) {
        int id;
        // The three barriers checked first only gate success and are not stored. A layout lacking
        // any of them fails before any input view is looked up.
        id = ResourceIds.barrier_banco;
        Barrier barrierBanco = ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
        if (barrierBanco != null) {
            id = ResourceIds.barrier_header;
            Barrier barrierHeader = ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
            if (barrierHeader != null) {
                id = ResourceIds.barrier_identificacion_crear_pago_frecuente;
                Barrier barrierIdentificacion = ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                if (barrierIdentificacion != null) {
                    // The buttons are checked before the form fields. If both a button and a field
                    // are missing, the error names the button.
                    id = ResourceIds.botonCancelarCrearTortaLix;
                    MaterialButton cancelButton = ((MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                    if (cancelButton != null) {
                        id = ResourceIds.botonConfirmarCrearTortaLix;
                        MaterialButton confirmButton = ((MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                        if (confirmButton != null) {
                            // These two caption texts are required but are not kept in fields, so
                            // the binding offers no direct handle to them.
                            id = ResourceIds.crear_pago_frec_texto_banco;
                            TextView textoBanco = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                            if (textoBanco != null) {
                                id = ResourceIds.crear_pago_frec_texto_telefono;
                                TextView textoTelefono = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                if (textoTelefono != null) {
                                    // The alias edit field is found before its layout. If only the
                                    // layout is missing, id holds crearTortaLixAliasLayout when
                                    // the chain stops.
                                    id = ResourceIds.crearTortaLixAliasField;
                                    TextInputEditText aliasField = ((TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                    if (aliasField != null) {
                                        id = ResourceIds.crearTortaLixAliasLayout;
                                        CustomTextInputLayout aliasLayout = ((CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                        if (aliasLayout != null) {
                                            // The first of three dropdowns. Their shared type
                                            // means a mix-up in constructor argument order would
                                            // not be caught at compile time.
                                            id = ResourceIds.crearTortaLixBancoSpinnerDropdown;
                                            CustomMaterialSpinnerDropdown bankSpinner = ((CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                            if (bankSpinner != null) {
                                                // This barrier sits between the bank dropdown and
                                                // the contacts button in the chain. Like the other
                                                // barriers, it is dropped after the check.
                                                id = ResourceIds.crear_pago_frecuente_barrier_spinners;
                                                Barrier spinnersBarrier = ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                if (spinnersBarrier != null) {
                                                    id = ResourceIds.crearTortaLixBotonContactos;
                                                    MaterialButton contactsButton = ((MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                    if (contactsButton != null) {
                                                        // The QR button is required in the same way as the
                                                        // contacts button just before it. Each is stored in
                                                        // its own field.
                                                        id = ResourceIds.crearTortaLixBotonQR;
                                                        MaterialButton qrButton = ((MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                        if (qrButton != null) {
                                                            // The phone code dropdown is checked before the
                                                            // header Group and before the phone text field
                                                            // itself.
                                                            id = ResourceIds.crearTortaLixCodigoTelefonoSpinnerDropdown;
                                                            CustomMaterialSpinnerDropdown phoneCodeSpinner = ((CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                            if (phoneCodeSpinner != null) {
                                                                // The Group is looked up and cast like any view. A
                                                                // view of another class under this id fails with
                                                                // ClassCastException.
                                                                id = ResourceIds.crearTortaLixGrupoHeader;
                                                                Group headerGroup = ((Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                if (headerGroup != null) {
                                                                    // The identification field and its layout come
                                                                    // before the header Space, so a missing Space is
                                                                    // reported only when both are present.
                                                                    id = ResourceIds.crearTortaLixIdentificacionField;
                                                                    TextInputEditText identificationField = ((TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                    if (identificationField != null) {
                                                                        id = ResourceIds.crearTortaLixIdentificacionLayout;
                                                                        CustomTextInputLayout identificationLayout = ((CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                        if (identificationLayout != null) {
                                                                            // The header Space is required but not kept. Its
                                                                            // absence reports crearTortaLixSpaceHeader and skips
                                                                            // every lookup after it.
                                                                            id = ResourceIds.crearTortaLixSpaceHeader;
                                                                            Space spaceHeader = ((Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                            if (spaceHeader != null) {
                                                                                // The phone field and layout are found well after
                                                                                // the phone code dropdown, with the identification
                                                                                // views checked in between.
                                                                                id = ResourceIds.crearTortaLixTelefonoField;
                                                                                TextInputEditText phoneField = ((TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                if (phoneField != null) {
                                                                                    id = ResourceIds.crearTortaLixTelefonoLayout;
                                                                                    CustomTextInputLayout phoneLayout = ((CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                    if (phoneLayout != null) {
                                                                                        // The identification caption is stored as
                                                                                        // identificationText, while the instruction text
                                                                                        // checked next is only required.
                                                                                        id = ResourceIds.crearTortaLixTextoIdentificacion;
                                                                                        TextView identificationText = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                        if (identificationText != null) {
                                                                                            id = ResourceIds.crear_pago_frecuente_texto_instruccion;
                                                                                            TextView textoInstruccion = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                            if (textoInstruccion != null) {
                                                                                                // The identification type dropdown is the
                                                                                                // second-to-last lookup and the third dropdown
                                                                                                // stored in the binding.
                                                                                                id = ResourceIds.crearTortaLixTipoIdentificacionSpinnerDropdown;
                                                                                                CustomMaterialSpinnerDropdown identificationTypeSpinner = ((CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                                if (identificationTypeSpinner != null) {
                                                                                                    // The last lookup. The local is named root but holds
                                                                                                    // the inner ConstraintLayout, which goes into
                                                                                                    // frequentPaymentLayout. The binding's root is
                                                                                                    // rootView, cast below.
                                                                                                    id = ResourceIds.layoutCrearTortaLix;
                                                                                                    ConstraintLayout root = ((ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                                                                                    if (root != null) {
                                                                                                        // The cast of rootView to ScrollView happens only
                                                                                                        // once all twenty-four lookups have succeeded. A
                                                                                                        // root of another class throws ClassCastException
                                                                                                        // here. The inner layout is passed last, matching
                                                                                                        // the constructor.
                                                                                                        return new CreateFrequentPaymentBinding(
                                                                                                                (ScrollView) rootView,
                                                                                                                cancelButton,
                                                                                                                confirmButton,
                                                                                                                aliasField,
                                                                                                                aliasLayout,
                                                                                                                bankSpinner,
                                                                                                                contactsButton,
                                                                                                                qrButton,
                                                                                                                phoneCodeSpinner,
                                                                                                                headerGroup,
                                                                                                                identificationField,
                                                                                                                identificationLayout,
                                                                                                                phoneField,
                                                                                                                phoneLayout,
                                                                                                                identificationText,
                                                                                                                identificationTypeSpinner,
                                                                                                                root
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
        // Reached only after a null lookup. For example, if the contacts button is missing, eleven
        // lookups have passed and id still holds crearTortaLixBotonContactos. Its full
        // package:id/entry name is appended to the message, and the QR button and all later views
        // are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
