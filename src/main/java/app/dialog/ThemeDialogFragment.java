/*
 * Shows a theme picker dialog. It reads the saved ThemeHelper.Tema and checks the matching radio
 * button among the MODO_CLARO, MODO_OSCURO and MODO_DEFECTO buttons. On accept, it maps the
 * checked button back to a Tema, saves it, dismisses the dialog, and then applies the Tema to the
 * activity. All five views are looked up first, and a missing one throws a NullPointerException
 * that names its resource.
 */
package app.dialog;

import app.resources2.StringResources;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import app.ui2.DebouncedClickListener;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.ui.binding.LayoutBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper;

public final class ThemeDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int i;
        // Read before inflating, and its value is used only to preselect a radio button below.
        ThemeHelper.Tema savedTema = ThemeUtils.INSTANCE.getSavedTheme(requireContext());
        View inflate = requireActivity().getLayoutInflater().inflate(LayoutIds.dialog_modo_oscuro, null, false);
        // i2 holds the id of the view being looked up, so the final exception names the first one
        // that is missing. The three radio buttons are only checked for existence because their
        // ids are used directly later.
        int i2 = ResourceIds.dialogModoOscuroBotonAceptar;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, i2);
        if (materialButton != null) {
            i2 = ResourceIds.dialogModoOscuroRadioButtonClaro;
            if (((RadioButton) ViewBindings.findChildViewById(inflate, i2)) != null) {
                i2 = ResourceIds.dialogModoOscuroRadioButtonDefault;
                if (((RadioButton) ViewBindings.findChildViewById(inflate, i2)) != null) {
                    i2 = ResourceIds.dialogModoOscuroRadioButtonOscuro;
                    if (((RadioButton) ViewBindings.findChildViewById(inflate, i2)) != null) {
                        i2 = ResourceIds.dialogModoOscuroRadioGroup;
                        RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(inflate, i2);
                        if (radioGroup != null) {
                            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                            LayoutBinding binding = new LayoutBinding(constraintLayout, materialButton, radioGroup);
                            // Each ThemeHelper.Tema value must map to one of the three buttons.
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
                                    throw new kotlin.NoWhenBranchMatchedException();
                            }
                            // Checking one button in a RadioGroup unchecks the others, so exactly
                            // one button starts selected.
                            radioGroup.check(i);
                            // binding holds the accept button and radioGroup. Accepting saves the
                            // checked theme, then applies it (ActionHandler kind 17).
                            materialButton.setOnClickListener(new DebouncedClickListener(view -> {
                                // Read at click time, so the user's latest choice is used. The
                                // value is -1 when nothing is checked.
                                int checkedId = radioGroup.getCheckedRadioButtonId();
                                // MODO_DEFECTO is the fallback, so the default button, no
                                // selection (-1) and any other id all save MODO_DEFECTO. For
                                // example, a checkedId equal to the oscuro button's id yields
                                // MODO_OSCURO.
                                ThemeHelper.Tema theme = ThemeHelper.Tema.MODO_DEFECTO;
                                if (checkedId == ResourceIds.dialogModoOscuroRadioButtonClaro) theme = ThemeHelper.Tema.MODO_CLARO;
                                else if (checkedId == ResourceIds.dialogModoOscuroRadioButtonOscuro) theme = ThemeHelper.Tema.MODO_OSCURO;
                                // The choice is stored first, then the dialog is dismissed, and
                                // only then is the theme applied to the activity from
                                // requireActivity().
                                ThemeUtils.INSTANCE.saveTheme(theme, requireContext());
                                dismiss();
                                ThemeUtils.INSTANCE.applyTheme(theme, requireActivity());
                                return kotlin.Unit.INSTANCE;
                            }));
                            MaterialAlertDialogBuilder b_2 = new MaterialAlertDialogBuilder(requireActivity());
                            b_2.setTitle(StringResources.dialog_tema_titulo);
                            b_2.setView(constraintLayout);
                            return b_2.create();
                        }
                    }
                }
            }
        }
        // Reached when any of the five lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }
}
