/*
 * Holds typed references to the views of one inflated screen whose root is a NestedScrollView,
 * built by the static bind method. bind looks up twenty-five child ids in a fixed sequence. It
 * stops at the first id with no matching view and throws a NullPointerException naming that
 * resource. Only when every lookup succeeds does it cast the root and hand the found views to the
 * constructor. The constructor just stores its arguments in final fields, so a binding is a fixed
 * snapshot of one tree, and four label views that bind requires get no field at all.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Every field is final and set once, so the references stay tied to the tree passed to bind. A
 * tree inflated again needs a new bind call. Callers read the views through the public fields and
 * the root through getRoot.
 */
public final class ExchangeVentaBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton exchangeVentaBotonContinuar;

  @NonNull
  public final Group exchangeVentaGrupoRangoTasa;

  /**
   * exchangeVentaMontoField and exchangeVentaMontoLayout are looked up by separate ids, so both
   * must exist for bind to succeed, and each is exposed on its own. The RangoTasaMin and
   * RangoTasaMax field and layout pairs below follow the same rule.
   */
  @NonNull
  public final TextInputEditText exchangeVentaMontoField;

  @NonNull
  public final CustomTextInputLayout exchangeVentaMontoLayout;

  @NonNull
  public final TextInputEditText exchangeVentaRangoTasaMaxField;

  @NonNull
  public final CustomTextInputLayout exchangeVentaRangoTasaMaxLayout;

  @NonNull
  public final TextInputEditText exchangeVentaRangoTasaMinField;

  @NonNull
  public final CustomTextInputLayout exchangeVentaRangoTasaMinLayout;

  @NonNull
  public final TextView exchangeVentaRangoTasaPromedio;

  @NonNull
  public final TextView exchangeVentaSaldoCuenta;

  @NonNull
  public final TextView exchangeVentaTituloDescripcionDestino;

  @NonNull
  public final TextView exchangeVentaTituloDescripcionOrigen;

  /**
   * Five fields share the CustomMaterialSpinnerDropdown type and are told apart only by the id
   * each was found under in bind.
   */
  @NonNull
  public final CustomMaterialSpinnerDropdown exchangeVentaCuentaDestinoSpinnerDropdown;

  @NonNull
  public final CustomMaterialSpinnerDropdown exchangeVentaCuentaOrigenSpinnerDropdown;

  @NonNull
  public final TextView exchangeVentaLimitesMetodo;

  @NonNull
  public final CustomMaterialSpinnerDropdown exchangeVentaMetodoSpinnerDropdown;

  @NonNull
  public final CustomMaterialSpinnerDropdown exchangeVentaDescripcionDestinoSpinnerDropdown;

  @NonNull
  public final TextInputEditText exchangeVentaDescripcionField;

  @NonNull
  public final CustomTextInputLayout exchangeVentaDescripcionLayout;

  @NonNull
  public final CustomMaterialSpinnerDropdown exchangeVentaDescripcionOrigenSpinnerDropdown;

  @NonNull
  public final LinearLayout layoutExchangeVenta;

  public ExchangeVentaBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton exchangeVentaBotonContinuar,
      @NonNull CustomMaterialSpinnerDropdown exchangeVentaCuentaDestinoSpinnerDropdown,
      @NonNull CustomMaterialSpinnerDropdown exchangeVentaCuentaOrigenSpinnerDropdown,
      @NonNull CustomMaterialSpinnerDropdown exchangeVentaDescripcionDestinoSpinnerDropdown,
      @NonNull TextInputEditText exchangeVentaDescripcionField,
      @NonNull CustomTextInputLayout exchangeVentaDescripcionLayout,
      @NonNull CustomMaterialSpinnerDropdown exchangeVentaDescripcionOrigenSpinnerDropdown,
      @NonNull Group exchangeVentaGrupoRangoTasa, @NonNull TextView exchangeVentaLimitesMetodo,
      @NonNull CustomMaterialSpinnerDropdown exchangeVentaMetodoSpinnerDropdown,
      @NonNull TextInputEditText exchangeVentaMontoField,
      @NonNull CustomTextInputLayout exchangeVentaMontoLayout,
      @NonNull TextInputEditText exchangeVentaRangoTasaMaxField,
      @NonNull CustomTextInputLayout exchangeVentaRangoTasaMaxLayout,
      @NonNull TextInputEditText exchangeVentaRangoTasaMinField,
      @NonNull CustomTextInputLayout exchangeVentaRangoTasaMinLayout,
      @NonNull TextView exchangeVentaRangoTasaPromedio,
      @NonNull TextView exchangeVentaSaldoCuenta,
      @NonNull TextView exchangeVentaTituloDescripcionDestino,
      @NonNull TextView exchangeVentaTituloDescripcionOrigen,
      @NonNull LinearLayout layoutExchangeVenta) {
    this.rootView = rootView;
    this.exchangeVentaBotonContinuar = exchangeVentaBotonContinuar;
    this.exchangeVentaCuentaDestinoSpinnerDropdown = exchangeVentaCuentaDestinoSpinnerDropdown;
    this.exchangeVentaCuentaOrigenSpinnerDropdown = exchangeVentaCuentaOrigenSpinnerDropdown;
    this.exchangeVentaDescripcionDestinoSpinnerDropdown = exchangeVentaDescripcionDestinoSpinnerDropdown;
    this.exchangeVentaDescripcionField = exchangeVentaDescripcionField;
    this.exchangeVentaDescripcionLayout = exchangeVentaDescripcionLayout;
    this.exchangeVentaDescripcionOrigenSpinnerDropdown = exchangeVentaDescripcionOrigenSpinnerDropdown;
    this.exchangeVentaGrupoRangoTasa = exchangeVentaGrupoRangoTasa;
    this.exchangeVentaLimitesMetodo = exchangeVentaLimitesMetodo;
    this.exchangeVentaMetodoSpinnerDropdown = exchangeVentaMetodoSpinnerDropdown;
    this.exchangeVentaMontoField = exchangeVentaMontoField;
    this.exchangeVentaMontoLayout = exchangeVentaMontoLayout;
    this.exchangeVentaRangoTasaMaxField = exchangeVentaRangoTasaMaxField;
    this.exchangeVentaRangoTasaMaxLayout = exchangeVentaRangoTasaMaxLayout;
    this.exchangeVentaRangoTasaMinField = exchangeVentaRangoTasaMinField;
    this.exchangeVentaRangoTasaMinLayout = exchangeVentaRangoTasaMinLayout;
    this.exchangeVentaRangoTasaPromedio = exchangeVentaRangoTasaPromedio;
    this.exchangeVentaSaldoCuenta = exchangeVentaSaldoCuenta;
    this.exchangeVentaTituloDescripcionDestino = exchangeVentaTituloDescripcionDestino;
    this.exchangeVentaTituloDescripcionOrigen = exchangeVentaTituloDescripcionOrigen;
    this.layoutExchangeVenta = layoutExchangeVenta;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeVentaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block's last statement is a return, so the code after it runs only after a break. Each
    // break follows an assignment to id, which satisfies Java's definite-assignment rule even
    // though id has no initial value.
    missingId: {
      // Assigning id before every lookup is what lets the message name the absent view. A lookup
      // added without its own assignment would report the id of the previous step on failure.
      id = ResourceIds.exchangeVentaBotonContinuar;
      MaterialButton exchangeVentaBotonContinuar = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaBotonContinuar == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaCuentaDestinoSpinnerDropdown;
      CustomMaterialSpinnerDropdown exchangeVentaCuentaDestinoSpinnerDropdown = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaCuentaDestinoSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaCuentaOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown exchangeVentaCuentaOrigenSpinnerDropdown = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaCuentaOrigenSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaDescripcionDestinoSpinnerDropdown;
      CustomMaterialSpinnerDropdown exchangeVentaDescripcionDestinoSpinnerDropdown = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaDescripcionDestinoSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaDescripcionField;
      TextInputEditText exchangeVentaDescripcionField = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaDescripcionField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaDescripcionLayout;
      CustomTextInputLayout exchangeVentaDescripcionLayout = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaDescripcionLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaDescripcionOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown exchangeVentaDescripcionOrigenSpinnerDropdown = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaDescripcionOrigenSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaGrupoRangoTasa;
      Group exchangeVentaGrupoRangoTasa = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaGrupoRangoTasa == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaLimitesMetodo;
      TextView exchangeVentaLimitesMetodo = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaLimitesMetodo == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaMetodoSpinnerDropdown;
      CustomMaterialSpinnerDropdown exchangeVentaMetodoSpinnerDropdown = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaMetodoSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaMontoField;
      TextInputEditText exchangeVentaMontoField = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaMontoField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaMontoLayout;
      CustomTextInputLayout exchangeVentaMontoLayout = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaMontoLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaRangoTasaMaxField;
      TextInputEditText exchangeVentaRangoTasaMaxField = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaRangoTasaMaxField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaRangoTasaMaxLayout;
      CustomTextInputLayout exchangeVentaRangoTasaMaxLayout = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaRangoTasaMaxLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaRangoTasaMinField;
      TextInputEditText exchangeVentaRangoTasaMinField = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaRangoTasaMinField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaRangoTasaMinLayout;
      CustomTextInputLayout exchangeVentaRangoTasaMinLayout = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaRangoTasaMinLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaRangoTasaPromedio;
      TextView exchangeVentaRangoTasaPromedio = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaRangoTasaPromedio == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaSaldoCuenta;
      TextView exchangeVentaSaldoCuenta = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaSaldoCuenta == null) {
        break missingId;
      }

      // This lookup and the three after it only test presence. Their locals are not passed to the
      // constructor, so bind fails without these views, yet the binding has no field for them.
      id = ResourceIds.exchange_venta_texto_cuenta_destino;
      TextView exchange_venta_texto_cuenta_destino = ViewBindings.findChildViewById(rootView, id);
      if (exchange_venta_texto_cuenta_destino == null) {
        break missingId;
      }

      id = ResourceIds.exchange_venta_texto_cuenta_origen;
      TextView exchange_venta_texto_cuenta_origen = ViewBindings.findChildViewById(rootView, id);
      if (exchange_venta_texto_cuenta_origen == null) {
        break missingId;
      }

      id = ResourceIds.exchange_venta_texto_metodo;
      TextView exchange_venta_texto_metodo = ViewBindings.findChildViewById(rootView, id);
      if (exchange_venta_texto_metodo == null) {
        break missingId;
      }

      id = ResourceIds.exchange_venta_texto_rango_tasa;
      TextView exchange_venta_texto_rango_tasa = ViewBindings.findChildViewById(rootView, id);
      if (exchange_venta_texto_rango_tasa == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaTituloDescripcionDestino;
      TextView exchangeVentaTituloDescripcionDestino = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaTituloDescripcionDestino == null) {
        break missingId;
      }

      id = ResourceIds.exchangeVentaTituloDescripcionOrigen;
      TextView exchangeVentaTituloDescripcionOrigen = ViewBindings.findChildViewById(rootView, id);
      if (exchangeVentaTituloDescripcionOrigen == null) {
        break missingId;
      }

      id = ResourceIds.layoutExchangeVenta;
      LinearLayout layoutExchangeVenta = ViewBindings.findChildViewById(rootView, id);
      if (layoutExchangeVenta == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass, so a root that is not a NestedScrollView
      // surfaces as ClassCastException only when no required child is absent. The arguments follow
      // the lookup order with the four presence-only views left out, which is also the
      // constructor's parameter order.
      return new ExchangeVentaBinding((NestedScrollView) rootView, exchangeVentaBotonContinuar,
          exchangeVentaCuentaDestinoSpinnerDropdown, exchangeVentaCuentaOrigenSpinnerDropdown,
          exchangeVentaDescripcionDestinoSpinnerDropdown, exchangeVentaDescripcionField,
          exchangeVentaDescripcionLayout, exchangeVentaDescripcionOrigenSpinnerDropdown,
          exchangeVentaGrupoRangoTasa, exchangeVentaLimitesMetodo,
          exchangeVentaMetodoSpinnerDropdown, exchangeVentaMontoField, exchangeVentaMontoLayout,
          exchangeVentaRangoTasaMaxField, exchangeVentaRangoTasaMaxLayout,
          exchangeVentaRangoTasaMinField, exchangeVentaRangoTasaMinLayout,
          exchangeVentaRangoTasaPromedio, exchangeVentaSaldoCuenta,
          exchangeVentaTituloDescripcionDestino, exchangeVentaTituloDescripcionOrigen,
          layoutExchangeVenta);
    }
    // getResourceName returns the full package:type/entry form of the failed id. For an absent
    // layoutExchangeVenta, the message therefore carries the package, the id type and the entry
    // name layoutExchangeVenta.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a resource exception, and the concatenated
    // message is the only place the absent id appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
