/*
 * Gives typed access to the SAREN form dialog's views. inflate builds the layout without a parent,
 * casts its root to ScrollView and passes it to the private constructor, which looks up each named
 * view once by id into a final field. The form's beneficiary, identification, date and amount are
 * plain TextViews, and the description is the dialog's only editable field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.R;

/**
 * Holds the views of the SAREN form dialog (dialog_planilla_saren): the form's data, the
 * description and the amount's error line, and the two buttons.
 */
public final class DialogPlanillaSarenBinding implements androidx.viewbinding.ViewBinding {
    private final ScrollView rootView;
    public final TextView dialogPlanillaSarenBeneficiario;
    public final TextView dialogPlanillaSarenIdentificacion;
    public final TextView dialogPlanillaSarenFecha;
    /**
     * The amount is display text, not an input; dialogPlanillaSarenTextViewErrorMonto below is the
     * separate line for an amount error.
     */
    public final TextView dialogPlanillaSarenMonto;
    public final TextInputEditText dialogPlanillaSarenDescripcionField;
    public final TextView dialogPlanillaSarenTextViewErrorMonto;
    public final MaterialButton botonAceptarDialogPlanillaSaren;
    public final MaterialButton botonCancelarDialogPlanillaSaren;

    /**
     * findViewById on the root searches it and its descendants. No result is checked, so an id the
     * layout lacks leaves its field null.
     */
    private DialogPlanillaSarenBinding(ScrollView rootView) {
        this.rootView = rootView;
        dialogPlanillaSarenBeneficiario = rootView.findViewById(R.id.dialogPlanillaSarenBeneficiario);
        dialogPlanillaSarenIdentificacion = rootView.findViewById(R.id.dialogPlanillaSarenIdentificacion);
        dialogPlanillaSarenFecha = rootView.findViewById(R.id.dialogPlanillaSarenFecha);
        dialogPlanillaSarenMonto = rootView.findViewById(R.id.dialogPlanillaSarenMonto);
        dialogPlanillaSarenDescripcionField = rootView.findViewById(R.id.dialogPlanillaSarenDescripcionField);
        dialogPlanillaSarenTextViewErrorMonto = rootView.findViewById(R.id.dialogPlanillaSarenTextViewErrorMonto);
        botonAceptarDialogPlanillaSaren = rootView.findViewById(R.id.botonAceptarDialogPlanillaSaren);
        botonCancelarDialogPlanillaSaren = rootView.findViewById(R.id.botonCancelarDialogPlanillaSaren);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static DialogPlanillaSarenBinding inflate(LayoutInflater inflater) {
        // A root of any type other than ScrollView fails here with ClassCastException. The null
        // parent means no layout params are generated for it.
        return new DialogPlanillaSarenBinding((ScrollView) inflater.inflate(R.layout.dialog_planilla_saren, null, false));
    }
}
