/*
 * Looks up every view of the mobile payment confirmation once, at bind time, and keeps each in a
 * final field. Each lookup goes through find, which throws with the resource name as soon as a
 * view is missing, so a bound instance never holds a null view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;

/**
 * Holds the views of the mobile payment confirmation layout (fragment_confirmar_pago_movil) under
 * the names ConfirmarTalneTorFragment uses. The fund-description spinners and their titles show
 * only for a payment from a foreign-currency account.
 */
public final class ConfirmarTalneTorBinding implements ViewBinding {
    public final ScrollView rootView;
    public final TextView tvTelefonoOrigen;
    public final TextView tvTelefonoDestino;
    public final TextView tvIdentificacion;
    public final TextView tvBancoReceptor;
    public final TextView tvMonto;
    public final TextView tvConcepto;
    public final TextView tvCuentaDebito;
    public final CustomMaterialSpinnerDropdown spinnerCuentaDebito;
    public final TextView tvCuentaCredito;
    public final CustomMaterialSpinnerDropdown spinnerCuentaCredito;
    public final MaterialButton btnAceptar;
    public final MaterialButton btnCancelar;
    public final MaterialButton btnConfirmarVenta;
    public final MaterialButton btnCancelarVenta;

    private ConfirmarTalneTorBinding(View root) {
        // The root must be a ScrollView. Any other view fails this cast with ClassCastException.
        rootView = (ScrollView) root;
        tvTelefonoOrigen = find(root, ResourceIds.confirmarTalneTorTelefonoOrigen);
        tvTelefonoDestino = find(root, ResourceIds.confirmarTalneTorTelefonoDestino);
        tvIdentificacion = find(root, ResourceIds.confirmarTalneTorIdentificacionDestino);
        tvBancoReceptor = find(root, ResourceIds.confirmarTalneTorBancoReceptor);
        tvMonto = find(root, ResourceIds.confirmarTalneTorMonto);
        tvConcepto = find(root, ResourceIds.confirmarTalneTorConcepto);
        tvCuentaDebito = find(root, ResourceIds.confirmarTalneTorTituloDescripcionOrigen);
        spinnerCuentaDebito = find(root, ResourceIds.confirmarTalneTorDescripcionOrigenSpinnerDropdown);
        tvCuentaCredito = find(root, ResourceIds.confirmarTalneTorTituloDescripcionDestino);
        spinnerCuentaCredito = find(root, ResourceIds.confirmarTalneTorDescripcionDestinoSpinnerDropdown);
        btnAceptar = find(root, ResourceIds.botonConfirmarTalneTor);
        btnCancelar = find(root, ResourceIds.confirmarTalneTorBotonRegresar);
        // The sale's confirm button has its own id, separate from btnAceptar.
        btnConfirmarVenta = find(root, ResourceIds.confirmarTalneTorBotonContinuar);
        // btnCancelarVenta is the same button as btnCancelar, not a second view, so a click
        // listener set through either name replaces the one set through the other.
        btnCancelarVenta = btnCancelar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ConfirmarTalneTorBinding bind(View root) {
        return new ConfirmarTalneTorBinding(root);
    }

    /**
     * T is inferred from the field being assigned, so the cast here is unchecked, and a view of
     * another class fails with ClassCastException at that assignment. findChildViewById searches
     * below the root, and the error names the full resource of the missing id.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
