/*
 * Gives typed access to the views of an inflated scrollable form rooted in a NestedScrollView. The
 * static bind method performs eleven lookups by resource ID in a fixed nested order and throws at
 * the first that returns null, naming that ID. If all succeed, nine views and the root, cast to
 * NestedScrollView, go to the constructor, which only stores them. Two label TextViews must be
 * present but are not kept, and getRoot returns the bound root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once, so each binding stays tied to one view tree.
 */
public final class TransferenciaTitularMismoBinding implements ViewBinding {
    /**
     * Private; callers get the root only through getRoot, typed as NestedScrollView.
     */
    private final NestedScrollView rootView;
    public final LinearLayout layoutTransferenciaTitularMismo;
    public final MaterialButton botonContinuar;
    /**
     * Both accounts are bound as CustomMaterialSpinnerDropdown views. bind casts each to that
     * class, so another view class at either ID fails with ClassCastException.
     */
    public final CustomMaterialSpinnerDropdown cuentaDestinoSpinner;
    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
    public final TextInputEditText descripcionField;
    public final CustomTextInputLayout descripcionLayout;
    public final TextInputEditText montoField;
    public final CustomTextInputLayout montoLayout;
    public final TextView saldoCuenta;
    /**
     * Nothing is checked here. The non-null guarantee of each field comes from bind, so a direct
     * caller must pass non-null views to keep it.
     */
    public TransferenciaTitularMismoBinding(NestedScrollView rootView,
            LinearLayout layoutTransferenciaTitularMismo,
            MaterialButton botonContinuar,
            CustomMaterialSpinnerDropdown cuentaDestinoSpinner,
            CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
            TextInputEditText descripcionField, CustomTextInputLayout descripcionLayout,
            TextInputEditText montoField, CustomTextInputLayout montoLayout,
            TextView saldoCuenta) {
        this.rootView = rootView;
        this.layoutTransferenciaTitularMismo = layoutTransferenciaTitularMismo;
        this.botonContinuar = botonContinuar;
        this.cuentaDestinoSpinner = cuentaDestinoSpinner;
        this.cuentaOrigenSpinner = cuentaOrigenSpinner;
        this.descripcionField = descripcionField;
        this.descripcionLayout = descripcionLayout;
        this.montoField = montoField;
        this.montoLayout = montoLayout;
        this.saldoCuenta = saldoCuenta;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * rootView must be the root of the matching layout, because each lookup searches beneath it by
     * ID. A view of the wrong class under an expected ID fails its cast, not the missing-view
     * check.
     */
    public static TransferenciaTitularMismoBinding bind(View rootView) {
        // Reassigned before each lookup, so at the throw it holds the ID that came back null.
        int id;
        id = ResourceIds.layoutTransferenciaTitularMismo;
        LinearLayout layoutTransferenciaTitularMismo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutTransferenciaTitularMismo != null) {
            id = ResourceIds.transferenciaTitularMismoBotonContinuar;
            MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (botonContinuar != null) {
                id = ResourceIds.transferenciaTitularMismoCuentaDestinoSpinnerDropdown;
                CustomMaterialSpinnerDropdown cuentaDestinoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                if (cuentaDestinoSpinner != null) {
                    id = ResourceIds.transferenciaTitularMismoCuentaOrigenSpinnerDropdown;
                    CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                    if (cuentaOrigenSpinner != null) {
                        id = ResourceIds.transferenciaTitularMismoDescripcionField;
                        TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                        if (descripcionField != null) {
                            id = ResourceIds.transferenciaTitularMismoDescripcionLayout;
                            CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                            if (descripcionLayout != null) {
                                id = ResourceIds.transferenciaTitularMismoMontoField;
                                TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                if (montoField != null) {
                                    id = ResourceIds.transferenciaTitularMismoMontoLayout;
                                    CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (montoLayout != null) {
                                        id = ResourceIds.transferenciaTitularMismoSaldoCuenta;
                                        TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (saldoCuenta != null) {
                                            id = ResourceIds.transferencia_titular_mismo_texto_cuenta_destino;
                                            // The destination and origin account labels are
                                            // checked for presence only. bind throws without them,
                                            // though no field holds them.
                                            TextView transferenciaTitularMismoTextoCuentaDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (transferenciaTitularMismoTextoCuentaDestino != null) {
                                            id = ResourceIds.transferencia_titular_mismo_texto_cuenta_origen;
                                            TextView transferenciaTitularMismoTextoCuentaOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (transferenciaTitularMismoTextoCuentaOrigen != null) {
                                                // Reached only when all eleven lookups returned
                                                // non-null. The root is cast only here, so a root of
                                                // another class throws ClassCastException after
                                                // every child was found.
                                                return new TransferenciaTitularMismoBinding((NestedScrollView) rootView,
                                                                                       layoutTransferenciaTitularMismo,
                                                                                       botonContinuar,
                                                                                       cuentaDestinoSpinner,
                                                                                       cuentaOrigenSpinner,
                                                                                       descripcionField,
                                                                                       descripcionLayout,
                                                                                       montoField,
                                                                                       montoLayout,
                                                                                       saldoCuenta);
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
        // For example, if every lookup through saldoCuenta succeeds but the destination-account
        // label is missing, id equals
        // ResourceIds.transferencia_titular_mismo_texto_cuenta_destino, and its full resource name
        // goes into the message.
        String missingId =
            rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
