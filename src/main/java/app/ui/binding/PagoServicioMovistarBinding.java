/*
 * Binds an already-inflated mobile plan payment form and exposes its account, amount, number and
 * service dropdowns, text inputs, plan radio group and labels as one immutable holder. bind takes
 * the caller's root view, checks twenty-two ids in a fixed order, and constructs the binding only
 * when every one resolves; the root is cast to ScrollView at the end. Seven looked-up views get no
 * field: the barrier, both plan radio buttons and four label text views. They are still mandatory,
 * because a missing one makes bind throw. The first unresolved id is reported by resource name in
 * a NullPointerException.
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

public final class PagoServicioMovistarBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private root, exposed only through getRoot; it is the view handed to bind, cast to
     * ScrollView.
     */
    private final ScrollView rootBinding;
    /**
     * The content layout located beneath the root scroll view.
     */
    public final LinearLayout layoutPagoServicioMovistar;
    public final MaterialButton botonContinuar;
    public final MaterialButton botonDirectorio;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
    public final TextInputEditText descripcionField;
    public final CustomTextInputLayout descripcionLayout;
    /**
     * A ConstraintLayout Group, whose visibility applies to all of its referenced views at once.
     */
    public final Group montoGroup;
    public final CustomMaterialSpinnerDropdown montoSpinner;
    public final TextInputEditText numeroField;
    public final CustomTextInputLayout numeroLayout;
    /**
     * The only handle on the plan choice; neither plan radio button is stored, so code reaches
     * them through this group or its own lookup.
     */
    public final RadioGroup planRadioGroup;
    public final TextView saldoCuenta;
    /**
     * A servicio dropdown, which this form has where the Movilnet form has a phone code dropdown.
     */
    public final CustomMaterialSpinnerDropdown servicioSpinner;
    /**
     * A separate TextView for the plan choice's error, distinct from the input layouts' own error
     * slots.
     */
    public final TextView textViewErrorPlanRadio;
    public final TextView textoInstruccion;

    /**
     * Assigns the references with no validation; bind is the path that checks each view exists
     * before calling it.
     */
    public PagoServicioMovistarBinding(ScrollView rootView, LinearLayout layoutPagoServicioMovistar,
            MaterialButton botonContinuar, MaterialButton botonDirectorio,
            CustomMaterialSpinnerDropdown cuentaOrigenSpinner, TextInputEditText descripcionField,
            CustomTextInputLayout descripcionLayout, Group montoGroup,
            CustomMaterialSpinnerDropdown montoSpinner, TextInputEditText numeroField,
            CustomTextInputLayout numeroLayout, RadioGroup planRadioGroup, TextView saldoCuenta,
            CustomMaterialSpinnerDropdown servicioSpinner, TextView textViewErrorPlanRadio,
            TextView textoInstruccion) {
        this.rootBinding = rootView;
        this.layoutPagoServicioMovistar = layoutPagoServicioMovistar;
        this.botonContinuar = botonContinuar;
        this.botonDirectorio = botonDirectorio;
        this.cuentaOrigenSpinner = cuentaOrigenSpinner;
        this.descripcionField = descripcionField;
        this.descripcionLayout = descripcionLayout;
        this.montoGroup = montoGroup;
        this.montoSpinner = montoSpinner;
        this.numeroField = numeroField;
        this.numeroLayout = numeroLayout;
        this.planRadioGroup = planRadioGroup;
        this.saldoCuenta = saldoCuenta;
        this.servicioSpinner = servicioSpinner;
        this.textViewErrorPlanRadio = textViewErrorPlanRadio;
        this.textoInstruccion = textoInstruccion;
    }

    /**
     * Returns the root narrowed to ScrollView, matching the cast performed in bind.
     */
    @Override
    public ScrollView getRoot() {
        return rootBinding;
    }

    /**
     * Takes an inflated view from the caller and neither inflates nor attaches anything. A root
     * that is not a ScrollView throws ClassCastException at construction, and a child of the wrong
     * class throws at its own cast.
     */
    public static PagoServicioMovistarBinding bind(View root) {
        // id is overwritten before each lookup, so after a failed check it holds the first missing
        // view's id. For example, if the barrier and layoutPagoServicioMovistar are present but
        // the continuar button is not, the message names pagoServicioMovistarBotonContinuar.
        int id = ResourceIds.barrier_directorio;
        // Unlike the Movilnet form there is no barrier_celular check here; this single barrier is
        // required but not stored.
        Barrier barrierDirectorio = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (barrierDirectorio != null) {
            id = ResourceIds.layoutPagoServicioMovistar;
            LinearLayout layoutPagoServicioMovistar =
                    (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (layoutPagoServicioMovistar != null) {
                id = ResourceIds.pagoServicioMovistarBotonContinuar;
                MaterialButton botonContinuar = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (botonContinuar != null) {
                    id = ResourceIds.pagoServicioMovistarBotonDirectorio;
                    MaterialButton botonDirectorio = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (botonDirectorio != null) {
                        // The ids use the pagoServicioMovistar prefix, which the fields omit; each
                        // ResourceIds constant must match the layout's declared name.
                        id = ResourceIds.pagoServicioMovistarCuentaOrigenSpinnerDropdown;
                        CustomMaterialSpinnerDropdown cuentaOrigenSpinner =
                                (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (cuentaOrigenSpinner != null) {
                            id = ResourceIds.pagoServicioMovistarDescripcionField;
                            TextInputEditText descripcionField =
                                    (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (descripcionField != null) {
                                id = ResourceIds.pagoServicioMovistarDescripcionLayout;
                                CustomTextInputLayout descripcionLayout =
                                        (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (descripcionLayout != null) {
                                    id = ResourceIds.pagoServicioMovistarMontoGroup;
                                    // A Group is a View subclass, so findChildViewById can return
                                    // it like any other child with this id.
                                    Group montoGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                    if (montoGroup != null) {
                                        id = ResourceIds.pagoServicioMovistarMontoSpinnerDropdown;
                                        CustomMaterialSpinnerDropdown montoSpinner =
                                                (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(
                                                        root, id);
                                        if (montoSpinner != null) {
                                            id = ResourceIds.pagoServicioMovistarNumeroField;
                                            // The field and its wrapping layout are separate
                                            // lookups, both stored; a layout that drops either id
                                            // fails at that step with its name.
                                            TextInputEditText numeroField =
                                                    (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                            if (numeroField != null) {
                                                id = ResourceIds.pagoServicioMovistarNumeroLayout;
                                                CustomTextInputLayout numeroLayout =
                                                        (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                if (numeroLayout != null) {
                                                    // Both plan buttons must exist before the group is
                                                    // checked, so a layout missing them fails on a
                                                    // button id before the group id.
                                                    id = ResourceIds.pagoServicioMovistarPlanPostpago;
                                                    RadioButton pagoServicioMovistarPlanPostpago =
                                                            (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                    if (pagoServicioMovistarPlanPostpago != null) {
                                                        id = ResourceIds.pagoServicioMovistarPlanPrepago;
                                                        RadioButton pagoServicioMovistarPlanPrepago =
                                                                (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                        if (pagoServicioMovistarPlanPrepago != null) {
                                                            id = ResourceIds.pagoServicioMovistarPlanRadioGroup;
                                                            // The group is found after its buttons, and it is
                                                            // the only part of the plan choice that reaches the
                                                            // constructor.
                                                            RadioGroup planRadioGroup =
                                                                    (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                            if (planRadioGroup != null) {
                                                                id = ResourceIds.pagoServicioMovistarSaldoCuenta;
                                                                TextView saldoCuenta =
                                                                        (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                                if (saldoCuenta != null) {
                                                                    // The servicio dropdown is checked after
                                                                    // saldoCuenta, so with both missing the error names
                                                                    // pagoServicioMovistarSaldoCuenta.
                                                                    id = ResourceIds.pagoServicioMovistarServicioSpinnerDropdown;
                                                                    CustomMaterialSpinnerDropdown servicioSpinner =
                                                                            (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                    root, id);
                                                                    if (servicioSpinner != null) {
                                                                        id = ResourceIds.pagoServicioMovistarTextViewErrorPlanRadio;
                                                                        TextView textViewErrorPlanRadio =
                                                                                (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                        root, id);
                                                                        if (textViewErrorPlanRadio != null) {
                                                                            // This label and the three texto labels after
                                                                            // instruccion are required but have no fields;
                                                                            // removing any one makes bind throw.
                                                                            id = ResourceIds.pago_servicio_movistar_texto_cuenta_origen;
                                                                            TextView pagoServicioMovistarTextoCuentaOrigen =
                                                                                    (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                            root, id);
                                                                            if (pagoServicioMovistarTextoCuentaOrigen != null) {
                                                                                id = ResourceIds.pagoServicioMovistarTextoInstruccion;
                                                                                TextView textoInstruccion =
                                                                                        (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                root, id);
                                                                                if (textoInstruccion != null) {
                                                                                    // The snake_case ids among the camelCase ones must
                                                                                    // be spelled exactly as the layout declares them.
                                                                                    id = ResourceIds.pago_servicio_movistar_texto_monto;
                                                                                    TextView pagoServicioMovistarTextoMonto =
                                                                                            (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                    root, id);
                                                                                    if (pagoServicioMovistarTextoMonto != null) {
                                                                                        id = ResourceIds.pago_servicio_movistar_texto_plan;
                                                                                        TextView pagoServicioMovistarTextoPlan =
                                                                                                (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                        root, id);
                                                                                        if (pagoServicioMovistarTextoPlan != null) {
                                                                                            id = ResourceIds.pago_servicio_movistar_texto_servicio;
                                                                                            TextView pagoServicioMovistarTextoServicio =
                                                                                                    (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                            root, id);
                                                                                            if (pagoServicioMovistarTextoServicio != null) {
                                                                                                // Reached only when all twenty-two lookups succeed;
                                                                                                // the ScrollView cast of the root happens here,
                                                                                                // after every child check.
                                                                                                return new PagoServicioMovistarBinding(
                                                                                                        (ScrollView) root,
                                                                                                        layoutPagoServicioMovistar,
                                                                                                        botonContinuar,
                                                                                                        botonDirectorio,
                                                                                                        cuentaOrigenSpinner,
                                                                                                        descripcionField,
                                                                                                        descripcionLayout,
                                                                                                        montoGroup,
                                                                                                        montoSpinner,
                                                                                                        numeroField,
                                                                                                        numeroLayout,
                                                                                                        planRadioGroup,
                                                                                                        saldoCuenta,
                                                                                                        servicioSpinner,
                                                                                                        textViewErrorPlanRadio,
                                                                                                        textoInstruccion);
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
        // Reached when any check fails; getResourceName turns id into its package:type/entry name.
        // For example, it gives barrier_directorio's name if the first lookup already fails.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
