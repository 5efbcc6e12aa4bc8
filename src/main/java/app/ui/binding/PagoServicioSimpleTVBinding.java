/*
 * Binds a payment form rooted in a scroll view, holding its inner layout, continue and directory
 * buttons, a cuentaOrigen spinner, a numeroTarjeta field with its input layout and two text views.
 * bind finds each required child by ID in a fixed order. Only when all ten are found does it build
 * the binding; the first absent one ends it with an exception naming that ID.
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

public final class PagoServicioSimpleTVBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and typed as ScrollView so getRoot can return the concrete scroll view to callers.
   */
  private final ScrollView rootBinding;
  public final LinearLayout layout;

  public final MaterialButton continuarButton;

  public final MaterialButton directorioButton;

  public final CustomMaterialSpinnerDropdown cuentaOrigenSpinner;

  public final TextInputEditText numeroTarjetaField;

  public final CustomTextInputLayout numeroTarjetaLayout;

  public final TextView saldoCuenta;

  public final TextView textoInstruccion;

  public PagoServicioSimpleTVBinding(ScrollView root, LinearLayout layout,
      MaterialButton continuarButton, MaterialButton directorioButton,
      CustomMaterialSpinnerDropdown cuentaOrigenSpinner, TextInputEditText numeroTarjetaField,
      CustomTextInputLayout numeroTarjetaLayout, TextView saldoCuenta, TextView textoInstruccion) {
    // No checks here; a binding built directly can hold null views, unlike one built through bind.
    this.rootBinding = root;
    this.layout = layout;
    this.continuarButton = continuarButton;
    this.directorioButton = directorioButton;
    this.cuentaOrigenSpinner = cuentaOrigenSpinner;
    this.numeroTarjetaField = numeroTarjetaField;
    this.numeroTarjetaLayout = numeroTarjetaLayout;
    this.saldoCuenta = saldoCuenta;
    this.textoInstruccion = textoInstruccion;
  }

  @Override
  public ScrollView getRoot() {
    return rootBinding;
  }

  public static PagoServicioSimpleTVBinding bind(View rootView) {
    // Updated before each lookup so that, after a break, it holds the ID of the view not found.
    int id;
    missingId: {
      Barrier barrier1;
      id = app.resources2.ResourceIds.barrier_directorio;
      // Uses the same barrier_directorio ID as the Netuno form; it is checked for presence only
      // and then dropped.
      barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      LinearLayout layout;
      id = app.resources2.ResourceIds.layoutPagoServicioSimpleTV;
      layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      MaterialButton continuarButton;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVBotonContinuar;
      continuarButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continuarButton == null) {
        break missingId;
      }

      MaterialButton directorioButton;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVBotonDirectorio;
      directorioButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (directorioButton == null) {
        break missingId;
      }

      CustomMaterialSpinnerDropdown cuentaOrigenSpinner;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVCuentaOrigenSpinnerDropdown;
      cuentaOrigenSpinner = (CustomMaterialSpinnerDropdown) ViewBindings.findChildViewById(rootView, id);
      if (cuentaOrigenSpinner == null) {
        break missingId;
      }

      TextInputEditText numeroTarjetaField;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVNumeroTarjetaField;
      // A view of a different class under this ID makes the cast throw ClassCastException instead
      // of breaking out.
      numeroTarjetaField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (numeroTarjetaField == null) {
        break missingId;
      }

      CustomTextInputLayout numeroTarjetaLayout;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVNumeroTarjetaLayout;
      numeroTarjetaLayout = (CustomTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (numeroTarjetaLayout == null) {
        break missingId;
      }

      TextView saldoCuenta;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVSaldoCuenta;
      saldoCuenta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saldoCuenta == null) {
        break missingId;
      }

      TextView textoInstruccion;
      id = app.resources2.ResourceIds.pagoServicioSimpleTVTextoInstruccion;
      textoInstruccion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textoInstruccion == null) {
        break missingId;
      }

      // This label is checked last, after textoInstruccion, and is discarded once found, so its
      // absence is the last failure bind can report.
      TextView textView2;
      id = app.resources2.ResourceIds.pago_servicio_simple_tv_texto_cuenta_origen;
      textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root cast assumes a ScrollView at the top of the form; any other type throws
      // ClassCastException.
      return new PagoServicioSimpleTVBinding((ScrollView) rootView, layout, continuarButton, directorioButton,
          cuentaOrigenSpinner, numeroTarjetaField, numeroTarjetaLayout, saldoCuenta, textoInstruccion);
    }
    // Example: if the barrier is missing, id is still barrier_directorio and no other view is
    // looked up, so the message names the barrier even when later views are absent too.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
