/*
 * Binds an already inflated electricity payment form, rooted at a ScrollView, to final fields for
 * its buttons, source account dropdown, contract number input and its layout, and balance and
 * instruction text. The static bind method resolves ten ids in a fixed order. It constructs the
 * binding only when all of them are found, and otherwise throws with the name of the first missing
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;

public final class PagoServicioElectricidadBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a ScrollView.
     */
    private final ScrollView rootView;
    public final LinearLayout layout;
    public final MaterialButton continueButton;
    public final MaterialButton directoryButton;
    public final CustomMaterialSpinnerDropdown sourceAccountSpinner;
    /**
     * Bound to the pagoServicioElectricidadNumeroContratoField view; numberLayout comes from the
     * matching NumeroContratoLayout id.
     */
    public final TextInputEditText numberField;
    public final CustomTextInputLayout numberLayout;
    public final TextView balance;
    public final TextView instructionText;

    /**
     * Assigns the views without checks; only bind ensures they are all non-null.
     */
    public PagoServicioElectricidadBinding(
            ScrollView view,
            LinearLayout layout,
            MaterialButton continueButton,
            MaterialButton directoryButton,
            CustomMaterialSpinnerDropdown sourceAccountSpinner,
            TextInputEditText numberField,
            CustomTextInputLayout numberLayout,
            TextView balance,
            TextView instructionText
    ) {
        this.rootView = view;
        this.layout = layout;
        this.continueButton = continueButton;
        this.directoryButton = directoryButton;
        this.sourceAccountSpinner = sourceAccountSpinner;
        this.numberField = numberField;
        this.numberLayout = numberLayout;
        this.balance = balance;
        this.instructionText = instructionText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Does not inflate: view must already be the root of the electricity layout, and each id is
     * searched below it with ViewBindings.findChildViewById, which yields null for an absent id.
     */
    public static PagoServicioElectricidadBinding bind(View view) {
        // Overwritten before every lookup, so it names the id currently being resolved.
        int viewId;
        // The barrier_directorio id is required here as in the Digitel and Inter bindings, but
        // only its presence is checked.
        viewId = ResourceIds.barrier_directorio;
        Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (barrier != null) {
            // A failure at any level skips all deeper lookups, so the order of these checks
            // decides which id a failure reports.
            viewId = ResourceIds.layoutPagoServicioElectricidad;
            LinearLayout layout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (layout != null) {
                viewId = ResourceIds.pagoServicioElectricidadBotonContinuar;
                MaterialButton continueButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (continueButton != null) {
                    viewId = ResourceIds.pagoServicioElectricidadBotonDirectorio;
                    MaterialButton directoryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (directoryButton != null) {
                        viewId = ResourceIds.pagoServicioElectricidadCuentaOrigenSpinnerDropdown;
                        CustomMaterialSpinnerDropdown sourceAccountSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (sourceAccountSpinner != null) {
                            viewId = ResourceIds.pagoServicioElectricidadNumeroContratoField;
                            // The number input and its layout are resolved one after the other,
                            // and both are required.
                            TextInputEditText numberField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (numberField != null) {
                                viewId = ResourceIds.pagoServicioElectricidadNumeroContratoLayout;
                                CustomTextInputLayout numberLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                if (numberLayout != null) {
                                    viewId = ResourceIds.pagoServicioElectricidadSaldoCuenta;
                                    // Becomes the balance field; the local name keeps the id's
                                    // wording.
                                    TextView saldoCuenta = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                    if (saldoCuenta != null) {
                                        // Must exist for bind to succeed, yet no field holds it.
                                        viewId = ResourceIds.pago_servicio_electricidad_texto_cuenta_origen;
                                        TextView textoCuentaOrigen = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                        if (textoCuentaOrigen != null) {
                                            viewId = ResourceIds.pagoServicioElectricidadTextoInstruccion;
                                            TextView textoInstruccion = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                                            if (textoInstruccion != null) {
                                                // Reached only after all ten lookups succeed; the
                                                // ScrollView cast happens here, so a root of another
                                                // type fails with a ClassCastException after every
                                                // child was found.
                                                return new PagoServicioElectricidadBinding(
                                                        (ScrollView) view,
                                                        layout,
                                                        continueButton,
                                                        directoryButton,
                                                        sourceAccountSpinner,
                                                        numberField,
                                                        numberLayout,
                                                        saldoCuenta,
                                                        textoInstruccion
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
        // viewId holds the id that failed: if pagoServicioElectricidadSaldoCuenta is missing, the
        // seven earlier checks have passed and the message names that balance id.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
