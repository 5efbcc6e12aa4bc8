/*
 * Binds an already inflated payment form, rooted at a ScrollView, to final fields. These cover its
 * buttons, a subscriber code input, a source account dropdown, description and amount inputs,
 * balance, error and instruction text, and a type radio group. The static bind method resolves
 * nineteen ids in a fixed order, five of which are only required to exist and get no field. The
 * binding is built only when every id is found; otherwise an exception names the first missing
 * one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;

public final class PagoServicioInterBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private root, returned by getRoot; despite its name it holds the ScrollView itself, not
     * another binding.
     */
    private final ScrollView rootBinding;
    public final LinearLayout layout;
    public final MaterialButton continueButton;
    public final MaterialButton directoryButton;
    /**
     * codeField and codeLayout come from the CodigoSuscriptor field and layout ids.
     */
    public final TextInputEditText codeField;
    public final CustomTextInputLayout codeLayout;
    public final CustomMaterialSpinnerDropdown sourceAccountSpinner;
    public final TextInputEditText descriptionField;
    public final CustomTextInputLayout descriptionLayout;
    /**
     * Unlike the Digitel binding, the amount here is a TextInputEditText with its own layout
     * rather than a dropdown, and this binding has no Group.
     */
    public final TextInputEditText amountField;
    public final CustomTextInputLayout amountLayout;
    public final TextView balance;
    public final TextView typeErrorText;
    public final TextView instructionText;
    /**
     * The binding's only handle on the type choice, since the postpago and prepago buttons are
     * checked but not stored.
     */
    public final RadioGroup typeRadioGroup;

    /**
     * Stores each view without checking it; callers other than bind must pass non-null views
     * themselves.
     */
    public PagoServicioInterBinding(
            ScrollView view,
            LinearLayout layout,
            MaterialButton continueButton,
            MaterialButton directoryButton,
            TextInputEditText codeField,
            CustomTextInputLayout codeLayout,
            CustomMaterialSpinnerDropdown sourceAccountSpinner,
            TextInputEditText descriptionField,
            CustomTextInputLayout descriptionLayout,
            TextInputEditText amountField,
            CustomTextInputLayout amountLayout,
            TextView balance,
            TextView typeErrorText,
            TextView instructionText,
            RadioGroup typeRadioGroup
    ) {
        this.rootBinding = view;
        this.layout = layout;
        this.continueButton = continueButton;
        this.directoryButton = directoryButton;
        this.codeField = codeField;
        this.codeLayout = codeLayout;
        this.sourceAccountSpinner = sourceAccountSpinner;
        this.descriptionField = descriptionField;
        this.descriptionLayout = descriptionLayout;
        this.amountField = amountField;
        this.amountLayout = amountLayout;
        this.balance = balance;
        this.typeErrorText = typeErrorText;
        this.instructionText = instructionText;
        this.typeRadioGroup = typeRadioGroup;
    }

    /**
     * Narrows the ViewBinding return type to ScrollView.
     */
    @Override
    public ScrollView getRoot() {
        return rootBinding;
    }

    /**
     * Takes an inflated view and only looks ids up below it through
     * ViewBindings.findChildViewById; nothing here inflates or attaches views.
     */
    public static PagoServicioInterBinding bind(View view) {
        // Reassigned before each lookup so the throw at the end reports the id in progress.
        int viewId;
        // The barrier is checked first and then dropped; if it is missing, bind fails even though
        // no field refers to it.
        viewId = ResourceIds.barrier_directorio;
        Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (barrier != null) {
            // layoutPagoServicioInter resolves to the LinearLayout kept as layout, a view below
            // the ScrollView root that was passed in.
            viewId = ResourceIds.layoutPagoServicioInter;
            LinearLayout layout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (layout != null) {
                // The continue and directory buttons are both required; a missing continue button
                // is reported before a missing directory button.
                viewId = ResourceIds.pagoServicioInterBotonContinuar;
                MaterialButton continueButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (continueButton != null) {
                    viewId = ResourceIds.pagoServicioInterBotonDirectorio;
                    MaterialButton directoryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (directoryButton != null) {
                        // The code input pair is resolved before the source account dropdown, so a
                        // layout missing both reports the code field id.
                        viewId = ResourceIds.pagoServicioInterCodigoSuscriptorField;
                        TextInputEditText codeField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (codeField != null) {
                            viewId = ResourceIds.pagoServicioInterCodigoSuscriptorLayout;
                            CustomTextInputLayout codeLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (codeLayout != null) {
                                viewId = ResourceIds.pagoServicioInterCuentaOrigenSpinnerDropdown;
                                CustomMaterialSpinnerDropdown sourceAccountSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (sourceAccountSpinner != null) {
                                    // The description input and its layout are checked separately,
                                    // so a missing layout reports its own id rather than the
                                    // field's.
                                    viewId = ResourceIds.pagoServicioInterDescripcionField;
                                    TextInputEditText descriptionField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (descriptionField != null) {
                                        viewId = ResourceIds.pagoServicioInterDescripcionLayout;
                                        CustomTextInputLayout descriptionLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                        if (descriptionLayout != null) {
                                            // Amount text field, then its layout; both are
                                            // required.
                                            viewId = ResourceIds.pagoServicioInterMontoField;
                                            TextInputEditText amountField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                            if (amountField != null) {
                                                viewId = ResourceIds.pagoServicioInterMontoLayout;
                                                CustomTextInputLayout amountLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                if (amountLayout != null) {
                                                    viewId = ResourceIds.pagoServicioInterSaldoCuenta;
                                                    // Kept as balance; the local name follows the id.
                                                    TextView saldoCuenta = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                    if (saldoCuenta != null) {
                                                        // typeErrorText is a plain TextView distinct from
                                                        // typeRadioGroup; bind sets nothing on it.
                                                        viewId = ResourceIds.pagoServicioInterTextViewErrorTipoRadio;
                                                        TextView typeErrorText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                        if (typeErrorText != null) {
                                                            // Presence check only; no field keeps this label.
                                                            viewId = ResourceIds.pago_servicio_inter_texto_cuenta_origen;
                                                            TextView textoCuentaOrigen = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                            if (textoCuentaOrigen != null) {
                                                                viewId = ResourceIds.pagoServicioInterTextoInstruccion;
                                                                TextView textoInstruccion = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                if (textoInstruccion != null) {
                                                                    // texto_tipo and the two radio buttons after it are
                                                                    // required but not stored, so the binding reaches
                                                                    // the type choice only through typeRadioGroup.
                                                                    viewId = ResourceIds.pago_servicio_inter_texto_tipo;
                                                                    TextView textoTipo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                    if (textoTipo != null) {
                                                                        // Both radio buttons must exist before the group is
                                                                        // tried.
                                                                        viewId = ResourceIds.pagoServicioInterTipoPostpago;
                                                                        RadioButton tipoPostpago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                        if (tipoPostpago != null) {
                                                                            viewId = ResourceIds.pagoServicioInterTipoPrepago;
                                                                            RadioButton tipoPrepago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                            if (tipoPrepago != null) {
                                                                                // Last lookup; once it is found, only the ScrollView
                                                                                // cast of the root can still fail.
                                                                                viewId = ResourceIds.pagoServicioInterTipoRadioGroup;
                                                                                RadioGroup typeRadioGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                                if (typeRadioGroup != null) {
                                                                                    // Argument order must match the constructor:
                                                                                    // saldoCuenta fills balance and textoInstruccion
                                                                                    // fills instructionText, while the five
                                                                                    // presence-only views are left out.
                                                                                    return new PagoServicioInterBinding(
                                                                                            (ScrollView) view,
                                                                                            layout,
                                                                                            continueButton,
                                                                                            directoryButton,
                                                                                            codeField,
                                                                                            codeLayout,
                                                                                            sourceAccountSpinner,
                                                                                            descriptionField,
                                                                                            descriptionLayout,
                                                                                            amountField,
                                                                                            amountLayout,
                                                                                            saldoCuenta,
                                                                                            typeErrorText,
                                                                                            textoInstruccion,
                                                                                            typeRadioGroup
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
        // For example, with pagoServicioInterMontoLayout missing, the ten checks before it have
        // passed, viewId equals that id and the message gives its resource name; any later missing
        // ids go unreported in that call.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
