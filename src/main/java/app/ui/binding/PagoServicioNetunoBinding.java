/*
 * Binds a payment form whose root is a scroll view, holding typed references to the form's inner
 * layout, two buttons, two spinners, an identification field with its input layout and two text
 * views. The static bind looks up every required child by ID under the given root in a fixed
 * order, and builds the binding only once all of them are found. The first missing one ends the
 * lookup with an exception naming that ID. Callers read the public fields after bind returns and
 * reach the scroll view through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;
import androidx.viewbinding.ViewBindings;

public final class PagoServicioNetunoBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to ScrollView.
   */
  private final ScrollView rootBinding;
  public final LinearLayout layout;

  public final MaterialButton continuarButton;

  public final MaterialButton directorioButton;

  public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

  public final TextInputEditText identificacionField;

  public final CustomTextInputLayout identificacionLayout;

  public final TextView saldoCuenta;

  public final TextView textoInstruccion;

  public final CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;

  public PagoServicioNetunoBinding(ScrollView root, LinearLayout layout,
      MaterialButton continuarButton, MaterialButton directorioButton,
      CustomMaterialSpinnerDropdown cuentaOrigenSpinner, TextInputEditText identificacionField,
      CustomTextInputLayout identificacionLayout, TextView saldoCuenta, TextView textoInstruccion,
      CustomMaterialSpinnerDropdown tipoIdentificacionSpinner) {
    // Stores the views as given with no null checks; bind is the path that ensures each one is
    // present.
    this.rootBinding = root;
    this.layout = layout;
    this.continuarButton = continuarButton;
    this.directorioButton = directorioButton;
    this.cuentaOrigenSpinner = cuentaOrigenSpinner;
    this.identificacionField = identificacionField;
    this.identificacionLayout = identificacionLayout;
    this.saldoCuenta = saldoCuenta;
    this.textoInstruccion = textoInstruccion;
    this.tipoIdentificacionSpinner = tipoIdentificacionSpinner;
  }

  @Override
  public ScrollView getRoot() {
    return rootBinding;
  }

  public static PagoServicioNetunoBinding bind(View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and falling through to the
    // exception below.
    missingId: {
      Barrier barrier1;
      id = app.resources2.ResourceIds.barrier_directorio;
      // The barrier is only checked for presence and never kept, yet its absence still makes bind
      // fail.
      barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      Barrier barrier2;
      id = app.resources2.ResourceIds.barrier_identificacion_pago_servicio_netuno;
      barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      LinearLayout layout;
      id = app.resources2.ResourceIds.layoutPagoServicioNetuno;
      layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      MaterialButton continuarButton;
      id = app.resources2.ResourceIds.pagoServicioNetunoBotonContinuar;
      continuarButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continuarButton == null) {
        break missingId;
      }

      MaterialButton directorioButton;
      id = app.resources2.ResourceIds.pagoServicioNetunoBotonDirectorio;
      directorioButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (directorioButton == null) {
        break missingId;
      }

      CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
      id = app.resources2.ResourceIds.pagoServicioNetunoCuentaOrigenSpinnerDropdown;
      cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (cuentaOrigenSpinner == null) {
        break missingId;
      }

      TextInputEditText identificacionField;
      id = app.resources2.ResourceIds.pagoServicioNetunoIdentificacionField;
      // Each cast assumes the view found under that ID has the named type; a mismatch throws
      // ClassCastException rather than taking the missing-view path.
      identificacionField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (identificacionField == null) {
        break missingId;
      }

      CustomTextInputLayout identificacionLayout;
      id = app.resources2.ResourceIds.pagoServicioNetunoIdentificacionLayout;
      identificacionLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (identificacionLayout == null) {
        break missingId;
      }

      TextView saldoCuenta;
      id = app.resources2.ResourceIds.pagoServicioNetunoSaldoCuenta;
      saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saldoCuenta == null) {
        break missingId;
      }

      // These two label views are required too but are discarded after the check, so they get no
      // field.
      TextView textView4;
      id = app.resources2.ResourceIds.pago_servicio_netuno_texto_cuenta_origen;
      textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      TextView textView5;
      id = app.resources2.ResourceIds.pagoServicioNetunoTextoIdentificacion;
      textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      TextView textoInstruccion;
      id = app.resources2.ResourceIds.pagoServicioNetunoTextoInstruccion;
      textoInstruccion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoInstruccion == null) {
        break missingId;
      }

      CustomMaterialSpinnerDropdown tipoIdentificacionSpinner;
      id = app.resources2.ResourceIds.pagoServicioNetunoTipoIdentificacionSpinnerDropdown;
      tipoIdentificacionSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (tipoIdentificacionSpinner == null) {
        break missingId;
      }

      // Casting the root to ScrollView assumes the bound layout's top view is one; another type
      // would throw ClassCastException here.
      return new PagoServicioNetunoBinding((ScrollView) rootView, layout, continuarButton,
          directorioButton, cuentaOrigenSpinner, identificacionField, identificacionLayout,
          saldoCuenta, textoInstruccion, tipoIdentificacionSpinner);
    }
    // Example: if the layout and both barriers are found but the continue button is not, id still
    // holds pagoServicioNetunoBotonContinuar, so the message ends with that resource's name. With
    // several views missing, only the earliest in the order above is reported.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
