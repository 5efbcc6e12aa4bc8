/*
 * Gives typed access to a LinearLayout-rooted tree holding a SearchView, a TextView and a
 * RecyclerView. bind casts the root first, then checks five ids in order and throws a
 * NullPointerException naming the first id with no view. Otherwise it builds the binding, passing
 * the root twice. The two MaterialCardViews it checks are required but not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class OperationsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * When built by bind, this is the same object as the private root, since bind passes the cast
   * root for both constructor arguments. This field and getRoot then return one view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SearchView listaOperacionesSearchView;

  @NonNull
  public final TextView listaOperacionesTextoVacio;

  @NonNull
  public final RecyclerView recyclerViewMovimientosListaOperaciones;

  public OperationsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout,
      @NonNull SearchView listaOperacionesSearchView, @NonNull TextView listaOperacionesTextoVacio,
      @NonNull RecyclerView recyclerViewMovimientosListaOperaciones) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.listaOperacionesSearchView = listaOperacionesSearchView;
    this.listaOperacionesTextoVacio = listaOperacionesTextoVacio;
    this.recyclerViewMovimientosListaOperaciones = recyclerViewMovimientosListaOperaciones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationsListBinding bind(@NonNull View rootView) {
    // Cast before any lookup, unlike the other bindings here. A root that is not a LinearLayout
    // therefore throws ClassCastException even when child views are also absent.
    LinearLayout rootLayout = (LinearLayout) rootView;
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This card view and listaOperacionesCardViewSearch are checked only for presence, and
      // neither is passed to the constructor.
      id = ResourceIds.listaOperacionesCardViewOperaciones;
      MaterialCardView listaOperacionesCardViewOperaciones = ViewBindings.findChildViewById(rootView, id);
      if (listaOperacionesCardViewOperaciones == null) {
        break missingId;
      }

      id = ResourceIds.listaOperacionesCardViewSearch;
      MaterialCardView listaOperacionesCardViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (listaOperacionesCardViewSearch == null) {
        break missingId;
      }

      id = ResourceIds.listaOperacionesSearchView;
      SearchView listaOperacionesSearchView = ViewBindings.findChildViewById(rootView, id);
      if (listaOperacionesSearchView == null) {
        break missingId;
      }

      id = ResourceIds.listaOperacionesTextoVacio;
      TextView listaOperacionesTextoVacio = ViewBindings.findChildViewById(rootView, id);
      if (listaOperacionesTextoVacio == null) {
        break missingId;
      }

      id = ResourceIds.recyclerViewMovimientosListaOperaciones;
      RecyclerView recyclerViewMovimientosListaOperaciones = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMovimientosListaOperaciones == null) {
        break missingId;
      }

      return new OperationsListBinding(rootLayout, rootLayout,
          listaOperacionesSearchView, listaOperacionesTextoVacio,
          recyclerViewMovimientosListaOperaciones);
    }
    // Names the first absent id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
