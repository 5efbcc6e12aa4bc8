/*
 * Binds a payment form rooted in a scroll view, keeping its inner layout, one continue button, a
 * cuentaOrigen spinner, a numeroPlanilla field with its input layout and a saldoCuenta text. bind
 * looks up seven children by ID in a fixed order and builds the binding only when all are present;
 * otherwise it throws for the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;
import androidx.viewbinding.ViewBindings;

public final class PagoServicioSarenBinding implements androidx.viewbinding.ViewBinding {
  private final ScrollView rootBinding;
  public final LinearLayout layout;

  public final MaterialButton continuarButton;

  public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

  public final TextInputEditText numeroPlanillaField;

  public final CustomTextInputLayout numeroPlanillaLayout;

  public final TextView saldoCuenta;

  public PagoServicioSarenBinding(ScrollView root, LinearLayout layout,
      MaterialButton continuarButton, CustomMaterialSpinnerDropdown cuentaOrigenSpinner,
      TextInputEditText numeroPlanillaField, CustomTextInputLayout numeroPlanillaLayout,
      TextView saldoCuenta) {
    // Assigns the arguments as they come, with no checks; presence is ensured only when the
    // binding is built through bind.
    this.rootBinding = root;
    this.layout = layout;
    this.continuarButton = continuarButton;
    this.cuentaOrigenSpinner = cuentaOrigenSpinner;
    this.numeroPlanillaField = numeroPlanillaField;
    this.numeroPlanillaLayout = numeroPlanillaLayout;
    this.saldoCuenta = saldoCuenta;
  }

  @Override
  public ScrollView getRoot() {
    return rootBinding;
  }

  public static PagoServicioSarenBinding bind(View rootView) {
    // Tracks the ID being tried so the exception can name the view that broke out of the block.
    int id;
    missingId: {
      LinearLayout layout;
      id = app.resources2.ResourceIds.layoutPagoServicioSaren;
      // There are no barrier lookups here, so the inner layout is the first required view checked.
      layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      MaterialButton continuarButton;
      id = app.resources2.ResourceIds.pagoServicioSarenBotonContinuar;
      continuarButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continuarButton == null) {
        break missingId;
      }

      CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
      id = app.resources2.ResourceIds.pagoServicioSarenCuentaOrigenSpinnerDropdown;
      cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (cuentaOrigenSpinner == null) {
        break missingId;
      }

      TextInputEditText numeroPlanillaField;
      id = app.resources2.ResourceIds.pagoServicioSarenNumeroPlanillaField;
      numeroPlanillaField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (numeroPlanillaField == null) {
        break missingId;
      }

      CustomTextInputLayout numeroPlanillaLayout;
      id = app.resources2.ResourceIds.pagoServicioSarenNumeroPlanillaLayout;
      numeroPlanillaLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (numeroPlanillaLayout == null) {
        break missingId;
      }

      TextView saldoCuenta;
      id = app.resources2.ResourceIds.pagoServicioSarenSaldoCuenta;
      saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saldoCuenta == null) {
        break missingId;
      }

      // This label is required for bind to succeed but is not kept in any field.
      TextView textView1;
      id = app.resources2.ResourceIds.pago_servicio_saren_texto_cuenta_origen;
      textView1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The root is cast to ScrollView; a root of another type throws ClassCastException before
      // any binding is returned.
      return new PagoServicioSarenBinding((ScrollView) rootView, layout, continuarButton,
          cuentaOrigenSpinner, numeroPlanillaField, numeroPlanillaLayout, saldoCuenta);
    }
    // Example: with every view present except saldoCuenta, id still equals
    // pagoServicioSarenSaldoCuenta and the message names that resource; the label checked after it
    // is never looked up.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
