/*
 * Holds typed references to a form whose top view is a ScrollView: two dropdowns, two text inputs
 * with their layouts, a balance label and a continue button. bind looks up each required id under
 * the root in a fixed order and stops at the first one not found, throwing an exception that names
 * it. When all are found, bind casts the root to ScrollView and hands the views to the constructor
 * by position. Two labels are required to exist but are not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class PagoTarjetaPrepagadaBinding implements ViewBinding {

  /**
   * Declared as ScrollView, so getRoot can return that type directly. bind supplies it by casting
   * its View argument.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout titularMismoLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final CustomMaterialSpinnerDropdown sourceAccountDropdown;

  @NonNull
  public final TextInputEditText descriptionField;

  @NonNull
  public final CustomTextInputLayout descriptionLayout;

  @NonNull
  public final TextInputEditText amountField;

  @NonNull
  public final CustomTextInputLayout amountLayout;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final CustomMaterialSpinnerDropdown payCardDropdown;

  /**
   * Arguments are stored by position. The locals in bind have different names from these fields;
   * for example the lookup of the account-balance id ends up in balanceText and the layout lookup
   * ends up in titularMismoLayout. Keep the parameter order in step with the return statement in
   * bind.
   */
  public PagoTarjetaPrepagadaBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout titularMismoLayout, @NonNull MaterialButton continueButton,
      @NonNull CustomMaterialSpinnerDropdown sourceAccountDropdown,
      @NonNull TextInputEditText descriptionField,
      @NonNull CustomTextInputLayout descriptionLayout, @NonNull TextInputEditText amountField,
      @NonNull CustomTextInputLayout amountLayout, @NonNull TextView balanceText,
      @NonNull CustomMaterialSpinnerDropdown payCardDropdown) {
    this.rootView = rootView;
    this.titularMismoLayout = titularMismoLayout;
    this.continueButton = continueButton;
    this.sourceAccountDropdown = sourceAccountDropdown;
    this.descriptionField = descriptionField;
    this.descriptionLayout = descriptionLayout;
    this.amountField = amountField;
    this.amountLayout = amountLayout;
    this.balanceText = balanceText;
    this.payCardDropdown = payCardDropdown;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Overrides with the narrower return type ScrollView, which the ViewBinding interface allows
    // because Java return types are covariant.
    return rootView;
  }

  /**
   * Every lookup happens before the root is cast. A missing child is therefore reported by name
   * even when the root is also of the wrong type.
   */
  @NonNull
  public static PagoTarjetaPrepagadaBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed check breaks out of this block with id still set to the lookup that failed, which
    // the lines after the block convert into a name.
    missingId: {
      id = ResourceIds.layoutPagoTarjetaPrepagadaTitularMismo;
      LinearLayout layoutPagoTarjetaPrepagadaTitularMismo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPagoTarjetaPrepagadaTitularMismo == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoBotonContinuar;
      MaterialButton pagoTarjetaPrepagadaTitularMismoBotonContinuar = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoBotonContinuar == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinnerDropdown = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinnerDropdown == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoDescripcionField;
      TextInputEditText pagoTarjetaPrepagadaTitularMismoDescripcionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoDescripcionField == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoDescripcionLayout;
      CustomTextInputLayout pagoTarjetaPrepagadaTitularMismoDescripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoDescripcionLayout == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoMontoField;
      TextInputEditText pagoTarjetaPrepagadaTitularMismoMontoField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoMontoField == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoMontoLayout;
      CustomTextInputLayout pagoTarjetaPrepagadaTitularMismoMontoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoMontoLayout == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoSaldoCuenta;
      TextView pagoTarjetaPrepagadaTitularMismoSaldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoSaldoCuenta == null) {
        break missingId;
      }

      id = ResourceIds.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinnerDropdown;
      CustomMaterialSpinnerDropdown pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinnerDropdown = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinnerDropdown == null) {
        break missingId;
      }

      // This label and the next are required: if either is absent, bind throws. Neither is passed
      // to the constructor, so callers cannot reach them through the binding.
      id = ResourceIds.pago_tarjeta_prepagada_titular_mismo_texto_cuenta_origen;
      TextView pagoTarjetaPrepagadaTitularMismoTextoCuentaOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoTextoCuentaOrigen == null) {
        break missingId;
      }

      id = ResourceIds.pago_tarjeta_prepagada_titular_mismo_texto_tarjeta_pagar;
      TextView pagoTarjetaPrepagadaTitularMismoTextoTarjetaPagar = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pagoTarjetaPrepagadaTitularMismoTextoTarjetaPagar == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all eleven lookups succeed. A root of another class
      // with every child present fails here with ClassCastException rather than with the
      // missing-view exception.
      return new PagoTarjetaPrepagadaBinding((ScrollView) rootView,
          layoutPagoTarjetaPrepagadaTitularMismo, pagoTarjetaPrepagadaTitularMismoBotonContinuar,
          pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinnerDropdown,
          pagoTarjetaPrepagadaTitularMismoDescripcionField,
          pagoTarjetaPrepagadaTitularMismoDescripcionLayout,
          pagoTarjetaPrepagadaTitularMismoMontoField, pagoTarjetaPrepagadaTitularMismoMontoLayout,
          pagoTarjetaPrepagadaTitularMismoSaldoCuenta,
          pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinnerDropdown);
    }
    // Converts the numeric id left by the failed lookup into its full resource name for the
    // message. The exception then replaces any return value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
