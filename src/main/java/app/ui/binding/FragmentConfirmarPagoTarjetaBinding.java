/*
 * Binds the card-payment confirmation screen from an inflated root. bind casts the root to
 * ScrollView for getRoot and passes the same view on for the lookups. The constructor then stores
 * each text and button found among the root's descendants. Field names differ from the ids, so the
 * id on each line tells which view a field holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;

/**
 * Binding of the card-payment confirmation (layout fragment_confirmar_pago_tarjeta): the texts of
 * the payment and the two buttons, under the names ConfirmarPagoTarjetaFragment uses.
 */
public final class FragmentConfirmarPagoTarjetaBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  @NonNull public final TextView tvRecordarPagoTarjeta;
  @NonNull public final TextView tvCuentaOrigen;
  @NonNull public final TextView tvEntregaBeneficiarioBanco;
  @NonNull public final TextView tvEntregaBeneficiarioNombreTarjeta;
  @NonNull public final TextView tvEntregaBeneficiarioIdTarjeta;
  @NonNull public final TextView tvEntregaBeneficiarioNumeroTarjeta;
  @NonNull public final TextView tvEntregaBeneficiarioMonto;
  @NonNull public final TextView tvDescripcion;
  @NonNull public final MaterialButton btnConfirmar;
  @NonNull public final MaterialButton btnCancelar;

  /**
   * rootView and root are the same view passed twice: once typed as ScrollView for getRoot and
   * once as a plain View for the lookups.
   */
  private FragmentConfirmarPagoTarjetaBinding(@NonNull ScrollView rootView, @NonNull View root) {
    this.rootView = rootView;
    // findChildViewById searches the root's descendants, not the root itself;
    // tvRecordarPagoTarjeta holds the instruction text.
    tvRecordarPagoTarjeta = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaTextoInstruccion);
    tvCuentaOrigen = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaCuentaOrigen);
    tvEntregaBeneficiarioBanco = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaBanco);
    tvEntregaBeneficiarioNombreTarjeta = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaNombreBeneficiario);
    tvEntregaBeneficiarioIdTarjeta = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaIdentificacion);
    // tvEntregaBeneficiarioNumeroTarjeta holds the card to be paid (the TarjetaPagar id).
    tvEntregaBeneficiarioNumeroTarjeta = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaTarjetaPagar);
    tvEntregaBeneficiarioMonto = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaMonto);
    tvDescripcion = ViewBindings.findChildViewById(root, ResourceIds.confirmarPagoTarjetaDescripcion);
    btnConfirmar = ViewBindings.findChildViewById(root, ResourceIds.botonConfirmarPagoTarjeta);
    btnCancelar = ViewBindings.findChildViewById(root, ResourceIds.botonCancelarConfirmarPagoTarjeta);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmarPagoTarjetaBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root that is not a ScrollView fails with ClassCastException before
    // any lookup.
    return new FragmentConfirmarPagoTarjetaBinding((ScrollView) rootView, rootView);
  }
}
