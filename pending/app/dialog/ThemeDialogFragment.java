package app.dialog;

import app.resources2.StringResources;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.coroutines2.ActionHandler;
import app.extensions.ExtensionesKt;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.ui.binding.LayoutBinding;
import com.google.android.material.button.MaterialButton;
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper$Tema;

public final class ThemeDialogFragment extends u0.q_2 {
    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        int i;
        // The saved theme is read before inflating so the matching radio button can be
        // preselected.
        ThemeHelper$Tema savedTema = ThemeUtils.getSavedTema(X());
        View inflate = V().getLayoutInflater().inflate(LayoutIds.dialog_modo_oscuro, null, false);
        // i2 tracks the id under lookup for the exception; i is kept separate for the button
        // chosen from the theme.
        int i2 = ResourceIds.dialogModoOscuroBotonAceptar;
        MaterialButton materialButton = (MaterialButton) Z6.d_2.X(inflate, i2);
        if (materialButton != null) {
            i2 = ResourceIds.dialogModoOscuroRadioButtonClaro;
            // The three radio buttons are only checked for presence. Selection is done through
            // radioGroup by id.
            if (((RadioButton) Z6.d_2.X(inflate, i2)) != null) {
                i2 = ResourceIds.dialogModoOscuroRadioButtonDefault;
                if (((RadioButton) Z6.d_2.X(inflate, i2)) != null) {
                    i2 = ResourceIds.dialogModoOscuroRadioButtonOscuro;
                    if (((RadioButton) Z6.d_2.X(inflate, i2)) != null) {
                        i2 = ResourceIds.dialogModoOscuroRadioGroup;
                        RadioGroup radioGroup = (RadioGroup) Z6.d_2.X(inflate, i2);
                        if (radioGroup != null) {
                            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                            LayoutBinding binding = new LayoutBinding(constraintLayout, materialButton, radioGroup);
                            // Each ThemeHelper$Tema value must map to one of the three buttons.
                            // Any other value throws A5.q_2, and a null savedTema makes this
                            // switch throw NullPointerException.
                            switch (savedTema) {
                                case MODO_CLARO:
                                    i = ResourceIds.dialogModoOscuroRadioButtonClaro;
                                    break;
                                case MODO_OSCURO:
                                    i = ResourceIds.dialogModoOscuroRadioButtonOscuro;
                                    break;
                                case MODO_DEFECTO:
                                    i = ResourceIds.dialogModoOscuroRadioButtonDefault;
                                    break;
                                default:
                                    throw new A5.q_2(0);
                            }
                            // Checking by id selects that button and clears the others in the
                            // group.
                            radioGroup.check(i);
                            // binding holds the accept button and radioGroup and is handed,
                            // together with this fragment, to the accept button's ActionHandler.
                            ExtensionesKt.setOnClick(materialButton, new ActionHandler(binding, 17, this));
                            j3.b_2 b_2 = new j3.b_2(V());
                            b_2.r(StringResources.dialog_tema_titulo);
                            ((h.d_2) b_2.r).q = constraintLayout;
                            return b_2.b();
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i2 is that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }
}
