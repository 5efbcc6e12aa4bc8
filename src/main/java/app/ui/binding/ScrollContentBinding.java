/*
 * Holds three views in public final fields: a root, a separator and a text view, with the root and
 * separator typed only as View. Its constructors only assign fields and do no lookups, and getRoot
 * returns the stored root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout;

public final class ScrollContentBinding implements ViewBinding {
   public final View rootView;
   public final View separatorView;
   public final TextView textView;

   /**
    * The root is taken as a LinearLayout but stored as View, so getRoot returns it without its
    * concrete type.
    */
   public ScrollContentBinding(LinearLayout rootView, TextView textView, View separatorView) {
      this.rootView = rootView;
      this.textView = textView;
      this.separatorView = separatorView;
   }

   @Override
   public View getRoot() {
      return rootView;
   }

   public ScrollContentBinding(ScrollView rootView, MaterialButton buttonView, MaterialButton directoryButton, TextView svgView, TextInputEditText textInputEditText, CustomTextInputLayout customTextInputLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
      this.rootView = textInputEditText;
      this.separatorView = customTextInputLayout;
      this.textView = textView4;
   }
}
