/*
 * Gives typed access to the SimpleTV debt dialog's views. inflate builds the layout without a
 * parent, casts its root to ScrollView and passes it to the private constructor. The constructor
 * looks up each named view once by id and stores it in a final field. The amount choice is exposed
 * both as its RadioGroup and as the monthly and partial RadioButtons, next to the partial amount's
 * input, the error line, the description and the two buttons.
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
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

/**
 * Holds the views of the SimpleTV debt dialog (dialog_deuda_simple_tv): the card's balance and
 * days left, the monthly or partial amount, the description and the two buttons.
 */
public final class DialogDeudaSimpleTvBinding implements androidx.viewbinding.ViewBinding {
    private final ScrollView rootView;
    public final TextView dialogDeudaSimpleTVSaldoTarjeta;
    public final TextView dialogDeudaSimpleTVDiasDisponibles;
    public final RadioGroup dialogDeudaSimpleTVMontoRadioGroup;
    public final RadioButton dialogDeudaSimpleTVMontoMensual;
    /**
     * Both options of the amount group have fields, so either button can be checked or tested
     * directly instead of through the group's checked id.
     */
    public final RadioButton dialogDeudaSimpleTVMontoParcial;
    /**
     * The partial amount is held twice, under separate ids: as its CustomTextInputLayout and as
     * the TextInputEditText.
     */
    public final CustomTextInputLayout dialogDeudaSimpleTVMontoParcialLayout;
    public final TextInputEditText dialogDeudaSimpleTVMontoParcialField;
    public final TextView dialogDeudaSimpleTVTextViewErrorMontoRadio;
    public final TextInputEditText dialogDeudaSimpleTVDescripcionField;
    public final MaterialButton botonAceptarDialogDeudaSimpleTV;
    public final MaterialButton botonCancelarDialogDeudaSimpleTV;

    /**
     * Each lookup runs findViewById on the root, which searches the root and its descendants.
     * Nothing here checks the results, so an id absent from the layout leaves its field null.
     */
    private DialogDeudaSimpleTvBinding(ScrollView rootView) {
        this.rootView = rootView;
        dialogDeudaSimpleTVSaldoTarjeta = rootView.findViewById(R.id.dialogDeudaSimpleTVSaldoTarjeta);
        dialogDeudaSimpleTVDiasDisponibles = rootView.findViewById(R.id.dialogDeudaSimpleTVDiasDisponibles);
        dialogDeudaSimpleTVMontoRadioGroup = rootView.findViewById(R.id.dialogDeudaSimpleTVMontoRadioGroup);
        dialogDeudaSimpleTVMontoMensual = rootView.findViewById(R.id.dialogDeudaSimpleTVMontoMensual);
        dialogDeudaSimpleTVMontoParcial = rootView.findViewById(R.id.dialogDeudaSimpleTVMontoParcial);
        dialogDeudaSimpleTVMontoParcialLayout = rootView.findViewById(R.id.dialogDeudaSimpleTVMontoParcialLayout);
        dialogDeudaSimpleTVMontoParcialField = rootView.findViewById(R.id.dialogDeudaSimpleTVMontoParcialField);
        dialogDeudaSimpleTVTextViewErrorMontoRadio = rootView.findViewById(R.id.dialogDeudaSimpleTVTextViewErrorMontoRadio);
        dialogDeudaSimpleTVDescripcionField = rootView.findViewById(R.id.dialogDeudaSimpleTVDescripcionField);
        botonAceptarDialogDeudaSimpleTV = rootView.findViewById(R.id.botonAceptarDialogDeudaSimpleTV);
        botonCancelarDialogDeudaSimpleTV = rootView.findViewById(R.id.botonCancelarDialogDeudaSimpleTV);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static DialogDeudaSimpleTvBinding inflate(LayoutInflater inflater) {
        // A root of any type other than ScrollView fails here with ClassCastException. The null
        // parent means no layout params are generated for the root.
        return new DialogDeudaSimpleTvBinding((ScrollView) inflater.inflate(R.layout.dialog_deuda_simple_tv, null, false));
    }
}
