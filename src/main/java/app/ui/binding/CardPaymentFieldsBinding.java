/*
 * Wraps the views of the charge authorization-code dialog as typed fields, so callers need no
 * per-view lookups. inflate builds the layout without a parent and hands the result to bind. bind
 * looks up the two buttons, the code field and its layout under the root, then keeps them together
 * with the root. getRoot gives that root back for use as the dialog's content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The authorization-code dialog of a charge (dialog_codigo_autorizacion_cobro): the code's field
 * and its layout, the two buttons.
 */
public final class CardPaymentFieldsBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final MaterialButton botonAceptar;

  public final MaterialButton botonCancelar;

  public final TextInputEditText inputField;

  public final CustomTextInputLayout inputLayout;

  public CardPaymentFieldsBinding(
    ConstraintLayout rootView,
    MaterialButton rootView1,
    MaterialButton rootView2,
    TextInputEditText inputField,
    CustomTextInputLayout inputLayout
  ) {
    this.root = rootView;
    this.botonAceptar = rootView1;
    this.botonCancelar = rootView2;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
  }

  public CardPaymentFieldsBinding(
    ConstraintLayout rootView,
    MaterialButton button1,
    MaterialButton button2,
    MaterialButton button3,
    TextInputEditText inputField,
    CustomTextInputLayout inputLayout,
    TextView textView
  ) {
    this.root = rootView;
    this.botonAceptar = button1;
    this.botonCancelar = button2;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Passing a null parent with attachToRoot false returns the layout's root detached, so the
   * caller decides where it goes; without a parent, the root's own layout attributes are not
   * resolved.
   */
  public static CardPaymentFieldsBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(LayoutIds.dialog_codigo_autorizacion_cobro, null, false));
  }

  /** Throws when a view of the dialog is missing. */
  public static CardPaymentFieldsBinding bind(View view) {
    MaterialButton aceptar = ViewBindings.findChildViewById(view, ResourceIds.botonAceptarDialogCodigoAutorizacionCobro);
    MaterialButton cancelar = ViewBindings.findChildViewById(view, ResourceIds.botonCancelarDialogCodigoAutorizacionCobro);
    TextInputEditText campo = ViewBindings.findChildViewById(view, ResourceIds.codigoFieldDialogCodigoAutorizacionCobro);
    CustomTextInputLayout layout = ViewBindings.findChildViewById(view, ResourceIds.codigoLayoutDialogCodigoAutorizacionCobro);
    // All four lookups run before this single check, so the message does not say which of the
    // views was absent.
    if (aceptar == null || cancelar == null || campo == null || layout == null) {
      throw new NullPointerException("Missing required view in dialog_codigo_autorizacion_cobro");
    }
    // The cast assumes the bound layout's root is a ConstraintLayout; any other root type fails
    // here with ClassCastException rather than the missing-view message.
    return new CardPaymentFieldsBinding((ConstraintLayout) view, aceptar, cancelar, campo, layout);
  }
}
