/*
 * Binds the frequent-payments screen: a CoordinatorLayout holding a create button, a search view,
 * a swipe-refresh container, an empty-state text and a RecyclerView. bind looks up nine child
 * views in order and keeps six of them plus the root. If any is absent, it throws naming the first
 * one missing. The root field is private and reachable only through getRoot, which returns it with
 * its concrete type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources2.ResourceIds;

public final class PagosFrecuentesBinding implements ViewBinding {
   public final FloatingActionButton createButton;
   public final ConstraintLayout layout;
   public final SearchView searchView;
   public final SwipeRefreshLayout refreshLayout;
   public final TextView emptyText;
   public final RecyclerView recyclerView;
   /**
    * Private, unlike the other fields; callers get it through getRoot as a CoordinatorLayout.
    */
   private final CoordinatorLayout rootView;

   public PagosFrecuentesBinding(CoordinatorLayout rootView, FloatingActionButton createButton, ConstraintLayout layout, SearchView searchView, SwipeRefreshLayout refreshLayout, TextView emptyText, RecyclerView recyclerView) {
      this.rootView = rootView;
      this.createButton = createButton;
      this.layout = layout;
      this.searchView = searchView;
      this.refreshLayout = refreshLayout;
      this.emptyText = emptyText;
      this.recyclerView = recyclerView;
   }

   public static PagosFrecuentesBinding bind(View root) {
      // The ID's name differs from the field it fills, createButton; the value is checked for null
      // like every other lookup.
      int id = ResourceIds.fabCrearTortaLix;
      FloatingActionButton createButton = (FloatingActionButton)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
      if (createButton != null) {
         id = ResourceIds.layoutPagosFrecuentes;
         ConstraintLayout layout = (ConstraintLayout)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
         if (layout != null) {
            id = ResourceIds.pagos_frecuentes_background_search;
            // Fetched as a plain View because only its presence matters; it is not stored. The
            // same holds for the card view and fade lookups that follow.
            View backgroundSearch = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (backgroundSearch != null) {
               id = ResourceIds.pagosFrecuentesCardViewSearch;
               MaterialCardView cardViewSearch = (MaterialCardView)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
               if (cardViewSearch != null) {
                  // The root is cast midway through the chain, so a wrong root type raises
                  // ClassCastException only after the first four views are found; a missing view
                  // earlier in the chain still yields the missing-view exception.
                  CoordinatorLayout rootLayout = (CoordinatorLayout)root;
                  id = ResourceIds.pagos_frecuentes_fade;
                  View fade = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                  if (fade != null) {
                     id = ResourceIds.pagosFrecuentesSearchView;
                     SearchView searchView = (SearchView)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                     if (searchView != null) {
                        id = ResourceIds.pagosFrecuentesSwipeRefreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (refreshLayout != null) {
                           id = ResourceIds.pagosFrecuentesTextoVacio;
                           TextView emptyText = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                           if (emptyText != null) {
                              id = ResourceIds.recyclerViewPagosFrecuentes;
                              RecyclerView recyclerView = (RecyclerView)androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                              if (recyclerView != null) {
                                 // Reuses rootLayout from the earlier cast, so the root is not
                                 // cast a second time.
                                 return new PagosFrecuentesBinding(rootLayout, createButton, layout, searchView, refreshLayout, emptyText, recyclerView);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id still holds the ID of the lookup that returned null; for instance, a missing
      // empty-state text reports the resource name of pagosFrecuentesTextoVacio.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public CoordinatorLayout getRoot() {
      return rootView;
   }
}
