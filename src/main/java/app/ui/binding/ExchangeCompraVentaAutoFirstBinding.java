/*
 * Binds a NestedScrollView layout to typed references for its buttons, dropdowns, text fields with
 * their layouts, a balance text view and an inner LinearLayout. The static bind method looks up
 * each required child by id in a fixed order and, at the first one not found, throws a
 * NullPointerException naming that id's resource; only when every lookup succeeds does it call the
 * constructor. Several views are looked up only to confirm they exist and are not kept. The
 * constructor also fills extra public names that point at the same objects as other fields, so
 * code holding either name reaches the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExchangeCompraVentaAutoFirstBinding implements ViewBinding {
    /**
     * Set once by the constructor; like every public view field here it is final, so a binding
     * always refers to the views it was built with.
     */
    public final MaterialButton botonContinuar;

    public final MaterialButton botonDirectorio;

    public final CustomMaterialSpinnerDropdown cuentaNacionalSpinner;

    public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

    public final TextInputEditText identificacionField;

    public final CustomTextInputLayout identificacionLayout;

    public final TextInputEditText montoField;

    public final CustomTextInputLayout montoLayout;

    /**
     * The only plain TextView kept as a field; the other text views that bind looks up are checked
     * for presence and then dropped.
     */
    public final TextView saldoCuenta;

    public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;

    /**
     * A LinearLayout found by id below the scroll view, distinct from the root that getRoot
     * returns.
     */
    public final LinearLayout rootLayout;

    /**
     * The scroll view passed to bind; it is private, so callers reach it only through getRoot.
     */
    private final NestedScrollView root;

    /** The names the screen's handlers use for the fields above. */
    public final TextInputEditText identificacionEditText;

    /**
     * Assigned from the same argument as montoField, so both fields reference one
     * TextInputEditText.
     */
    public final TextInputEditText montoEditText;

    /**
     * Points at the same LinearLayout as rootLayout.
     */
    public final LinearLayout focusView;

    /**
     * Declared as a LinearLayout and assigned rootLayout, so it is a third name for that container
     * along with rootLayout and focusView.
     */
    public final LinearLayout clientesSpinner;

    /**
     * Stores the given references as they are, with no null or type checks; bind calls it only
     * after confirming each view is present, and direct callers get no such check.
     */
    public ExchangeCompraVentaAutoFirstBinding(
            NestedScrollView rootView,
            MaterialButton botonContinuar,
            MaterialButton botonDirectorio,
            CustomMaterialSpinnerDropdown cuentaNacionalSpinner,
            CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
            TextInputEditText identificacionField,
            CustomTextInputLayout identificacionLayout,
            TextInputEditText montoField,
            CustomTextInputLayout montoLayout,
            TextView saldoCuenta,
            CustomMaterialSpinnerDropdown tipoIdentificacionSpinner,
            LinearLayout rootLayout) {
        this.botonContinuar = botonContinuar;
        this.botonDirectorio = botonDirectorio;
        this.cuentaNacionalSpinner = cuentaNacionalSpinner;
        this.cuentaOrigenSpinner = cuentaOrigenSpinner;
        this.identificacionField = identificacionField;
        this.identificacionLayout = identificacionLayout;
        this.montoField = montoField;
        this.montoLayout = montoLayout;
        this.saldoCuenta = saldoCuenta;
        this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
        this.rootLayout = rootLayout;
        this.root = rootView;
        // The alias fields reuse the constructor's arguments, so no extra views are looked up for
        // them.
        this.identificacionEditText = identificacionField;
        this.montoEditText = montoField;
        this.focusView = rootLayout;
        this.clientesSpinner = rootLayout;
    }

    /**
     * Narrows the ViewBinding return type to NestedScrollView, so callers get the scroll view
     * without a cast.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * rootView must be the layout's root and a NestedScrollView; each lookup goes through
     * ViewBindings.findChildViewById, which returns null when no view with the id is found, and
     * the nested if chain stops at the first null.
     */
    public static ExchangeCompraVentaAutoFirstBinding bind(View rootView) {
        // id always holds the last id tried, so when the chain falls through to the throw it names
        // the missing view; for example, if every lookup through botonContinuar succeeds but
        // botonDirectorio is absent, id still holds exchangeCompraVentaAutoFirstBotonDirectorio at
        // the throw.
        int id = ResourceIds.barrier_directorio;
        // The barrier is only checked for presence and then discarded, but the cast still throws
        // ClassCastException if the view found under this id is not a Barrier.
        if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
            id = ResourceIds.exchangeCompraVentaAutoFirstBotonContinuar;
            // Each kept view is cast to its declared type; a view with the right id but another
            // class raises ClassCastException here rather than the NullPointerException at the
            // end.
            MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (botonContinuar != null) {
                id = ResourceIds.exchangeCompraVentaAutoFirstBotonDirectorio;
                MaterialButton botonDirectorio = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (botonDirectorio != null) {
                    id = ResourceIds.exchangeCompraVentaAutoFirstCuentaNacionalSpinnerDropdown;
                    CustomMaterialSpinnerDropdown cuentaNacionalSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                    if (cuentaNacionalSpinner != null) {
                        id = ResourceIds.exchangeCompraVentaAutoFirstCuentaOrigenSpinnerDropdown;
                        CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                        if (cuentaOrigenSpinner != null) {
                            id = ResourceIds.exchangeCompraVentaAutoFirstIdentificacionField;
                            TextInputEditText identificacionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                            if (identificacionField != null) {
                                id = ResourceIds.exchangeCompraVentaAutoFirstIdentificacionLayout;
                                CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                if (identificacionLayout != null) {
                                    id = ResourceIds.exchangeCompraVentaAutoFirstMontoField;
                                    TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                    if (montoField != null) {
                                        id = ResourceIds.exchangeCompraVentaAutoFirstMontoLayout;
                                        CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (montoLayout != null) {
                                            id = ResourceIds.exchangeCompraVentaAutoFirstSaldoCuenta;
                                            TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (saldoCuenta != null) {
                                                id = ResourceIds.exchange_compra_venta_auto_first_texto_cuenta_nacional;
                                                // These four text views are required by the chain
                                                // but are not stored in the binding.
                                                if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                    id = ResourceIds.exchange_compra_venta_auto_first_texto_cuenta_origen;
                                                    if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                        id = ResourceIds.exchangeCompraVentaAutoFirstTextoIdentificacion;
                                                        if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                            id = ResourceIds.exchangeCompraVentaAutoFirstTextoInstruccion;
                                                            if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                id = ResourceIds.exchangeCompraVentaAutoFirstTipoIdentificacionSpinnerDropdown;
                                                                CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
                                                                if (tipoIdentificacionSpinner != null) {
                                                                    id = ResourceIds.exchange_cva_first_margen_cardview;
                                                                    // Looked up as a plain View with no cast, so any
                                                                    // view class with this id passes; the next check
                                                                    // works the same way.
                                                                    if (ViewBindings.findChildViewById(rootView, id) != null) {
                                                                        id = ResourceIds.exchange_cva_first_separador;
                                                                        if (ViewBindings.findChildViewById(rootView, id) != null) {
                                                                            id = ResourceIds.exchange_cva_first_subtitulo_1;
                                                                            if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                id = ResourceIds.exchange_cva_first_subtitulo_2;
                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                    id = ResourceIds.layoutExchangeCompraVentaAutoFirst;
                                                                                    // Looked up last, so a missing inner LinearLayout
                                                                                    // fails the bind even after every other view was
                                                                                    // found; the constructor also exposes it through the
                                                                                    // alias fields.
                                                                                    LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rootLayout != null) {
                                                                                        // Casting rootView to NestedScrollView throws
                                                                                        // ClassCastException if bind was given another view
                                                                                        // type, even after all children were found.
                                                                                        return new ExchangeCompraVentaAutoFirstBinding((NestedScrollView) rootView,
                                                                                                botonContinuar, botonDirectorio, cuentaNacionalSpinner, cuentaOrigenSpinner,
                                                                                                identificacionField, identificacionLayout, montoField, montoLayout,
                                                                                                saldoCuenta, tipoIdentificacionSpinner, rootLayout);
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
        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
