/*
 * Binds a form layout whose root is a ScrollView by finding each required child view by resource
 * ID and keeping typed references to them in public final fields. The static bind method checks
 * IDs in a fixed order, with one nested null test per lookup, and calls the constructor only when
 * every lookup succeeds. Two barriers and two labels are checked for presence but not stored. If
 * any lookup fails, bind stops at that point and throws with the resource name of the view it was
 * looking for, so callers get either a fully filled binding or an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import androidx.viewbinding.ViewBinding;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Instances hold views without changing them: every field is final and assigned once in the
 * constructor, so a binding always refers to the view objects it was built with.
 */
public final class CantvServicePaymentBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, while the child views are public fields for
     * direct access.
     */
    private final ScrollView rootView;
    public final LinearLayout layout;
    public final MaterialButton continueButton;
    public final MaterialButton directoryButton;
    public final TextInputEditText areaCodeField;
    public final CustomTextInputLayout areaCodeLayout;
    public final CustomMaterialSpinnerDropdown sourceAccountSpinner;
    public final TextInputEditText phoneNumberField;
    public final CustomTextInputLayout phoneNumberLayout;
    public final TextView balanceText;
    public final TextView instructionText;

    /**
     * Stores each argument as given with no null checks; bind passes only non-null views, and any
     * other caller must do the same for the fields to be usable.
     */
    public CantvServicePaymentBinding(ScrollView scrollView, LinearLayout layout, MaterialButton continueButton,
            MaterialButton directoryButton, TextInputEditText areaCodeField,
            CustomTextInputLayout areaCodeLayout, CustomMaterialSpinnerDropdown sourceAccountSpinner,
            TextInputEditText phoneNumberField, CustomTextInputLayout phoneNumberLayout,
            TextView balanceText, TextView instructionText) {
        this.rootView = scrollView;
        this.layout = layout;
        this.continueButton = continueButton;
        this.directoryButton = directoryButton;
        this.areaCodeField = areaCodeField;
        this.areaCodeLayout = areaCodeLayout;
        this.sourceAccountSpinner = sourceAccountSpinner;
        this.phoneNumberField = phoneNumberField;
        this.phoneNumberLayout = phoneNumberLayout;
        this.balanceText = balanceText;
        this.instructionText = instructionText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Precondition: view is the inflated root of this layout. The root must be a ScrollView, and
     * each ID must resolve to a descendant of the cast type, otherwise a cast throws
     * ClassCastException.
     */
    public static CantvServicePaymentBinding bind(View view) {
        // directoryButton holds no button here; it is the ID currently being looked up. It is
        // overwritten just before each lookup, so when a check fails it still holds the ID of the
        // missing view for the message below.
        int directoryButton = ResourceIds.barrier_directorio;
        // Both barriers are cast only to test presence; the reference is compared with null and
        // then dropped.
        if ((Barrier) ViewBindings.findChildViewById(view, ResourceIds.barrier_directorio) != null) {
            directoryButton = ResourceIds.barrier_identificacion_cantv;
            if ((Barrier) ViewBindings.findChildViewById(view, ResourceIds.barrier_identificacion_cantv) != null) {
                directoryButton = ResourceIds.layoutPagoServicioCantv;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, ResourceIds.layoutPagoServicioCantv);
                if (linearLayout != null) {
                    directoryButton = ResourceIds.pagoServicioCantvBotonContinuar;
                    MaterialButton continueBtn = (MaterialButton) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvBotonContinuar);
                    if (continueBtn != null) {
                        directoryButton = ResourceIds.pagoServicioCantvBotonDirectorio;
                        MaterialButton dirBtn = (MaterialButton) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvBotonDirectorio);
                        if (dirBtn != null) {
                            directoryButton = ResourceIds.pagoServicioCantvCodigoAreaField;
                            TextInputEditText areaField = (TextInputEditText) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvCodigoAreaField);
                            if (areaField != null) {
                                directoryButton = ResourceIds.pagoServicioCantvCodigoAreaLayout;
                                CustomTextInputLayout areaLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvCodigoAreaLayout);
                                if (areaLayoutView != null) {
                                    directoryButton = ResourceIds.pagoServicioCantvCuentaOrigenSpinnerDropdown;
                                    CustomMaterialSpinnerDropdown cuentaSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvCuentaOrigenSpinnerDropdown);
                                    if (cuentaSpinner != null) {
                                        directoryButton = ResourceIds.pagoServicioCantvNumeroTelefonoField;
                                        TextInputEditText telefonoField = (TextInputEditText) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvNumeroTelefonoField);
                                        if (telefonoField != null) {
                                            directoryButton = ResourceIds.pagoServicioCantvNumeroTelefonoLayout;
                                            CustomTextInputLayout telefonoLayoutView = (CustomTextInputLayout) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvNumeroTelefonoLayout);
                                            if (telefonoLayoutView != null) {
                                                directoryButton = ResourceIds.pagoServicioCantvSaldoCuenta;
                                                TextView saldoTextView = (TextView) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvSaldoCuenta);
                                                if (saldoTextView != null) {
                                                    // This label is required but not stored; balanceText
                                                    // comes from the pagoServicioCantvSaldoCuenta lookup
                                                    // just before it.
                                                    directoryButton = ResourceIds.pago_servicio_cantv_texto_cuenta_origen;
                                                    if ((TextView) ViewBindings.findChildViewById(view, ResourceIds.pago_servicio_cantv_texto_cuenta_origen) != null) {
                                                        directoryButton = ResourceIds.pagoServicioCantvTextoInstruccion;
                                                        TextView instruccionTextView = (TextView) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvTextoInstruccion);
                                                        if (instruccionTextView != null) {
                                                            directoryButton = ResourceIds.pagoServicioCantvTextoNumero;
                                                            if ((TextView) ViewBindings.findChildViewById(view, ResourceIds.pagoServicioCantvTextoNumero) != null) {
                                                                // The root is cast only after all children are
                                                                // found, so a wrong root type shows up as
                                                                // ClassCastException, not the missing-view
                                                                // exception.
                                                                ScrollView scrollView = (ScrollView) view;

                                                                // Argument order must match the constructor: the
                                                                // area code field and layout come before the
                                                                // spinner, and the phone field and layout come
                                                                // before the two texts.
                                                                return new CantvServicePaymentBinding(scrollView, linearLayout, continueBtn, dirBtn, areaField,
                                                                        areaLayoutView, cuentaSpinner, telefonoField, telefonoLayoutView, saldoTextView, instruccionTextView);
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
        // Reached from any failed check. For example, if every view up to the phone number field
        // exists but the phone number layout does not, directoryButton holds
        // pagoServicioCantvNumeroTelefonoLayout here, and getResourceName returns its full name in
        // package:type/entry form.
        String missingId = view.getResources().getResourceName(directoryButton);
        // Only the first missing view is reported; once one lookup fails, the views after it are
        // never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
