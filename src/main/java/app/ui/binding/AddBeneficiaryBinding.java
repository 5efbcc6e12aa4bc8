/*
 * Binds the add-beneficiary screen's inflated view tree to typed references. bind looks up each
 * required child by resource id, and the constructor stores the ones the screen uses in public
 * final fields alongside the ScrollView root. The lookups run in a fixed order and stop at the
 * first absent child, which is then named in a NullPointerException, so bind returns a binding
 * only when every required child was found. Three labels and a barrier are checked for presence
 * but not kept. Callers reach the inputs, dropdowns, visibility groups and buttons through the
 * fields, and the whole tree through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once in the constructor, so the references stay fixed for the
 * binding's lifetime and always point into the tree they were created from.
 */
public final class AddBeneficiaryBinding implements ViewBinding {
    /**
     * The tree's outermost view; bind obtains it by casting its argument, so it is the same object
     * the child lookups searched.
     */
    private final ScrollView rootView;

    /**
     * Returns the ScrollView given at construction, which meets the ViewBinding contract so
     * generic code can attach or inspect the whole tree without knowing this concrete type.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Each text input is paired with its CustomTextInputLayout wrapper; the field carries the
     * typed text, while the layout is a separate reference to the wrapper view around it.
     */
    public final TextInputEditText aliasField;
    public final CustomTextInputLayout aliasLayout;
    public final CustomMaterialSpinnerDropdown bankDropdown;
    /**
     * These are ConstraintLayout Group views, and a Group applies its visibility to every view it
     * references, so changing one of these shows or hides a whole section of the form at once.
     */
    public final Group bankGroup;
    public final Group identificationGroup;
    public final Group cardTypeGroup;
    public final TextInputEditText identificationField;
    public final CustomTextInputLayout identificationLayout;
    public final TextInputEditText nameField;
    public final CustomTextInputLayout nameLayout;
    public final TextInputEditText productNumberField;
    public final CustomTextInputLayout productNumberLayout;
    public final CustomMaterialSpinnerDropdown identificationTypeDropdown;
    public final CustomMaterialSpinnerDropdown cardTypeDropdown;

    public final MaterialButton cancelButton;

    public final MaterialButton confirmButton;

    /**
     * This is the ConstraintLayout inside the ScrollView root, found by its own id rather than
     * taken from the root, so it is a distinct view from getRoot's result.
     */
    public final ConstraintLayout layout;

    /**
     * Does no lookups or null checks itself; the guarantee that the fields are non-null comes from
     * bind, which calls this only after every lookup has succeeded.
     */
    public AddBeneficiaryBinding(
            ScrollView rootView,
            TextInputEditText aliasField,
            CustomTextInputLayout aliasLayout,
            CustomMaterialSpinnerDropdown bankDropdown,
            Group bankGroup,
            Group identificationGroup,
            Group cardTypeGroup,
            TextInputEditText identificationField,
            CustomTextInputLayout identificationLayout,
            TextInputEditText nameField,
            CustomTextInputLayout nameLayout,
            TextInputEditText productNumberField,
            CustomTextInputLayout productNumberLayout,
            CustomMaterialSpinnerDropdown identificationTypeDropdown,
            CustomMaterialSpinnerDropdown cardTypeDropdown,
            MaterialButton cancelButton,
            MaterialButton confirmButton,
            ConstraintLayout layout) {
        this.rootView = rootView;
        this.aliasField = aliasField;
        this.aliasLayout = aliasLayout;
        this.bankDropdown = bankDropdown;
        this.bankGroup = bankGroup;
        this.identificationGroup = identificationGroup;
        this.cardTypeGroup = cardTypeGroup;
        this.identificationField = identificationField;
        this.identificationLayout = identificationLayout;
        this.nameField = nameField;
        this.nameLayout = nameLayout;
        this.productNumberField = productNumberField;
        this.productNumberLayout = productNumberLayout;
        this.identificationTypeDropdown = identificationTypeDropdown;
        this.cardTypeDropdown = cardTypeDropdown;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.layout = layout;
    }

    /**
     * Walks the required children in a fixed order, with each nested if guarding the next lookup,
     * and builds the binding only when the innermost check passes. The shared id variable is set
     * before every lookup, so when one yields null it still holds that view's id as control leaves
     * the labelled block. Example: if aliasField and aliasLayout are found but bankDropdown is
     * not, id holds agregarBeneficiarioBancoSpinnerDropdown and the exception names that resource.
     */
    public static AddBeneficiaryBinding bind(View rootView) {
        // Holds the id of the lookup in progress. The message after the block reads it, so it must
        // be assigned before each findChildViewById for the report to name the right view.
        int id;
        // Every failure path breaks out of this labelled block to the single throw below; only the
        // full success path returns from inside it.
        missingId:
        {
            id = ResourceIds.agregarBeneficiarioAliasField;
            // findChildViewById returns null when no child of rootView carries the id, and the
            // cast passes that null through to the if below. A view of a different class under
            // this id would instead throw ClassCastException here.
            TextInputEditText aliasField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (aliasField != null) {
                id = ResourceIds.agregarBeneficiarioAliasLayout;
                CustomTextInputLayout aliasLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                if (aliasLayout != null) {
                    id = ResourceIds.agregarBeneficiarioBancoSpinnerDropdown;
                    CustomMaterialSpinnerDropdown bankDropdown = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                    if (bankDropdown != null) {
                        id = ResourceIds.agregarBeneficiarioGrupoBanco;
                        Group bankGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                        if (bankGroup != null) {
                            id = ResourceIds.agregarBeneficiarioGrupoIdentificacion;
                            Group identificationGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                            if (identificationGroup != null) {
                                id = ResourceIds.agregarBeneficiarioGrupoTipoTarjeta;
                                Group cardTypeGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                                if (cardTypeGroup != null) {
                                    id = ResourceIds.agregarBeneficiarioIdentificacionField;
                                    TextInputEditText identificationField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                    if (identificationField != null) {
                                        id = ResourceIds.agregarBeneficiarioIdentificacionLayout;
                                        CustomTextInputLayout identificationLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (identificationLayout != null) {
                                            id = ResourceIds.agregarBeneficiarioNombreField;
                                            TextInputEditText nameField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                            if (nameField != null) {
                                                id = ResourceIds.agregarBeneficiarioNombreLayout;
                                                CustomTextInputLayout nameLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (nameLayout != null) {
                                                    id = ResourceIds.agregarBeneficiarioNumeroProductoField;
                                                    TextInputEditText productNumberField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                    if (productNumberField != null) {
                                                        id = ResourceIds.agregarBeneficiarioNumeroProductoLayout;
                                                        CustomTextInputLayout productNumberLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (productNumberLayout != null) {
                                                            // The three label TextViews are required but not
                                                            // stored: their absence still fails the bind, yet
                                                            // nothing after this method can reach them through
                                                            // the binding.
                                                            id = ResourceIds.agregar_beneficiario_texto_banco;
                                                            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (textView != null) {
                                                                id = ResourceIds.agregarBeneficiarioTextoIdentificacion;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (textView2 != null) {
                                                                    id = ResourceIds.agregar_beneficiario_texto_tipo_tarjeta;
                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (textView3 != null) {
                                                                        id = ResourceIds.agregarBeneficiarioTipoIdentificacionSpinnerDropdown;
                                                                        CustomMaterialSpinnerDropdown identificationTypeDropdown = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                                                        if (identificationTypeDropdown != null) {
                                                                            id = ResourceIds.agregarBeneficiarioTipoTarjetaSpinnerDropdown;
                                                                            CustomMaterialSpinnerDropdown cardTypeDropdown = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                                                            if (cardTypeDropdown != null) {
                                                                                id = ResourceIds.barrier_identificacion_agregar_beneficiario;
                                                                                // The barrier is likewise only a presence check and
                                                                                // is dropped once found.
                                                                                Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
                                                                                if (barrier != null) {
                                                                                    id = ResourceIds.botonCancelarAgregarBeneficiario;
                                                                                    MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (cancelButton != null) {
                                                                                        id = ResourceIds.botonConfirmarAgregarBeneficiario;
                                                                                        MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (confirmButton != null) {
                                                                                            id = ResourceIds.layoutAgregarBeneficiario;
                                                                                            // Because the checks run in order, when several
                                                                                            // views are missing the reported id is whichever
                                                                                            // comes first in this sequence, so this last view is
                                                                                            // named only when everything before it exists.
                                                                                            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (layout != null) {
                                                                                                // The root is cast to ScrollView only here, after
                                                                                                // all lookups succeed, so a root of another class
                                                                                                // fails with ClassCastException rather than with the
                                                                                                // missing-view exception.
                                                                                                return new AddBeneficiaryBinding((ScrollView) rootView,
                                                                                                        aliasField,
                                                                                                        aliasLayout,
                                                                                                        bankDropdown,
                                                                                                        bankGroup,
                                                                                                        identificationGroup,
                                                                                                        cardTypeGroup,
                                                                                                        identificationField,
                                                                                                        identificationLayout,
                                                                                                        nameField,
                                                                                                        nameLayout,
                                                                                                        productNumberField,
                                                                                                        productNumberLayout,
                                                                                                        identificationTypeDropdown,
                                                                                                        cardTypeDropdown,
                                                                                                        cancelButton,
                                                                                                        confirmButton,
                                                                                                        layout);
                                                                                            }
                                                                                            // Each break sits right after the if whose lookup
                                                                                            // failed, so reaching it means id was last set for
                                                                                            // that failed view and nothing after it was looked
                                                                                            // up.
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
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // identifies the missing view by resource name rather than by number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
