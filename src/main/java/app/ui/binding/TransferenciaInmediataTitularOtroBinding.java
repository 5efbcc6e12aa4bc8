/*
 * Gathers the eighteen views of the immediate-transfer form into typed fields in one pass. bind
 * hands the root to the constructor, which casts it to NestedScrollView and fills each field
 * through find. A view missing from the layout stops construction at once with a
 * NullPointerException naming its resource, so no binding is made with a field left unset. Field
 * names differ from the resource ids behind them: the motivo fields read the Descripcion views,
 * and enviarButton reads the BotonContinuar one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Typed views of the immediate transfer to the user's own account or phone at another bank
 * (fragment_transferencia_inmediata_titular_otro), under the names TransferenciaInmediataTitularOtroFragment uses.
 */
public final class TransferenciaInmediataTitularOtroBinding implements ViewBinding {
    /**
     * Private, so callers reach the scroll view only through getRoot.
     */
    private final NestedScrollView rootView;
    public final LinearLayout content;
    public final TextView instruccionTextView;
    public final MaterialButton directorioButton;
    public final CustomMaterialSpinnerDropdown metodoSpinnerDropdown;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinnerDropdown;
    public final TextView saldoText;
    public final CustomMaterialSpinnerDropdown bancoDestinoSpinnerDropdown;
    public final CustomTextInputLayout cuentaDestinoLayout;
    public final TextInputEditText cuentaDestinoField;
    public final LinearLayout telefonoContainer;
    public final CustomMaterialSpinnerDropdown codigoAreaSpinnerDropdown;
    public final CustomTextInputLayout numeroTelefonoLayout;
    public final TextInputEditText numeroTelefonoField;
    public final CustomTextInputLayout montoLayout;
    public final TextInputEditText montoField;
    public final CustomTextInputLayout motivoLayout;
    public final TextInputEditText motivoField;
    public final MaterialButton enviarButton;

    private TransferenciaInmediataTitularOtroBinding(View root) {
        // A root that is not a NestedScrollView fails here with ClassCastException, before any
        // child is looked up.
        rootView = (NestedScrollView) root;
        // The lookups run in declaration order; the first absent id throws, and the ids after it
        // are never tried.
        content = find(root, ResourceIds.layoutTransferenciaInmediataTitularOtro);
        instruccionTextView = find(root, ResourceIds.transferenciaInmediataTitularOtroTextoInstruccion);
        directorioButton = find(root, ResourceIds.transferenciaInmediataTitularOtroBotonDirectorio);
        metodoSpinnerDropdown = find(root, ResourceIds.transferenciaInmediataTitularOtroMetodoSpinnerDropdown);
        cuentaOrigenSpinnerDropdown = find(root, ResourceIds.transferenciaInmediataTitularOtroCuentaOrigenSpinnerDropdown);
        saldoText = find(root, ResourceIds.transferenciaInmediataTitularOtroSaldoCuenta);
        bancoDestinoSpinnerDropdown = find(root, ResourceIds.transferenciaInmediataTitularOtroBancoDestinoSpinnerDropdown);
        cuentaDestinoLayout = find(root, ResourceIds.transferenciaInmediataTitularOtroCuentaDestinoLayout);
        cuentaDestinoField = find(root, ResourceIds.transferenciaInmediataTitularOtroCuentaDestinoField);
        telefonoContainer = find(root, ResourceIds.transferenciaInmediataTitularOtroGrupoTelefono);
        codigoAreaSpinnerDropdown = find(root, ResourceIds.transferenciaInmediataTitularOtroCodigoTelefonoSpinnerDropdown);
        numeroTelefonoLayout = find(root, ResourceIds.transferenciaInmediataTitularOtroNumeroTelefonoLayout);
        numeroTelefonoField = find(root, ResourceIds.transferenciaInmediataTitularOtroNumeroTelefonoField);
        montoLayout = find(root, ResourceIds.transferenciaInmediataTitularOtroMontoLayout);
        montoField = find(root, ResourceIds.transferenciaInmediataTitularOtroMontoField);
        motivoLayout = find(root, ResourceIds.transferenciaInmediataTitularOtroDescripcionLayout);
        motivoField = find(root, ResourceIds.transferenciaInmediataTitularOtroDescripcionField);
        enviarButton = find(root, ResourceIds.transferenciaInmediataTitularOtroBotonContinuar);
    }

    /**
     * The cast to T is unchecked. A view of another type passes here and then fails with
     * ClassCastException where the constructor assigns it to its field.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        // A null from the lookup means that no view with this id exists under root.
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates nothing: the root passed in must already hold this form's views, such as a
     * fragment's view.
     */
    public static TransferenciaInmediataTitularOtroBinding bind(View root) {
        return new TransferenciaInmediataTitularOtroBinding(root);
    }
}
