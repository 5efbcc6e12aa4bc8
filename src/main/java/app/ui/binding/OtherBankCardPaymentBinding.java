/*
 * Collects the views of a scrolling card-payment form into final fields: dropdowns for source
 * account, destination bank, card type and identification type, text fields each paired with its
 * input layout, saldoCuenta, an instruction text and two buttons. Only bind is offered, so a
 * caller inflates the layout elsewhere and passes its root, which must be a ScrollView. bind
 * checks a fixed list of ids in order and throws on the first one with no matching view. Otherwise
 * it builds the binding in a single constructor call, and getRoot then hands back that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.resources2.ResourceIds;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class OtherBankCardPaymentBinding implements ViewBinding {

  /**
   * The view that was passed to bind; getRoot returns it unchanged.
   */
  public final ScrollView rootView;

  public final LinearLayout layoutCardPayment;

  public final CustomMaterialSpinnerDropdown bancoDestinoSpinner;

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

  public final CustomMaterialSpinnerDropdown tipoTarjetaSpinner;

  /**
   * Stores each reference as given, without null checks; bind is the path that makes sure none is
   * null, so a direct caller takes on that rule itself.
   */
  public OtherBankCardPaymentBinding(
    ScrollView _rootView,
    LinearLayout layoutCardPayment,
    CustomMaterialSpinnerDropdown bancoDestinoSpinner,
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
    CustomMaterialSpinnerDropdown tipoIdentificacionSpinner,
    CustomMaterialSpinnerDropdown tipoTarjetaSpinner
  ) {
    this.rootView = _rootView;
    this.layoutCardPayment = layoutCardPayment;
    this.bancoDestinoSpinner = bancoDestinoSpinner;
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
    this.tipoTarjetaSpinner = tipoTarjetaSpinner;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static OtherBankCardPaymentBinding bind(final View view) {
    // Holds the id being looked up at each step; when a lookup fails, the break leaves it set to
    // that id, and the code after the block turns it into the error message.
    int id;
    // The labeled block gives every failed check one shared exit: a break skips the return and
    // lands on the throw. The order of lookups therefore decides which id is reported when several
    // views are missing; for example, with both barriers absent, only barrier_directorio is named.
    missingId: {
      // The barriers are only checked for presence and not kept, so the layout must contain them
      // even though the binding exposes no field for them.
      id = ResourceIds.barrier_directorio;
      if ((Barrier) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.barrier_identificacion_pago_tarjeta_terceros_otro;
      if ((Barrier) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.layoutPagoTarjetaTercerosOtro;
      // Each lookup is cast to the type its field expects. A view that has the right id but
      // another class fails with ClassCastException, not with the missing-view message.
      final LinearLayout layoutCardPayment = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (layoutCardPayment == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroBancoDestinoSpinnerDropdown;
      final CustomMaterialSpinnerDropdown bancoDestinoSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, id);
      if (bancoDestinoSpinner == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroBotonContinuar;
      final MaterialButton botonContinuar = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (botonContinuar == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroBotonDirectorio;
      final MaterialButton botonDirectorio = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (botonDirectorio == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroCuentaOrigenSpinnerDropdown;
      final CustomMaterialSpinnerDropdown cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, id);
      if (cuentaOrigenSpinner == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroDescripcionField;
      final TextInputEditText descripcionField = (TextInputEditText) ViewBindings.findChildViewById(view, id);
      if (descripcionField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroDescripcionLayout;
      final CustomTextInputLayout descripcionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(view, id);
      if (descripcionLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroIdentificacionField;
      final TextInputEditText identificacionField = (TextInputEditText) ViewBindings.findChildViewById(view, id);
      if (identificacionField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroIdentificacionLayout;
      final CustomTextInputLayout identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(view, id);
      if (identificacionLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroMontoField;
      final TextInputEditText montoField = (TextInputEditText) ViewBindings.findChildViewById(view, id);
      if (montoField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroMontoLayout;
      final CustomTextInputLayout montoLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(view, id);
      if (montoLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroNombreBeneficiarioField;
      final TextInputEditText nombreBeneficiarioField = (TextInputEditText) ViewBindings.findChildViewById(view, id);
      if (nombreBeneficiarioField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroNombreBeneficiarioLayout;
      final CustomTextInputLayout nombreBeneficiarioLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(view, id);
      if (nombreBeneficiarioLayout == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroSaldoCuenta;
      final TextView saldoCuenta = (TextView) ViewBindings.findChildViewById(view, id);
      if (saldoCuenta == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroTarjetaPagarField;
      final TextInputEditText tarjetaPagarField = (TextInputEditText) ViewBindings.findChildViewById(view, id);
      if (tarjetaPagarField == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroTarjetaPagarLayout;
      final CustomTextInputLayout tarjetaPagarLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(view, id);
      if (tarjetaPagarLayout == null)
        break missingId;
      // The label TextViews from here on are required in the same way as the barriers and are
      // dropped after the check, except textoInstruccion, which is kept as a field.
      id = ResourceIds.pago_tarjeta_terceros_otro_texto_banco_destino;
      if ((TextView) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.pago_tarjeta_terceros_otro_texto_cuenta_origen;
      if ((TextView) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroTextoIdentificacion;
      if ((TextView) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroTextoInstruccion;
      final TextView textoInstruccion = (TextView) ViewBindings.findChildViewById(view, id);
      if (textoInstruccion == null)
        break missingId;
      id = ResourceIds.pago_tarjeta_terceros_otro_texto_tipo_tarjeta;
      if ((TextView) ViewBindings.findChildViewById(view, id) == null)
        break missingId;
      id = ResourceIds.pagoTarjetaTercerosOtroTipoIdentificacionSpinnerDropdown;
      final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, id);
      if (tipoIdentificacionSpinner == null)
        break missingId;
      // Last of 25 lookups; passing it means every required view exists, and 19 of them are handed
      // to the constructor.
      id = ResourceIds.pagoTarjetaTercerosOtroTipoTarjetaSpinnerDropdown;
      final CustomMaterialSpinnerDropdown tipoTarjetaSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(view, id);
      if (tipoTarjetaSpinner == null)
        break missingId;
      // The root is not looked up by id: it is the view passed in, cast to ScrollView. A layout
      // with any other root type fails here even after all the lookups succeeded.
      return new OtherBankCardPaymentBinding((ScrollView) view, layoutCardPayment, bancoDestinoSpinner, botonContinuar, botonDirectorio, cuentaOrigenSpinner, descripcionField, descripcionLayout, identificacionField, identificacionLayout, montoField, montoLayout, nombreBeneficiarioField, nombreBeneficiarioLayout, saldoCuenta, tarjetaPagarField, tarjetaPagarLayout, textoInstruccion, tipoIdentificacionSpinner, tipoTarjetaSpinner
      );
    }
    // Only reached through a break. getResourceName maps the failing id to its package:type/entry
    // name, so the message identifies the view by name rather than by number.
    final String resourceName = view.getResources().getResourceName(id);
    // The exception type matches CardPaymentFieldsBinding.bind, but this message names the one
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
