/*
 * Gives typed access to the views of an inflated scrollable form whose root is a NestedScrollView.
 * The static bind method walks twenty-seven lookups by resource ID in a fixed order, each nested
 * inside the success of the one before. The first lookup that returns null ends the walk, and the
 * method throws, naming that ID. When all succeed, nineteen of the found views and the root, cast
 * to NestedScrollView, go to the constructor, which only stores them. The remaining eight views
 * must be present but are not kept, and getRoot returns the same root view that was bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned once in the constructor, so a binding cannot be repointed at
 * another view tree after creation.
 */
public final class TransferenciaTercerosMismoBinding implements ViewBinding {
    /**
     * Private, unlike the other fields; callers reach the root only through getRoot.
     */
    private final NestedScrollView rootView;
    public final LinearLayout layoutTransferenciaTercerosMismo;
    public final MaterialButton botonContinuar;
    public final MaterialButton botonDirectorioExtranjero;
    public final MaterialButton botonDirectorioNacional;
    /**
     * Text inputs come in pairs. The editable field and its CustomTextInputLayout are bound from
     * separate IDs, held in separate fields, and bind requires both.
     */
    public final TextInputEditText cuentaDestinoField;
    public final CustomTextInputLayout cuentaDestinoLayout;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
    public final TextInputEditText descripcionField;
    public final CustomTextInputLayout descripcionLayout;
    /**
     * A ConstraintLayout Group. Changing its visibility applies to every view it references; those
     * references come from the layout, not from this class.
     */
    public final Group grupoBotonesExtranjero;
    public final TextInputEditText identificacionField;
    public final CustomTextInputLayout identificacionLayout;
    public final TextInputEditText montoField;
    public final CustomTextInputLayout montoLayout;
    public final TextInputEditText nombreBeneficiarioField;
    public final CustomTextInputLayout nombreBeneficiarioLayout;
    /**
     * Of the label TextViews that bind finds, only this one and textoInstruccion become fields.
     */
    public final TextView saldoCuenta;
    public final TextView textoInstruccion;
    public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;
    /**
     * Argument order follows field declaration order, with the root first. Nothing is validated
     * here, so the non-null guarantee of each field rests on bind, and a direct caller must pass
     * non-null views to keep it.
     */
    public TransferenciaTercerosMismoBinding(NestedScrollView rootView,
            LinearLayout layoutTransferenciaTercerosMismo,
            MaterialButton botonContinuar,
            MaterialButton botonDirectorioExtranjero,
            MaterialButton botonDirectorioNacional, TextInputEditText cuentaDestinoField,
            CustomTextInputLayout cuentaDestinoLayout,
            CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
            TextInputEditText descripcionField,
            CustomTextInputLayout descripcionLayout, Group grupoBotonesExtranjero,
            TextInputEditText identificacionField,
            CustomTextInputLayout identificacionLayout, TextInputEditText montoField,
            CustomTextInputLayout montoLayout, TextInputEditText nombreBeneficiarioField,
            CustomTextInputLayout nombreBeneficiarioLayout, TextView saldoCuenta,
            TextView textoInstruccion,
            CustomMaterialSpinnerDropdown tipoIdentificacionSpinner) {
        this.rootView = rootView;
        this.layoutTransferenciaTercerosMismo = layoutTransferenciaTercerosMismo;
        this.botonContinuar = botonContinuar;
        this.botonDirectorioExtranjero = botonDirectorioExtranjero;
        this.botonDirectorioNacional = botonDirectorioNacional;
        this.cuentaDestinoField = cuentaDestinoField;
        this.cuentaDestinoLayout = cuentaDestinoLayout;
        this.cuentaOrigenSpinner = cuentaOrigenSpinner;
        this.descripcionField = descripcionField;
        this.descripcionLayout = descripcionLayout;
        this.grupoBotonesExtranjero = grupoBotonesExtranjero;
        this.identificacionField = identificacionField;
        this.identificacionLayout = identificacionLayout;
        this.montoField = montoField;
        this.montoLayout = montoLayout;
        this.nombreBeneficiarioField = nombreBeneficiarioField;
        this.nombreBeneficiarioLayout = nombreBeneficiarioLayout;
        this.saldoCuenta = saldoCuenta;
        this.textoInstruccion = textoInstruccion;
        this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
    }

    @Override
    public NestedScrollView getRoot() {
        // Returns the private root with its concrete NestedScrollView type, narrowing the
        // ViewBinding return type.
        return rootView;
    }

    /**
     * rootView must be the root of the matching layout, because every lookup searches beneath it
     * by ID. A view found under an expected ID but of another class fails its cast with
     * ClassCastException rather than with the missing-view message.
     */
    public static TransferenciaTercerosMismoBinding bind(View rootView) {
        // Reassigned before each lookup, so at the throw it holds the ID whose lookup came back
        // null.
        int id;
        id = ResourceIds.barrier_botones_transferencia;
        // The three barriers are presence checks only. A layout lacking any of them makes bind
        // throw, although no field holds them.
        Barrier barrierBotonesTransferencia = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrierBotonesTransferencia != null) {
            id = ResourceIds.barrier_directorio;
            Barrier barrierDirectorio = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrierDirectorio != null) {
                id = ResourceIds.barrier_identificacion_transferencia_terceros_mismo;
                Barrier barrierIdentificacionTransferenciaTercerosMismo = (Barrier) ViewBindings.findChildViewById(rootView, id);
                if (barrierIdentificacionTransferenciaTercerosMismo != null) {
                    id = ResourceIds.constraintLayoutTransferenciaTercerosMismo;
                    // The inner ConstraintLayout is also required but not kept. It must be found
                    // beneath rootView, since the root itself is a NestedScrollView.
                    ConstraintLayout constraintLayoutTransferenciaTercerosMismo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (constraintLayoutTransferenciaTercerosMismo != null) {
                        id = ResourceIds.layoutTransferenciaTercerosMismo;
                        // This is the first found view that is stored; it becomes the
                        // layoutTransferenciaTercerosMismo field.
                        LinearLayout layoutTransferenciaTercerosMismo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (layoutTransferenciaTercerosMismo != null) {
                            id = ResourceIds.transferenciaTercerosMismoBotonContinuar;
                            MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                            if (botonContinuar != null) {
                                id = ResourceIds.transferenciaTercerosMismoBotonDirectorioExtranjero;
                                // The foreign and national directory buttons are stored as
                                // separate fields. grupoBotonesExtranjero, bound later, is a
                                // distinct Group object, not one of these buttons.
                                MaterialButton botonDirectorioExtranjero = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                if (botonDirectorioExtranjero != null) {
                                    id = ResourceIds.transferenciaTercerosMismoBotonDirectorioNacional;
                                    MaterialButton botonDirectorioNacional = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                    if (botonDirectorioNacional != null) {
                                        id = ResourceIds.transferenciaTercerosMismoBotonQR;
                                        // The QR button must exist for bind to succeed, but it is
                                        // not passed to the constructor, so callers cannot reach
                                        // it through this binding.
                                        MaterialButton transferenciaTercerosMismoBotonQR = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                        if (transferenciaTercerosMismoBotonQR != null) {
                                            id = ResourceIds.transferenciaTercerosMismoCuentaDestinoField;
                                            TextInputEditText cuentaDestinoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                            if (cuentaDestinoField != null) {
                                                id = ResourceIds.transferenciaTercerosMismoCuentaDestinoLayout;
                                                CustomTextInputLayout cuentaDestinoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                // Both halves of the destination-account input are
                                                // required. Losing either one stops bind here,
                                                // before any later view is looked up.
                                                if (cuentaDestinoLayout != null) {
                                                    id = ResourceIds.transferenciaTercerosMismoCuentaOrigenSpinnerDropdown;
                                                    // Cast to CustomMaterialSpinnerDropdown, as is
                                                    // tipoIdentificacionSpinner later. Any other view
                                                    // class at either ID fails with ClassCastException.
                                                    CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                                    if (cuentaOrigenSpinner != null) {
                                                        id = ResourceIds.transferenciaTercerosMismoDescripcionField;
                                                        TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                        if (descripcionField != null) {
                                                            id = ResourceIds.transferenciaTercerosMismoDescripcionLayout;
                                                            CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (descripcionLayout != null) {
                                                                id = ResourceIds.transferenciaTercerosMismoGrupoBotonesExtranjero;
                                                                // The order of these checks decides only which ID
                                                                // gets reported. When several views are missing, the
                                                                // error names the earliest one in this sequence.
                                                                Group grupoBotonesExtranjero = (Group) ViewBindings.findChildViewById(rootView, id);
                                                                if (grupoBotonesExtranjero != null) {
                                                                    id = ResourceIds.transferenciaTercerosMismoIdentificacionField;
                                                                    TextInputEditText identificacionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                    if (identificacionField != null) {
                                                                        id = ResourceIds.transferenciaTercerosMismoIdentificacionLayout;
                                                                        CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (identificacionLayout != null) {
                                                                            id = ResourceIds.transferenciaTercerosMismoMontoField;
                                                                            TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                            if (montoField != null) {
                                                                                id = ResourceIds.transferenciaTercerosMismoMontoLayout;
                                                                                CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                // The amount field and its layout are both required
                                                                                // and both stored, so callers can reach the text and
                                                                                // its container separately.
                                                                                if (montoLayout != null) {
                                                                                    id = ResourceIds.transferenciaTercerosMismoNombreBeneficiarioField;
                                                                                    TextInputEditText nombreBeneficiarioField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (nombreBeneficiarioField != null) {
                                                                                        id = ResourceIds.transferenciaTercerosMismoNombreBeneficiarioLayout;
                                                                                        CustomTextInputLayout nombreBeneficiarioLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                        // The beneficiary-name layout is the last of the
                                                                                        // five field and layout pairs that bind requires.
                                                                                        if (nombreBeneficiarioLayout != null) {
                                                                                            id = ResourceIds.transferenciaTercerosMismoSaldoCuenta;
                                                                                            TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (saldoCuenta != null) {
                                                                                                id = ResourceIds.transferenciaTercerosMismoSeparadorBotones;
                                                                                                // Fetched as a plain View with no cast, so any view
                                                                                                // class at this ID satisfies the check. Like the two
                                                                                                // labels that follow, it is required but not kept.
                                                                                                View transferenciaTercerosMismoSeparadorBotones = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (transferenciaTercerosMismoSeparadorBotones != null) {
                                                                                                id = ResourceIds.transferencia_terceros_mismo_texto_cuenta_origen;
                                                                                                // The origin-account and identification labels are
                                                                                                // presence checks only. textoInstruccion, right
                                                                                                // after them, is the last TextView that gets stored.
                                                                                                TextView transferenciaTercerosMismoTextoCuentaOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (transferenciaTercerosMismoTextoCuentaOrigen != null) {
                                                                                                id = ResourceIds.transferenciaTercerosMismoTextoIdentificacion;
                                                                                                TextView transferenciaTercerosMismoTextoIdentificacion = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (transferenciaTercerosMismoTextoIdentificacion != null) {
                                                                                                id = ResourceIds.transferenciaTercerosMismoTextoInstruccion;
                                                                                                TextView textoInstruccion = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (textoInstruccion != null) {
                                                                                                    id = ResourceIds.transferenciaTercerosMismoTipoIdentificacionSpinnerDropdown;
                                                                                                    // This is the last lookup; its success is the final
                                                                                                    // condition before construction.
                                                                                                    CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (tipoIdentificacionSpinner != null) {
                                                                                                        // Reached only when all twenty-seven lookups
                                                                                                        // returned non-null. The root cast happens here, so
                                                                                                        // a root that is not a NestedScrollView throws
                                                                                                        // ClassCastException only after every child was
                                                                                                        // found.
                                                                                                        return new TransferenciaTercerosMismoBinding((NestedScrollView) rootView,
                                                                                                                                                   layoutTransferenciaTercerosMismo,
                                                                                                                                                   botonContinuar,
                                                                                                                                                   botonDirectorioExtranjero,
                                                                                                                                                   botonDirectorioNacional,
                                                                                                                                                   cuentaDestinoField,
                                                                                                                                                   cuentaDestinoLayout,
                                                                                                                                                   cuentaOrigenSpinner,
                                                                                                                                                   descripcionField,
                                                                                                                                                   descripcionLayout,
                                                                                                                                                   grupoBotonesExtranjero,
                                                                                                                                                   identificacionField,
                                                                                                                                                   identificacionLayout,
                                                                                                                                                   montoField,
                                                                                                                                                   montoLayout,
                                                                                                                                                   nombreBeneficiarioField,
                                                                                                                                                   nombreBeneficiarioLayout,
                                                                                                                                                   saldoCuenta,
                                                                                                                                                   textoInstruccion,
                                                                                                                                                   tipoIdentificacionSpinner);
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
        // Every path that does not return arrives here. For example, if the four lookups before
        // layoutTransferenciaTercerosMismo succeed and that view is absent, id equals
        // ResourceIds.layoutTransferenciaTercerosMismo. getResourceName then turns it into its
        // full package, type and entry name for the message.
        String missingId =
            rootView.getResources().getResourceName(id);
        // The message names only one view. Once it is restored, another missing view later in the
        // sequence would surface on the next bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
