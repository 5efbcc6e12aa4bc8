package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Which view the single field holds depends on the constructor used, so code that reads it must
 * know which form built the object.
 */
public final class LayoutBinding implements androidx.viewbinding.ViewBinding {
    // Only this view is kept: the given child view, or the radio group
    public final View view;

    /** The kept view, which callers read as the binding's root. */
    @Override
    public View getRoot() {
        return view;
    }

    public LayoutBinding(LinearLayout rootLayout, View view) {
        this.view = view;
    }

    public LayoutBinding(ConstraintLayout rootLayout, MaterialButton button, RadioGroup radioGroup) {
        this.view = radioGroup;
    }
}
