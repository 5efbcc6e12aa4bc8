/*
 * Binds the service payment confirmation screen. bind takes the already inflated root, and the
 * private constructor looks up each view once by id into a final field. Labels and their values
 * are separate fields. Several field names name the label view rather than its value, so the id on
 * each line, not the field name, tells which view a field holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;

/**
 * Holds the views ConfirmarPagoServicioFragment uses from layout fragment_confirmar_pago_servicio:
 * the payment's account, amount, number, the SAREN form's data, description and the two buttons.
 */
public final class FragmentConfirmarPagoServicioBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  public final TextView cuentaOrigenTextView;
  public final TextView montoPagoTextView;
  public final TextView numeroIdentificacion;
  public final TextView numeroValor;
  public final TextView nombreBeneficiarioLabel;
  public final TextView nombreBeneficiario;
  public final TextView rifLabel;
  public final TextView rif;
  public final TextView fechaEmisionLabel;
  public final TextView fechaEmision;
  public final TextView cargoServicio;
  public final TextView descripcion;
  public final MaterialButton confirmarPagoButton;
  public final MaterialButton cancelarPagoButton;

  /**
   * findViewById on the root also matches the root itself. No lookup result is checked, so an id
   * missing from the layout leaves its field null.
   */
  private FragmentConfirmarPagoServicioBinding(@NonNull View rootView) {
    this.rootView = rootView;
    cuentaOrigenTextView = rootView.findViewById(ResourceIds.confirmarPagoServicioCuentaOrigen);
    montoPagoTextView = rootView.findViewById(ResourceIds.confirmarPagoServicioMonto);
    // numeroIdentificacion is the number's label (the Titulo id); numeroValor below holds the
    // number itself.
    numeroIdentificacion = rootView.findViewById(ResourceIds.confirmarPagoServicioNumeroTitulo);
    numeroValor = rootView.findViewById(ResourceIds.confirmarPagoServicioNumero);
    nombreBeneficiarioLabel = rootView.findViewById(ResourceIds.confirmarPagoServicioNombreBeneficiarioTitulo);
    nombreBeneficiario = rootView.findViewById(ResourceIds.confirmarPagoServicioNombreBeneficiario);
    // rifLabel and rif take the Identificacion label and value ids.
    rifLabel = rootView.findViewById(ResourceIds.confirmarPagoServicioIdentificacionTitulo);
    rif = rootView.findViewById(ResourceIds.confirmarPagoServicioIdentificacion);
    fechaEmisionLabel = rootView.findViewById(ResourceIds.confirmarPagoServicioFechaTitulo);
    fechaEmision = rootView.findViewById(ResourceIds.confirmarPagoServicioFecha);
    // cargoServicio takes the description's label id; descripcion below is its value.
    cargoServicio = rootView.findViewById(ResourceIds.confirmarPagoServicioDescripcionTitulo);
    descripcion = rootView.findViewById(ResourceIds.confirmarPagoServicioDescripcion);
    confirmarPagoButton = rootView.findViewById(ResourceIds.botonConfirmarPagoServicio);
    cancelarPagoButton = rootView.findViewById(ResourceIds.botonCancelarConfirmarPagoServicio);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmarPagoServicioBinding bind(@NonNull View rootView) {
    // No cast is made, so the root may be any View.
    return new FragmentConfirmarPagoServicioBinding(rootView);
  }
}
