/*
 * Adds the custom spinner text view to a given parent and binds it. The parent serves as the root
 * because a merge layout has no root of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView;

/** Binds custom_material_spinner_dropdown, a merge layout inflated into its parent. */
public final class CustomMaterialSpinnerDropdownBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomSpinnerTextView customSpinnerTextView;

  private CustomMaterialSpinnerDropdownBinding(@NonNull View rootView,
      @NonNull CustomSpinnerTextView customSpinnerTextView) {
    this.rootView = rootView;
    this.customSpinnerTextView = customSpinnerTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMaterialSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to the parent, as a merge layout requires. Its children
    // join the parent directly, so the lookup below searches the parent.
    inflater.inflate(LayoutIds.custom_material_spinner_dropdown, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomMaterialSpinnerDropdownBinding bind(@NonNull View rootView) {
    int id = ResourceIds.customSpinnerTextView;
    CustomSpinnerTextView customSpinnerTextView =
        androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    // A missing text view throws with the resource's name instead of producing a binding with a
    // null field.
    if (customSpinnerTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new CustomMaterialSpinnerDropdownBinding(rootView, customSpinnerTextView);
  }
}
