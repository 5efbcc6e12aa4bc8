/*
 * Binds an already-inflated mobile service payment form and exposes its inputs, buttons,
 * dropdowns, radio group and labels as one immutable holder. bind receives the root view from the
 * caller, looks up twenty-three ids in a fixed order, and builds the binding only when all of them
 * are found; it casts the root to ScrollView. Seven of those views (two barriers, four label text
 * views and the prepago radio button) must be present for bind to succeed, but no field keeps
 * them, so any change to the layout must keep them too. The id of the first view not found goes
 * into a NullPointerException message, and the class never inflates anything itself.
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

public final class PagoServicioMovilnetBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Private root, read only through getRoot; it is the view passed to bind, cast to ScrollView.
     */
    private final ScrollView rootBinding;
    /**
     * The content layout found beneath the root scroll view.
     */
    public final LinearLayout layoutPagoServicioMovilnet;
    public final MaterialButton botonContinuar;
    public final MaterialButton botonDirectorio;
    /**
     * This phone code dropdown appears only in this form; PagoServicioMovistarBinding has a
     * servicio dropdown in its place.
     */
    public final CustomMaterialSpinnerDropdown codigoTelefonoSpinner;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
    public final TextInputEditText descripcionField;
    public final CustomTextInputLayout descripcionLayout;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so one call on
     * this field covers all of them.
     */
    public final Group montoGroup;
    public final CustomMaterialSpinnerDropdown montoSpinner;
    public final TextInputEditText numeroTelefonoField;
    public final CustomTextInputLayout numeroTelefonoLayout;
    public final TextView saldoCuenta;
    /**
     * A standalone TextView for the radio choice's error, not the error slot of a
     * CustomTextInputLayout.
     */
    public final TextView textViewErrorTipoRadio;
    public final TextView textoInstruccion;
    /**
     * Only the postpago button gets a field; bind checks that the prepago button exists, but the
     * binding gives no direct reference to it.
     */
    public final RadioButton tipoPostpago;
    public final RadioGroup tipoRadioGroup;

    /**
     * Stores the given references without any check; bind is the path that first verifies each
     * view exists.
     */
    public PagoServicioMovilnetBinding(ScrollView rootView, LinearLayout layoutPagoServicioMovilnet,
            MaterialButton botonContinuar, MaterialButton botonDirectorio,
            CustomMaterialSpinnerDropdown codigoTelefonoSpinner,
            CustomMaterialSpinnerDropdown cuentaOrigenSpinner, TextInputEditText descripcionField,
            CustomTextInputLayout descripcionLayout, Group montoGroup,
            CustomMaterialSpinnerDropdown montoSpinner, TextInputEditText numeroTelefonoField,
            CustomTextInputLayout numeroTelefonoLayout, TextView saldoCuenta,
            TextView textViewErrorTipoRadio, TextView textoInstruccion, RadioButton tipoPostpago,
            RadioGroup tipoRadioGroup) {
        this.rootBinding = rootView;
        this.layoutPagoServicioMovilnet = layoutPagoServicioMovilnet;
        this.botonContinuar = botonContinuar;
        this.botonDirectorio = botonDirectorio;
        this.codigoTelefonoSpinner = codigoTelefonoSpinner;
        this.cuentaOrigenSpinner = cuentaOrigenSpinner;
        this.descripcionField = descripcionField;
        this.descripcionLayout = descripcionLayout;
        this.montoGroup = montoGroup;
        this.montoSpinner = montoSpinner;
        this.numeroTelefonoField = numeroTelefonoField;
        this.numeroTelefonoLayout = numeroTelefonoLayout;
        this.saldoCuenta = saldoCuenta;
        this.textViewErrorTipoRadio = textViewErrorTipoRadio;
        this.textoInstruccion = textoInstruccion;
        this.tipoPostpago = tipoPostpago;
        this.tipoRadioGroup = tipoRadioGroup;
    }

    /**
     * A covariant override returning ScrollView, which matches the cast done in bind.
     */
    @Override
    public ScrollView getRoot() {
        return rootBinding;
    }

    /**
     * Works on a view the caller has already inflated; it does not inflate or attach anything. The
     * root must be a ScrollView or the final cast throws ClassCastException, and each typed cast
     * also throws if the layout uses another class for that id.
     */
    public static PagoServicioMovilnetBinding bind(View root) {
        // id carries the id of the current lookup, so a failed check leaves it pointing at the
        // first absent view. For example, with both barriers found but layoutPagoServicioMovilnet
        // absent, the message names layoutPagoServicioMovilnet.
        int id = ResourceIds.barrier_celular;
        // The barriers take part only as required presence checks; neither is passed to the
        // constructor.
        Barrier barrierCelular = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (barrierCelular != null) {
            id = ResourceIds.barrier_directorio;
            Barrier barrierDirectorio = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (barrierDirectorio != null) {
                id = ResourceIds.layoutPagoServicioMovilnet;
                LinearLayout layoutPagoServicioMovilnet = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (layoutPagoServicioMovilnet != null) {
                    // The ids carry the pagoServicioMovilnet prefix, while the binding fields drop
                    // it; the constants come from ResourceIds and must match the layout exactly.
                    id = ResourceIds.pagoServicioMovilnetBotonContinuar;
                    MaterialButton botonContinuar = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (botonContinuar != null) {
                        id = ResourceIds.pagoServicioMovilnetBotonDirectorio;
                        MaterialButton botonDirectorio = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (botonDirectorio != null) {
                            // The phone code dropdown is looked up before the cuenta origen one,
                            // so if both are missing the error names the phone code id.
                            id = ResourceIds.pagoServicioMovilnetCodigoTelefonoSpinnerDropdown;
                            CustomMaterialSpinnerDropdown codigoTelefonoSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(
                                    root, id);
                            if (codigoTelefonoSpinner != null) {
                                id = ResourceIds.pagoServicioMovilnetCuentaOrigenSpinnerDropdown;
                                CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(
                                        root, id);
                                if (cuentaOrigenSpinner != null) {
                                    id = ResourceIds.pagoServicioMovilnetDescripcionField;
                                    TextInputEditText descripcionField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(
                                            root, id);
                                    if (descripcionField != null) {
                                        id = ResourceIds.pagoServicioMovilnetDescripcionLayout;
                                        CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(
                                                root, id);
                                        if (descripcionLayout != null) {
                                            id = ResourceIds.pagoServicioMovilnetMontoGroup;
                                            // A Group is a View, so the lookup can return it like
                                            // any child; it only needs a view with this id under
                                            // the root.
                                            Group montoGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                            if (montoGroup != null) {
                                                id = ResourceIds.pagoServicioMovilnetMontoSpinnerDropdown;
                                                CustomMaterialSpinnerDropdown montoSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(
                                                        root, id);
                                                if (montoSpinner != null) {
                                                    id = ResourceIds.pagoServicioMovilnetNumeroTelefonoField;
                                                    // The field and its layout are looked up separately,
                                                    // and both are stored, so a layout that keeps the
                                                    // input but drops its wrapper id fails here with the
                                                    // layout's id.
                                                    TextInputEditText numeroTelefonoField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(
                                                            root, id);
                                                    if (numeroTelefonoField != null) {
                                                        id = ResourceIds.pagoServicioMovilnetNumeroTelefonoLayout;
                                                        CustomTextInputLayout numeroTelefonoLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                root, id);
                                                        if (numeroTelefonoLayout != null) {
                                                            id = ResourceIds.pagoServicioMovilnetSaldoCuenta;
                                                            TextView saldoCuenta = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                    root, id);
                                                            if (saldoCuenta != null) {
                                                                id = ResourceIds.pagoServicioMovilnetTextViewErrorTipoRadio;
                                                                TextView textViewErrorTipoRadio = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                        root, id);
                                                                if (textViewErrorTipoRadio != null) {
                                                                    // This label and the three other texto labels that
                                                                    // follow are required for bind to succeed but are
                                                                    // not stored. If one is removed from the layout,
                                                                    // bind throws rather than binding without it.
                                                                    id = ResourceIds.pago_servicio_movilnet_texto_cuenta_origen;
                                                                    TextView pagoServicioMovilnetTextoCuentaOrigen = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                            root, id);
                                                                    if (pagoServicioMovilnetTextoCuentaOrigen != null) {
                                                                        id = ResourceIds.pagoServicioMovilnetTextoInstruccion;
                                                                        TextView textoInstruccion = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                root, id);
                                                                        if (textoInstruccion != null) {
                                                                            // Snake_case and camelCase ids are mixed in this
                                                                            // chain; each constant has to match the name the
                                                                            // layout declares.
                                                                            id = ResourceIds.pago_servicio_movilnet_texto_monto;
                                                                            TextView pagoServicioMovilnetTextoMonto = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                    root, id);
                                                                            if (pagoServicioMovilnetTextoMonto != null) {
                                                                                id = ResourceIds.pagoServicioMovilnetTextoNumeroTelefono;
                                                                                TextView pagoServicioMovilnetTextoNumeroTelefono = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                        root, id);
                                                                                if (pagoServicioMovilnetTextoNumeroTelefono != null) {
                                                                                    id = ResourceIds.pago_servicio_movilnet_texto_tipo;
                                                                                    TextView pagoServicioMovilnetTextoTipo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                            root, id);
                                                                                    if (pagoServicioMovilnetTextoTipo != null) {
                                                                                        id = ResourceIds.pagoServicioMovilnetTipoPostpago;
                                                                                        RadioButton tipoPostpago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                root, id);
                                                                                        if (tipoPostpago != null) {
                                                                                            // Prepago must exist alongside postpago, yet only
                                                                                            // postpago and the group reach the binding.
                                                                                            id = ResourceIds.pagoServicioMovilnetTipoPrepago;
                                                                                            RadioButton tipoPrepago = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                    root, id);
                                                                                            if (tipoPrepago != null) {
                                                                                                // The last lookup; the group is checked after both
                                                                                                // of its buttons, so a layout missing the buttons
                                                                                                // fails on a button id first.
                                                                                                id = ResourceIds.pagoServicioMovilnetTipoRadioGroup;
                                                                                                RadioGroup tipoRadioGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(
                                                                                                        root, id);
                                                                                                if (tipoRadioGroup != null) {
                                                                                                    // Reached only after all twenty-three lookups
                                                                                                    // succeed. The root is cast here, after the child
                                                                                                    // checks, so a root that is not a ScrollView fails
                                                                                                    // only once every child has been found.
                                                                                                    return new PagoServicioMovilnetBinding(
                                                                                                            (ScrollView) root,
                                                                                                            layoutPagoServicioMovilnet,
                                                                                                            botonContinuar,
                                                                                                            botonDirectorio,
                                                                                                            codigoTelefonoSpinner,
                                                                                                            cuentaOrigenSpinner,
                                                                                                            descripcionField,
                                                                                                            descripcionLayout,
                                                                                                            montoGroup,
                                                                                                            montoSpinner,
                                                                                                            numeroTelefonoField,
                                                                                                            numeroTelefonoLayout,
                                                                                                            saldoCuenta,
                                                                                                            textViewErrorTipoRadio,
                                                                                                            textoInstruccion,
                                                                                                            tipoPostpago,
                                                                                                            tipoRadioGroup);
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
        // Reached when any check fails; getResourceName expands id into the package:type/entry
        // form used in the message. For example, it gives the name of barrier_celular if the very
        // first lookup fails.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
