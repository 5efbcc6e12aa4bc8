/*
 * Binds a NestedScrollView layout to typed references for two buttons, seven text views, two
 * dropdowns, one text field with its layout and an inner LinearLayout. The static bind method
 * walks a fixed chain of id lookups, keeping the views that become fields and only confirming that
 * the rest exist. The first lookup that returns null ends the chain and leads to a
 * NullPointerException naming that id's resource; otherwise the constructor receives every kept
 * view. Unlike ExchangeCompraVentaAutoFirstBinding, the chain starts with a button rather than a
 * barrier, and there is a single alias field.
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

public final class ExchangeCompraVentaAutoSecondBinding implements ViewBinding {
    /**
     * Set once by the constructor and final, so the binding keeps pointing at the views it was
     * bound to and does not follow later changes to the view tree.
     */
    public final MaterialButton botonContinuar;

    public final MaterialButton botonRegresar;

    /**
     * Kept from the chain, while the exchangeCompraVentaAutoSecondCuentaNacionalTitulo text view
     * checked right after it is not stored; the other value text views below follow the same
     * pattern.
     */
    public final TextView cuentaNacionalTexto;

    public final TextView cuentaOrigenTexto;

    public final CustomMaterialSpinnerDropdown descripcionDestinoSpinner;

    /**
     * The only TextInputEditText here; descripcionLayout is found under its own id and kept as a
     * separate field.
     */
    public final TextInputEditText descripcionField;

    public final CustomTextInputLayout descripcionLayout;

    public final CustomMaterialSpinnerDropdown descripcionOrigenSpinner;

    public final TextView identificacionTexto;

    public final TextView montoTexto;

    public final TextView nombreBeneficiarioTexto;

    /**
     * Unlike the Titulo ids checked in the chain, these two text views are kept as fields.
     */
    public final TextView tituloDescripcionDestino;

    public final TextView tituloDescripcionOrigen;

    /**
     * Found by id as a descendant of the scroll view; getRoot does not return it.
     */
    public final LinearLayout rootLayout;

    /**
     * Holds the scroll view passed to bind, which is what getRoot returns.
     */
    private final NestedScrollView root;

    /** The name the screen uses for {@code rootLayout}. */
    public final LinearLayout contenedor;

    /**
     * Stores each argument without checks; bind calls it only after every kept view was found
     * non-null, and direct callers get no such check.
     */
    public ExchangeCompraVentaAutoSecondBinding(
            NestedScrollView rootView,
            MaterialButton botonContinuar,
            MaterialButton botonRegresar,
            TextView cuentaNacionalTexto,
            TextView cuentaOrigenTexto,
            CustomMaterialSpinnerDropdown descripcionDestinoSpinner,
            TextInputEditText descripcionField,
            CustomTextInputLayout descripcionLayout,
            CustomMaterialSpinnerDropdown descripcionOrigenSpinner,
            TextView identificacionTexto,
            TextView montoTexto,
            TextView nombreBeneficiarioTexto,
            TextView tituloDescripcionDestino,
            TextView tituloDescripcionOrigen,
            LinearLayout rootLayout) {
        this.botonContinuar = botonContinuar;
        this.botonRegresar = botonRegresar;
        this.cuentaNacionalTexto = cuentaNacionalTexto;
        this.cuentaOrigenTexto = cuentaOrigenTexto;
        this.descripcionDestinoSpinner = descripcionDestinoSpinner;
        this.descripcionField = descripcionField;
        this.descripcionLayout = descripcionLayout;
        this.descripcionOrigenSpinner = descripcionOrigenSpinner;
        this.identificacionTexto = identificacionTexto;
        this.montoTexto = montoTexto;
        this.nombreBeneficiarioTexto = nombreBeneficiarioTexto;
        this.tituloDescripcionDestino = tituloDescripcionDestino;
        this.tituloDescripcionOrigen = tituloDescripcionOrigen;
        this.rootLayout = rootLayout;
        this.root = rootView;
        // contenedor gets the same LinearLayout as rootLayout, so the two names are
        // interchangeable.
        this.contenedor = rootLayout;
    }

    /**
     * Returns the NestedScrollView type, narrowing the View return of ViewBinding so callers need
     * no cast.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Takes the root of this layout; every required view must be a descendant with the expected id
     * and class, and the root itself must be a NestedScrollView.
     */
    public static ExchangeCompraVentaAutoSecondBinding bind(View rootView) {
        // id is updated before each lookup, so at the throw it holds the id that was not found;
        // for example, if only exchangeCompraVentaAutoSecondMonto is missing, every earlier lookup
        // succeeds, id is set to that id, the null skips the rest of the chain and the message
        // names that resource.
        int id = ResourceIds.exchangeCompraVentaAutoSecondBotonContinuar;
        // findChildViewById returns null when no descendant has the id; the cast throws
        // ClassCastException if the view with this id is not a MaterialButton.
        MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (botonContinuar != null) {
            id = ResourceIds.exchangeCompraVentaAutoSecondBotonRegresar;
            MaterialButton botonRegresar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (botonRegresar != null) {
                id = ResourceIds.exchangeCompraVentaAutoSecondCuentaNacional;
                TextView cuentaNacionalTexto = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (cuentaNacionalTexto != null) {
                    id = ResourceIds.exchangeCompraVentaAutoSecondCuentaNacionalTitulo;
                    // A presence-only check: the text view is not kept, but the cast still
                    // requires a TextView.
                    if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                        id = ResourceIds.exchangeCompraVentaAutoSecondCuentaOrigen;
                        TextView cuentaOrigenTexto = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (cuentaOrigenTexto != null) {
                            id = ResourceIds.exchangeCompraVentaAutoSecondCuentaOrigenTitulo;
                            if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                id = ResourceIds.exchangeCompraVentaAutoSecondDescripcionDestinoSpinnerDropdown;
                                CustomMaterialSpinnerDropdown descripcionDestinoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                if (descripcionDestinoSpinner != null) {
                                    id = ResourceIds.exchangeCompraVentaAutoSecondDescripcionField;
                                    TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                    if (descripcionField != null) {
                                        id = ResourceIds.exchangeCompraVentaAutoSecondDescripcionLayout;
                                        CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (descripcionLayout != null) {
                                            id = ResourceIds.exchangeCompraVentaAutoSecondDescripcionOrigenSpinnerDropdown;
                                            CustomMaterialSpinnerDropdown descripcionOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                            if (descripcionOrigenSpinner != null) {
                                                id = ResourceIds.exchangeCompraVentaAutoSecondIdentificacion;
                                                TextView identificacionTexto = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (identificacionTexto != null) {
                                                    id = ResourceIds.exchangeCompraVentaAutoSecondIdentificacionTitulo;
                                                    if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                        id = ResourceIds.exchangeCompraVentaAutoSecondMonto;
                                                        TextView montoTexto = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (montoTexto != null) {
                                                            id = ResourceIds.exchangeCompraVentaAutoSecondMontoTitulo;
                                                            if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                id = ResourceIds.exchangeCompraVentaAutoSecondNombreBeneficiario;
                                                                TextView nombreBeneficiarioTexto = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (nombreBeneficiarioTexto != null) {
                                                                    id = ResourceIds.exchangeCompraVentaAutoSecondNombreBeneficiarioTitulo;
                                                                    if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                        id = ResourceIds.exchangeCompraVentaAutoSecondTituloDescripcionDestino;
                                                                        TextView tituloDescripcionDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tituloDescripcionDestino != null) {
                                                                            id = ResourceIds.exchangeCompraVentaAutoSecondTituloDescripcionOrigen;
                                                                            TextView tituloDescripcionOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tituloDescripcionOrigen != null) {
                                                                                id = ResourceIds.exchange_cva_second_margen_cardview;
                                                                                // Looked up as a plain View without a cast, so any
                                                                                // view class with this id passes; the two ids
                                                                                // checked next are handled the same way.
                                                                                if (ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                    id = ResourceIds.exchange_cva_second_separador_1;
                                                                                    if (ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                        id = ResourceIds.exchange_cva_second_separador_2;
                                                                                        if (ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                            id = ResourceIds.exchange_cva_second_subtitulo_1;
                                                                                            // Two more text views that are required but only
                                                                                            // checked for presence.
                                                                                            if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                id = ResourceIds.exchange_cva_second_subtitulo_2;
                                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                    id = ResourceIds.layoutExchangeCompraVentaAutoSecond;
                                                                                                    // The inner LinearLayout comes last; if it is
                                                                                                    // missing, the bind fails even after every other
                                                                                                    // view was found.
                                                                                                    LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (rootLayout != null) {
                                                                                                        // Casting rootView to NestedScrollView throws
                                                                                                        // ClassCastException here if bind got any other root
                                                                                                        // type.
                                                                                                        return new ExchangeCompraVentaAutoSecondBinding((NestedScrollView) rootView,
                                                                                                                botonContinuar, botonRegresar, cuentaNacionalTexto,
                                                                                                                cuentaOrigenTexto, descripcionDestinoSpinner, descripcionField,
                                                                                                                descripcionLayout, descripcionOrigenSpinner, identificacionTexto,
                                                                                                                montoTexto, nombreBeneficiarioTexto, tituloDescripcionDestino,
                                                                                                                tituloDescripcionOrigen, rootLayout);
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
        // Reached only after some lookup returned null; getResourceName converts the numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
