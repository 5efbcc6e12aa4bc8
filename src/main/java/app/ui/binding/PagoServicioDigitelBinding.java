/*
 * Binds an already inflated payment form, rooted at a ScrollView, to final fields. These cover its
 * buttons, a source account dropdown, description and number inputs, an amount dropdown and a
 * Group, balance and instruction text, and a type radio group. The static bind method checks
 * twenty ids in a fixed order, six of which are only required to exist and get no field. It builds
 * the binding only when every id is found and otherwise throws on the first missing one. The cast
 * of the root to ScrollView happens last, after all lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;

public final class PagoServicioDigitelBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private, unlike the other fields; outside code reaches the root only through getRoot.
     */
    private final ScrollView rootView;
    public final LinearLayout layout;
    public final MaterialButton continueButton;
    public final MaterialButton directoryButton;
    public final CustomMaterialSpinnerDropdown sourceAccountSpinner;
    public final TextInputEditText descriptionField;
    public final CustomTextInputLayout descriptionLayout;
    /**
     * A ConstraintLayout Group sets visibility and elevation on the views it references as a set,
     * so changing it affects those views rather than a container.
     */
    public final Group amountGroup;
    public final CustomMaterialSpinnerDropdown amountSpinner;
    public final TextInputEditText numberField;
    public final CustomTextInputLayout numberLayout;
    /**
     * Filled from the view with id pagoServicioDigitelSaldoCuenta; bind holds it in a local named
     * after that id.
     */
    public final TextView balance;
    /**
     * A TextView that is separate from typeRadioGroup; the binding itself sets no text or
     * visibility on it.
     */
    public final TextView typeErrorText;
    public final TextView instructionText;
    public final RadioGroup typeRadioGroup;

    /**
     * Stores the given views as they are, without checking them; bind is the path that ensures all
     * of them are non-null, so direct callers must supply real views themselves.
     */
    public PagoServicioDigitelBinding(
            ScrollView view,
            LinearLayout layout,
            MaterialButton continueButton,
            MaterialButton directoryButton,
            CustomMaterialSpinnerDropdown sourceAccountSpinner,
            TextInputEditText descriptionField,
            CustomTextInputLayout descriptionLayout,
            Group amountGroup,
            CustomMaterialSpinnerDropdown amountSpinner,
            TextInputEditText numberField,
            CustomTextInputLayout numberLayout,
            TextView balance,
            TextView typeErrorText,
            TextView instructionText,
            RadioGroup typeRadioGroup
    ) {
        this.rootView = view;
        this.layout = layout;
        this.continueButton = continueButton;
        this.directoryButton = directoryButton;
        this.sourceAccountSpinner = sourceAccountSpinner;
        this.descriptionField = descriptionField;
        this.descriptionLayout = descriptionLayout;
        this.amountGroup = amountGroup;
        this.amountSpinner = amountSpinner;
        this.numberField = numberField;
        this.numberLayout = numberLayout;
        this.balance = balance;
        this.typeErrorText = typeErrorText;
        this.instructionText = instructionText;
        this.typeRadioGroup = typeRadioGroup;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower ScrollView return type, so callers need no
     * cast.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Expects a view already inflated from the payment layout, since nothing here inflates;
     * lookups go through ViewBindings.findChildViewById, which searches below view and returns
     * null when an id is absent.
     */
    public static PagoServicioDigitelBinding bind(View view) {
        // Tracks the id being resolved so the final throw can name the first one that was not
        // found.
        int viewId;
        // The barrier only has to be present: it is not stored, but if it is absent, bind still
        // fails.
        viewId = ResourceIds.barrier_directorio;
        Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (barrier != null) {
            // Each later id is tried only once every earlier one has resolved, so the order here
            // decides which missing id is reported when several are absent.
            viewId = ResourceIds.layoutPagoServicioDigitel;
            LinearLayout layout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (layout != null) {
                viewId = ResourceIds.pagoServicioDigitelBotonContinuar;
                MaterialButton continueButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (continueButton != null) {
                    viewId = ResourceIds.pagoServicioDigitelBotonDirectorio;
                    MaterialButton directoryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (directoryButton != null) {
                        viewId = ResourceIds.pagoServicioDigitelCuentaOrigenSpinnerDropdown;
                        CustomMaterialSpinnerDropdown sourceAccountSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (sourceAccountSpinner != null) {
                            // Each input is resolved as a pair, the TextInputEditText and then its
                            // CustomTextInputLayout, and both must exist.
                            viewId = ResourceIds.pagoServicioDigitelDescripcionField;
                            TextInputEditText descriptionField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (descriptionField != null) {
                                viewId = ResourceIds.pagoServicioDigitelDescripcionLayout;
                                CustomTextInputLayout descriptionLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (descriptionLayout != null) {
                                    // The Group is looked up like any child view, because a Group
                                    // is itself a View in the hierarchy.
                                    viewId = ResourceIds.pagoServicioDigitelMontoGroup;
                                    Group amountGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (amountGroup != null) {
                                        viewId = ResourceIds.pagoServicioDigitelMontoSpinnerDropdown;
                                        CustomMaterialSpinnerDropdown amountSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                        if (amountSpinner != null) {
                                            viewId = ResourceIds.pagoServicioDigitelNumeroField;
                                            TextInputEditText numberField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                            if (numberField != null) {
                                                viewId = ResourceIds.pagoServicioDigitelNumeroLayout;
                                                CustomTextInputLayout numberLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                if (numberLayout != null) {
                                                    viewId = ResourceIds.pagoServicioDigitelSaldoCuenta;
                                                    // Bound to the balance field; a wrong widget type
                                                    // here fails with a ClassCastException at this cast,
                                                    // not with the missing-view exception.
                                                    TextView saldoCuenta = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                    if (saldoCuenta != null) {
                                                        // Resolved after the balance view and kept as
                                                        // typeErrorText, a TextView separate from
                                                        // typeRadioGroup.
                                                        viewId = ResourceIds.pagoServicioDigitelTextViewErrorTipoRadio;
                                                        TextView typeErrorText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                        if (typeErrorText != null) {
                                                            // The views for texto_cuenta_origen, texto_monto and
                                                            // texto_tipo, and the postpago and prepago buttons,
                                                            // are checked for presence only and get no field;
                                                            // code that needs them must look them up itself.
                                                            viewId = ResourceIds.pago_servicio_digitel_texto_cuenta_origen;
                                                            TextView textoCuentaOrigen = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                            if (textoCuentaOrigen != null) {
                                                                viewId = ResourceIds.pagoServicioDigitelTextoInstruccion;
                                                                TextView textoInstruccion = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                if (textoInstruccion != null) {
                                                                    viewId = ResourceIds.pago_servicio_digitel_texto_monto;
                                                                    TextView textoMonto = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                    if (textoMonto != null) {
                                                                        viewId = ResourceIds.pago_servicio_digitel_texto_tipo;
                                                                        TextView textoTipo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                        if (textoTipo != null) {
                                                                            // Both radio buttons must exist, as well as the
                                                                            // group that follows; the binding exposes only the
                                                                            // group, so callers reach the buttons' selection
                                                                            // through typeRadioGroup.
                                                                            viewId = ResourceIds.pagoServicioDigitelTipoPostpago;
                                                                            RadioButton tipoPostpago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                            if (tipoPostpago != null) {
                                                                                viewId = ResourceIds.pagoServicioDigitelTipoPrepago;
                                                                                RadioButton tipoPrepago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                                if (tipoPrepago != null) {
                                                                                    // Last lookup; once it is found, the only remaining
                                                                                    // point of failure is the ScrollView cast of the
                                                                                    // root.
                                                                                    viewId = ResourceIds.pagoServicioDigitelTipoRadioGroup;
                                                                                    RadioGroup typeRadioGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                                                                    if (typeRadioGroup != null) {
                                                                                        // Arguments go in constructor order: saldoCuenta and
                                                                                        // textoInstruccion fill balance and instructionText,
                                                                                        // and the six presence-only views are left out.
                                                                                        return new PagoServicioDigitelBinding(
                                                                                                (ScrollView) view,
                                                                                                layout,
                                                                                                continueButton,
                                                                                                directoryButton,
                                                                                                sourceAccountSpinner,
                                                                                                descriptionField,
                                                                                                descriptionLayout,
                                                                                                amountGroup,
                                                                                                amountSpinner,
                                                                                                numberField,
                                                                                                numberLayout,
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
        }
        // For example, if pagoServicioDigitelMontoGroup is missing, the first seven checks have
        // passed, viewId holds that group id and the message gives its resource name; only the
        // first absent id of a call is ever reported.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
