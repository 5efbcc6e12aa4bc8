/*
 * Wraps a root view and one other view, and getText exposes the latter as a TextView. bind finds
 * the single required id under the root, casts the root to LinearLayout, and builds the binding
 * with the first constructor. Two further constructors fill the same two fields from a layout, a
 * button or a switch.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ProgressTextBinding implements androidx.viewbinding.ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The overlay's text. */
  @NonNull
  public TextView getText() {
    // The field is declared as plain View, so a cast is required. For a binding built by bind, the
    // field holds the TextView found under the root.
    return (TextView) textoProgressView;
  }

  @NonNull
  public final View rootView;

  /**
   * Declared as plain View because the constructors store different view classes here.
   */
  @NonNull
  public final View textoProgressView;

  public ProgressTextBinding(@NonNull LinearLayout rootView, @NonNull View textoProgressView) {
    this.rootView = rootView;
    this.textoProgressView = textoProgressView;
  }

  /**
   * Stores the layout as textoProgressView and the button as rootView, so getRoot on this instance
   * returns the button.
   */
  public ProgressTextBinding(@NonNull LinearLayout layout, @NonNull MaterialButton button) {
    this.textoProgressView = layout;
    this.rootView = button;
  }

  /**
   * The layout argument is not stored. The button becomes rootView and the switch becomes
   * textoProgressView.
   */
  public ProgressTextBinding(@NonNull ConstraintLayout layout, @NonNull MaterialButton button,
      @NonNull MaterialSwitch materialSwitch) {
    this.rootView = button;
    this.textoProgressView = materialSwitch;
  }

  /**
   * Requires a TextView under the root with the textoProgressView id; if it is missing, the
   * exception names that id. The root must be a LinearLayout, or the cast in the return fails.
   */
  @NonNull
  public static ProgressTextBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = ResourceIds.textoProgressView;
      TextView textoProgressView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textoProgressView == null) {
        break missingId;
      }

      return new ProgressTextBinding((LinearLayout) rootView, textoProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
