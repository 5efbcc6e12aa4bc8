/*
 * Builds a typed holder of the views in an exchange-buy form from an already inflated view tree.
 * The static bind method looks up each required child by resource id, in a fixed order. It casts
 * each child to its expected widget type and stops at the first id that yields nothing, throwing a
 * NullPointerException that names that id. On success it passes the found views to the
 * constructor, which stores them in final fields. Callers then reach the widgets through those
 * fields and the whole tree through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Instances are meant to come from bind, which guarantees every public field refers to a view
 * found under the same root; the fields are final, so a holder never changes after construction.
 */
public final class ExchangeBuyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, unlike the child views, which are public
   * fields.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final CustomMaterialSpinnerDropdown destinationAccountSpinner;

  @NonNull
  public final CustomMaterialSpinnerDropdown originAccountSpinner;

  @NonNull
  public final CustomMaterialSpinnerDropdown destinationDescriptionSpinner;

  @NonNull
  public final TextInputEditText descriptionField;

  @NonNull
  public final CustomTextInputLayout descriptionLayout;

  @NonNull
  public final CustomMaterialSpinnerDropdown originDescriptionSpinner;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to every view it references
   * rather than to one widget.
   */
  @NonNull
  public final Group rateRangeGroup;

  @NonNull
  public final TextView limitsText;

  @NonNull
  public final CustomMaterialSpinnerDropdown methodSpinner;

  @NonNull
  public final TextInputEditText amountField;

  @NonNull
  public final CustomTextInputLayout amountLayout;

  @NonNull
  public final TextInputEditText maxRateField;

  @NonNull
  public final CustomTextInputLayout maxRateLayout;

  @NonNull
  public final TextInputEditText minRateField;

  @NonNull
  public final CustomTextInputLayout minRateLayout;

  @NonNull
  public final TextView averageRateText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView destinationTitleText;

  @NonNull
  public final TextView originTitleText;

  @NonNull
  public final LinearLayout layout;

  public ExchangeBuyBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton continueButton,
      @NonNull CustomMaterialSpinnerDropdown destinationAccountSpinner,
      @NonNull CustomMaterialSpinnerDropdown originAccountSpinner,
      @NonNull CustomMaterialSpinnerDropdown destinationDescriptionSpinner,
      @NonNull TextInputEditText descriptionField,
      @NonNull CustomTextInputLayout descriptionLayout,
      @NonNull CustomMaterialSpinnerDropdown originDescriptionSpinner,
      @NonNull Group rateRangeGroup, @NonNull TextView limitsText,
      @NonNull CustomMaterialSpinnerDropdown methodSpinner, @NonNull TextInputEditText amountField,
      @NonNull CustomTextInputLayout amountLayout, @NonNull TextInputEditText maxRateField,
      @NonNull CustomTextInputLayout maxRateLayout, @NonNull TextInputEditText minRateField,
      @NonNull CustomTextInputLayout minRateLayout, @NonNull TextView averageRateText,
      @NonNull TextView balanceText, @NonNull TextView titleText,
      @NonNull TextView destinationTitleText, @NonNull TextView originTitleText,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.destinationAccountSpinner = destinationAccountSpinner;
    this.originAccountSpinner = originAccountSpinner;
    this.destinationDescriptionSpinner = destinationDescriptionSpinner;
    this.descriptionField = descriptionField;
    this.descriptionLayout = descriptionLayout;
    this.originDescriptionSpinner = originDescriptionSpinner;
    this.rateRangeGroup = rateRangeGroup;
    this.limitsText = limitsText;
    this.methodSpinner = methodSpinner;
    this.amountField = amountField;
    this.amountLayout = amountLayout;
    this.maxRateField = maxRateField;
    this.maxRateLayout = maxRateLayout;
    this.minRateField = minRateField;
    this.minRateLayout = minRateLayout;
    this.averageRateText = averageRateText;
    this.balanceText = balanceText;
    this.titleText = titleText;
    this.destinationTitleText = destinationTitleText;
    this.originTitleText = originTitleText;
    this.layout = layout;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView, so callers get the scroll container
   * without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Walks the required ids one by one, and each lookup must succeed before the next runs, so only
   * the first missing view is ever reported. Pass the root of the exchange-buy layout. A view of
   * the wrong type under an expected id fails with ClassCastException at its cast, not with the
   * missing-view error.
   */
  @NonNull
  public static ExchangeBuyBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one aborts with its resource name.
    int id;
    // Every break leaves this labeled block and falls through to the throw below; the return
    // inside is the only normal exit, so reaching the code after the block always means a view was
    // missing.
    missingId: {
      // The id is written to the shared variable before each lookup, so after a break it still
      // holds the id that failed. For example, if the button and the destination account spinner
      // are found but the origin account spinner is not, id is left at
      // exchangeCompraCuentaOrigenSpinnerDropdown.
      id = ResourceIds.exchangeCompraBotonContinuar;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the id; that null is what triggers the break.
      MaterialButton continueButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraCuentaDestinoSpinnerDropdown;
      CustomMaterialSpinnerDropdown destinationAccountSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (destinationAccountSpinner == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraCuentaOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown originAccountSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (originAccountSpinner == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraDescripcionDestinoSpinnerDropdown;
      CustomMaterialSpinnerDropdown destinationDescriptionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (destinationDescriptionSpinner == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraDescripcionField;
      TextInputEditText descriptionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (descriptionField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraDescripcionLayout;
      CustomTextInputLayout descriptionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraDescripcionOrigenSpinnerDropdown;
      CustomMaterialSpinnerDropdown originDescriptionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (originDescriptionSpinner == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraGrupoRangoTasa;
      Group rateRangeGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (rateRangeGroup == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraLimitesMetodo;
      TextView limitsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (limitsText == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraMetodoSpinnerDropdown;
      CustomMaterialSpinnerDropdown methodSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (methodSpinner == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraMontoField;
      TextInputEditText amountField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (amountField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraMontoLayout;
      CustomTextInputLayout amountLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraRangoTasaMaxField;
      TextInputEditText maxRateField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (maxRateField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraRangoTasaMaxLayout;
      CustomTextInputLayout maxRateLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (maxRateLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraRangoTasaMinField;
      TextInputEditText minRateField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (minRateField == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraRangoTasaMinLayout;
      CustomTextInputLayout minRateLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (minRateLayout == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraRangoTasaPromedio;
      TextView averageRateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (averageRateText == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraSaldoCuenta;
      TextView balanceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      // These four label views must be present for binding to succeed, but they are held only in
      // locals and get no field; a layout lacking any of them still fails here.
      id = ResourceIds.exchange_compra_texto_cuenta_destino;
      TextView exchangeCompraTextoCuentaDestino = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeCompraTextoCuentaDestino == null) {
        break missingId;
      }

      id = ResourceIds.exchange_compra_texto_cuenta_origen;
      TextView exchangeCompraTextoCuentaOrigen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeCompraTextoCuentaOrigen == null) {
        break missingId;
      }

      id = ResourceIds.exchange_compra_texto_metodo;
      TextView exchangeCompraTextoMetodo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeCompraTextoMetodo == null) {
        break missingId;
      }

      id = ResourceIds.exchange_compra_texto_rango_tasa;
      TextView exchangeCompraTextoRangoTasa = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeCompraTextoRangoTasa == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraTitulo;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraTituloDescripcionDestino;
      TextView destinationTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (destinationTitleText == null) {
        break missingId;
      }

      id = ResourceIds.exchangeCompraTituloDescripcionOrigen;
      TextView originTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (originTitleText == null) {
        break missingId;
      }

      // Checked last, so a layout missing only this container fails after all the other views have
      // been found.
      id = ResourceIds.layoutExchangeCompra;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The root cast happens only after every child lookup has succeeded. A root that is not a
      // NestedScrollView therefore fails with ClassCastException here, and only when no child is
      // missing.
      return new ExchangeBuyBinding((NestedScrollView) rootView, continueButton,
          destinationAccountSpinner, originAccountSpinner, destinationDescriptionSpinner,
          descriptionField, descriptionLayout, originDescriptionSpinner, rateRangeGroup, limitsText,
          methodSpinner, amountField, amountLayout, maxRateField, maxRateLayout, minRateField,
          minRateLayout, averageRateText, balanceText, titleText, destinationTitleText,
          originTitleText, layout);
    }
    // Turns the saved id back into its full resource name, of the form package:type/entry, so the
    // error shows which view was absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used so a missing view is reported as an unchecked failure; callers
    // of bind are not forced to catch anything.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
