/*
 * Gives typed access to the Netuno debt dialog's views. inflate builds the layout without a
 * parent, casts its root to ScrollView and hands it to the private constructor. The constructor
 * looks up each named view once by id and keeps it in a final field. Callers then reach the
 * account dropdown, the balance text, the amount choice, the other-amount input, the description
 * and the two buttons through these fields, all tied to that one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.R;
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown;
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Holds the views of the Netuno debt dialog (dialog_deuda_netuno): the Netuno account and its
 * debt, the total or another amount, the description and the two buttons.
 */
public final class DialogDeudaNetunoBinding implements androidx.viewbinding.ViewBinding {
    private final ScrollView rootView;
    public final CustomMaterialSpinnerDropdown dialogDeudaNetunoCuentaNetunoSpinnerDropdown;
    public final TextView dialogDeudaNetunoSaldoCuenta;
    public final RadioGroup dialogDeudaNetunoMontoRadioGroup;
    /**
     * Of the amount group's options, only the total has a field here; any other option is
     * reachable only through dialogDeudaNetunoMontoRadioGroup.
     */
    public final RadioButton dialogDeudaNetunoMontoTotal;
    public final TextView dialogDeudaNetunoTextViewErrorMontoRadio;
    /**
     * The other amount is held twice, each under its own id: once as its outer
     * CustomTextInputLayout and once as the TextInputEditText.
     */
    public final CustomTextInputLayout dialogDeudaNetunoMontoOtroLayout;
    public final TextInputEditText dialogDeudaNetunoMontoOtroField;
    public final TextInputEditText dialogDeudaNetunoDescripcionField;
    public final MaterialButton botonAceptarDialogDeudaNetuno;
    public final MaterialButton botonCancelarDialogDeudaNetuno;

    /**
     * Lookups go through the root's findViewById, which also matches the root itself. An id absent
     * from the layout yields null, so that field stays null instead of the constructor throwing.
     */
    private DialogDeudaNetunoBinding(ScrollView rootView) {
        this.rootView = rootView;
        dialogDeudaNetunoCuentaNetunoSpinnerDropdown = rootView.findViewById(R.id.dialogDeudaNetunoCuentaNetunoSpinnerDropdown);
        dialogDeudaNetunoSaldoCuenta = rootView.findViewById(R.id.dialogDeudaNetunoSaldoCuenta);
        dialogDeudaNetunoMontoRadioGroup = rootView.findViewById(R.id.dialogDeudaNetunoMontoRadioGroup);
        dialogDeudaNetunoMontoTotal = rootView.findViewById(R.id.dialogDeudaNetunoMontoTotal);
        dialogDeudaNetunoTextViewErrorMontoRadio = rootView.findViewById(R.id.dialogDeudaNetunoTextViewErrorMontoRadio);
        dialogDeudaNetunoMontoOtroLayout = rootView.findViewById(R.id.dialogDeudaNetunoMontoOtroLayout);
        dialogDeudaNetunoMontoOtroField = rootView.findViewById(R.id.dialogDeudaNetunoMontoOtroField);
        dialogDeudaNetunoDescripcionField = rootView.findViewById(R.id.dialogDeudaNetunoDescripcionField);
        botonAceptarDialogDeudaNetuno = rootView.findViewById(R.id.botonAceptarDialogDeudaNetuno);
        botonCancelarDialogDeudaNetuno = rootView.findViewById(R.id.botonCancelarDialogDeudaNetuno);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static DialogDeudaNetunoBinding inflate(LayoutInflater inflater) {
        // A layout whose root is not a ScrollView fails here with ClassCastException. With a null
        // parent the inflater generates no layout params for the root.
        return new DialogDeudaNetunoBinding((ScrollView) inflater.inflate(R.layout.dialog_deuda_netuno, null, false));
    }
}
