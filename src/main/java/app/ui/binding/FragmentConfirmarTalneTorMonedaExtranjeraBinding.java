/*
 * Binds the foreign-currency mobile payment confirmation from an inflated root. bind hands the
 * root to the constructor, which casts it to ScrollView and then resolves each view through find,
 * in field order. find throws on the first missing id, so either every field is set or no binding
 * is made. The class each lookup returns comes from the field it is assigned to.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of the foreign-currency mobile payment confirmation layout
 * (fragment_confirmar_pago_movil_moneda_extranjera) under the names
 * ConfirmarTalneTorMonedaExtranjeraFragment uses.
 */
public final class FragmentConfirmarTalneTorMonedaExtranjeraBinding implements ViewBinding {
    public final ScrollView rootView;
    public final TextView cuentaOrigen;
    public final TextView cuentaDestino;
    public final TextView montoTotalTexto;
    public final TextView montoTotal;
    public final TextView tasaVenta;
    public final TextView montoSinComision;
    public final TextView comisionExchange;
    public final TextView comisionTalneTor;
    public final TextView cuentaOrigenDescripcion;
    public final TextView descripcionOrigen;
    public final TextView cuentaDestinoDescripcion;
    public final TextView descripcionDestino;
    public final MaterialButton btnCancelar;
    public final MaterialButton btnConfirmar;

    /**
     * The root cast comes before any lookup, so a root that is not a ScrollView fails with
     * ClassCastException before a missing view could be reported.
     */
    private FragmentConfirmarTalneTorMonedaExtranjeraBinding(View root) {
        rootView = (ScrollView) root;
        // find's type parameter is inferred from the field, so a view of the wrong class fails
        // with ClassCastException at this assignment rather than inside find.
        cuentaOrigen = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraCuentaOrigen);
        cuentaDestino = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraCuentaDestino);
        // montoTotalTexto is the total's label (the Titulo id); montoTotal below is its value.
        montoTotalTexto = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraMontoTotalTitulo);
        montoTotal = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraMontoTotal);
        tasaVenta = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraTasaVenta);
        // montoSinComision takes the SubTotal id.
        montoSinComision = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraSubTotal);
        comisionExchange = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraComisionExchange);
        comisionTalneTor = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraComisionTalneTor);
        // cuentaOrigenDescripcion and cuentaDestinoDescripcion take the descriptions' label ids,
        // each followed by its value field.
        cuentaOrigenDescripcion = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraDescripcionOrigenTitulo);
        descripcionOrigen = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraDescripcionOrigen);
        cuentaDestinoDescripcion = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraDescripcionDestinoTitulo);
        descripcionDestino = find(root, ResourceIds.confirmarTalneTorMonedaExtranjeraDescripcionDestino);
        btnCancelar = find(root, ResourceIds.botonCancelarTalneTorMonedaExtranjera);
        btnConfirmar = find(root, ResourceIds.botonConfirmarTalneTorMonedaExtranjera);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentConfirmarTalneTorMonedaExtranjeraBinding bind(View root) {
        return new FragmentConfirmarTalneTorMonedaExtranjeraBinding(root);
    }

    /**
     * Searches below root, not root itself, and turns a missing view into a NullPointerException
     * whose message carries the id's resource name. For example, the message ends in
     * botonCancelarTalneTorMonedaExtranjera when that button is absent.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
