package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Holds only an input field and its layout.
 */
public final class CardPaymentFieldsBinding implements b1.a_2 {

  public final TextInputEditText inputField;

  public final CustomTextInputLayout inputLayout;

  /**
   * Both overloads assign the same two fields without null checks. Reads of inputField and
   * inputLayout behave the same whichever constructor built the binding.
   */
  public CardPaymentFieldsBinding(
    ConstraintLayout rootView,
    MaterialButton rootView1,
    MaterialButton rootView2,
    TextInputEditText inputField,
    CustomTextInputLayout inputLayout
  ) {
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
    this.inputField = inputField;
    this.inputLayout = inputLayout;
  }

}
