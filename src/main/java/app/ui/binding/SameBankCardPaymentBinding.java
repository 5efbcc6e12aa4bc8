/*
 * Collects the views of a scrolling card-payment form into final fields: a source-account
 * dropdown, an identification-type dropdown, text fields each paired with its input layout,
 * saldoCuenta, an instruction text and two buttons. Unlike OtherBankCardPaymentBinding, it has no
 * destination-bank or card-type dropdown. A caller inflates the layout and passes its root, which
 * must be a ScrollView, to bind. bind checks a fixed list of ids in order and throws with the
 * first missing view's resource name; otherwise it builds the binding in one constructor call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.ResourceIds;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class SameBankCardPaymentBinding implements androidx.viewbinding.ViewBinding {

  public final ScrollView rootView;

  public final LinearLayout layoutCardPayment;

  public final MaterialButton botonContinuar;

  public final MaterialButton botonDirectorio;

  public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

  public final TextInputEditText descripcionField;

  public final CustomTextInputLayout descripcionLayout;

  public final TextInputEditText identificacionField;

  public final CustomTextInputLayout identificacionLayout;

  public final TextInputEditText montoField;

  public final CustomTextInputLayout montoLayout;

  public final TextInputEditText nombreBeneficiarioField;

  public final CustomTextInputLayout nombreBeneficiarioLayout;

  public final TextView saldoCuenta;

  public final TextInputEditText tarjetaPagarField;

  public final CustomTextInputLayout tarjetaPagarLayout;

  public final TextView textoInstruccion;

  public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Takes the references as they are, with no null checks; bind is what verifies beforehand that
   * each view exists.
   */
  public SameBankCardPaymentBinding(
    ScrollView _rootView,
    LinearLayout layoutCardPayment,
    MaterialButton botonContinuar,
    MaterialButton botonDirectorio,
    CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
    TextInputEditText descripcionField,
    CustomTextInputLayout descripcionLayout,
    TextInputEditText identificacionField,
    CustomTextInputLayout identificacionLayout,
    TextInputEditText montoField,
    CustomTextInputLayout montoLayout,
    TextInputEditText nombreBeneficiarioField,
    CustomTextInputLayout nombreBeneficiarioLayout,
    TextView saldoCuenta,
    TextInputEditText tarjetaPagarField,
    CustomTextInputLayout tarjetaPagarLayout,
    TextView textoInstruccion,
    CustomMaterialSpinnerDropdown tipoIdentificacionSpinner
  ) {
    this.rootView = _rootView;
    this.layoutCardPayment = layoutCardPayment;
    this.botonContinuar = botonContinuar;
    this.botonDirectorio = botonDirectorio;
    this.cuentaOrigenSpinner = cuentaOrigenSpinner;
    this.descripcionField = descripcionField;
    this.descripcionLayout = descripcionLayout;
    this.identificacionField = identificacionField;
    this.identificacionLayout = identificacionLayout;
    this.montoField = montoField;
    this.montoLayout = montoLayout;
    this.nombreBeneficiarioField = nombreBeneficiarioField;
    this.nombreBeneficiarioLayout = nombreBeneficiarioLayout;
    this.saldoCuenta = saldoCuenta;
    this.tarjetaPagarField = tarjetaPagarField;
    this.tarjetaPagarLayout = tarjetaPagarLayout;
    this.textoInstruccion = textoInstruccion;
    this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
  }

  public static SameBankCardPaymentBinding bind(final View view) {
    // Always holds the id of the lookup in progress, so after a break it still names the view that
    // was not found.
    int id;
    // A failed check breaks out of this block to the shared throw below; a successful run leaves
    // it only through the return.
    missingId: {
      // This id is also the first check in OtherBankCardPaymentBinding, so both layouts must
      // contain a view under it. Here it, the second barrier and the ConstraintLayout are required
      // but not stored.
      id = ResourceIds.barrier_directorio;
      if ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.barrier_identificacion_pago_tarjeta_terceros_mismo;
      if ((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      // The inner ConstraintLayout is verified like the barriers and then dropped;
      // OtherBankCardPaymentBinding has no such check.
      id = ResourceIds.constraintLayoutPagoTarjetaTercerosMismo;
      if ((ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.layoutPagoTarjetaTercerosMismo;
      // A view with this id but of another class throws ClassCastException from the cast instead
      // of reaching the missing-view path.
      final LinearLayout layoutCardPayment = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (layoutCardPayment == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoBotonContinuar;
      final MaterialButton botonContinuar = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (botonContinuar == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoBotonDirectorio;
      final MaterialButton botonDirectorio = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (botonDirectorio == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoCuentaOrigenSpinnerDropdown;
      final CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (cuentaOrigenSpinner == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoDescripcionField;
      final TextInputEditText descripcionField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (descripcionField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoDescripcionLayout;
      final CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (descripcionLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoIdentificacionField;
      final TextInputEditText identificacionField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (identificacionField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoIdentificacionLayout;
      final CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (identificacionLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoMontoField;
      final TextInputEditText montoField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (montoField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoMontoLayout;
      final CustomTextInputLayout montoLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (montoLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoNombreBeneficiarioField;
      final TextInputEditText nombreBeneficiarioField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (nombreBeneficiarioField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoNombreBeneficiarioLayout;
      final CustomTextInputLayout nombreBeneficiarioLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (nombreBeneficiarioLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoSaldoCuenta;
      final TextView saldoCuenta = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (saldoCuenta == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoTarjetaPagarField;
      final TextInputEditText tarjetaPagarField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (tarjetaPagarField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoTarjetaPagarLayout;
      final CustomTextInputLayout tarjetaPagarLayout = (CustomTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (tarjetaPagarLayout == null)
        break missingId;
      // Only two label TextViews are required and dropped here, against four in
      // OtherBankCardPaymentBinding.
      id = ResourceIds.pago_tarjeta_terceros_mismo_texto_cuenta_origen;
      if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoTextoIdentificacion;
      if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      // textoInstruccion is the one label TextView kept as a field.
      id = ResourceIds.pagoTarjetaTercerosMismoTextoInstruccion;
      final TextView textoInstruccion = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (textoInstruccion == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosMismoTipoIdentificacionSpinnerDropdown;
      final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (tipoIdentificacionSpinner == null)
        break missingId;
      // Reached after all 22 lookups succeed; 17 of the found views are passed along with the
      // root. The root is cast to ScrollView and fails with ClassCastException for any other root
      // type.
      return new SameBankCardPaymentBinding((ScrollView) view, layoutCardPayment, botonContinuar, botonDirectorio, cuentaOrigenSpinner, descripcionField, descripcionLayout, identificacionField, identificacionLayout, montoField, montoLayout, nombreBeneficiarioField, nombreBeneficiarioLayout, saldoCuenta, tarjetaPagarField, tarjetaPagarLayout, textoInstruccion, tipoIdentificacionSpinner
      );
    }
    // getResourceName maps the failing id to its package:type/entry name for the message. Given
    // the check order above, a layout missing both barriers reports barrier_directorio only.
    final String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
