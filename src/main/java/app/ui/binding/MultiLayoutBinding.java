/*
 * Gathers four view references (a container group, two views and a title text) behind the
 * ViewBinding interface. Three constructors take differently typed views, and each maps its own
 * choice of arguments onto those same four fields. getRoot returns whatever landed in container.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class MultiLayoutBinding implements ViewBinding {
    public final ViewGroup container;
    public final View firstView;
    public final View secondView;
    public final TextView title;

    public MultiLayoutBinding(ViewGroup container, View firstView, View secondView, TextView title) {
        this.container = container;
        this.firstView = firstView;
        this.secondView = secondView;
        this.title = title;
    }

    /**
     * The root card is taken but never stored; the RecyclerView passed as container is what
     * getRoot later returns.
     */
    public MultiLayoutBinding(MaterialCardView root, RecyclerView container, RecyclerView firstView, TabLayout secondView, TextView title) {
        this.container = container;
        this.firstView = firstView;
        this.secondView = secondView;
        this.title = title;
    }

    public MultiLayoutBinding(ScrollView container, MaterialButton firstView, MaterialButton secondView,
                              RadioButton radioButton, RadioGroup firstRadioGroup, RadioButton radioButton2, RadioButton radioButton3,
                              RadioButton radioButton4, TextInputEditText editText, CustomTextInputLayout customTextInputLayout,
                              TextView textView1, TextView texView3) {
        // Only four of the twelve arguments are kept: the radio group becomes container, so
        // getRoot returns it rather than the scroll view, while the buttons, the radio buttons and
        // the first text view are dropped.
        this.container = firstRadioGroup;
        this.firstView = editText;
        this.secondView = customTextInputLayout;
        this.title = texView3;
    }

    /** The root as the first form gives it (the view holder's layout); the other forms keep no root. */
    @Override
    public View getRoot() {
        return container;
    }
}
