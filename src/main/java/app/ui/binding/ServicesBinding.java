/*
 * Binds a LinearLayout root and its single required RecyclerView. bind looks up one id and throws
 * a NullPointerException naming it when no view has it; otherwise it casts the root and stores
 * both.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewServicios;

  public ServicesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewServicios) {
    this.rootView = rootView;
    this.recyclerViewServicios = recyclerViewServicios;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesBinding bind(@NonNull View rootView) {
    // With one required view there is no labeled block, so the id is checked and reported inline.
    int id = ResourceIds.recyclerViewServicios;
    RecyclerView recyclerViewServicios = ViewBindings.findChildViewById(rootView, id);
    if (recyclerViewServicios == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast follows the lookup, so a missing RecyclerView is reported before a wrong root type.
    return new ServicesBinding((LinearLayout) rootView, recyclerViewServicios);
  }
}
