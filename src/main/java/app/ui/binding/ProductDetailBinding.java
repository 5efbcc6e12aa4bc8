/*
 * Builds a holder for a product detail screen whose movements area comes from an included layout.
 * The static bind method looks up the outer views under the root first, then the views inside the
 * included layout, which become a nested MultiLayoutBinding. Each of the two stages has its own
 * labeled block and id variable. A missing view in either stage is reported by its resource name
 * through a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

public final class ProductDetailBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returns rootLayout; when built by bind, that is the same object as the root view passed in.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView balance;

  /**
   * Built from views found inside the included movements layout, not directly under the outer
   * root.
   */
  @NonNull
  public final MultiLayoutBinding movements;

  /**
   * The rootView parameter is not stored; getRoot relies on rootLayout, which bind fills with the
   * same root object.
   */
  public ProductDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView balance,
      @NonNull MultiLayoutBinding movements) {
    this.rootLayout = rootLayout;
    this.balance = balance;
    this.movements = movements;
  }

  @NonNull
  public static ProductDetailBinding bind(@NonNull View rootView) {
    // Every view is required except the container and the guideline; the first missing one
    // aborts with its resource name.
    int id;
    missingId: {
      // Looked up without a null check, so the container and the guideline below may be absent
      // without stopping binding; neither result is kept.
      LinearLayout detalleProductoContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,
          ResourceIds.detalleProductoContainer);

      // The root cast happens before any required lookup, so a root that is not a ConstraintLayout
      // fails with ClassCastException ahead of any missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView,
          ResourceIds.detalleProductoMitadLandscape);

      id = ResourceIds.detalleProductoSaldo;
      TextView balance = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_saldo_titulo;
      TextView detalleProductoSaldoTitulo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detalleProductoSaldoTitulo == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_top_background;
      View detalleProductoTopBackground = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detalleProductoTopBackground == null) {
        break missingId;
      }

      id = ResourceIds.detalle_producto_top_background_constraint;
      View detalleProductoTopBackgroundConstraint = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (detalleProductoTopBackgroundConstraint == null) {
        break missingId;
      }

      // The included layout must itself exist, since its children are searched for inside it next;
      // it must also be a MaterialCardView, or the cast that follows throws ClassCastException.
      id = ResourceIds.includeMovimientos;
      View includeMovimientos = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (includeMovimientos == null) {
        break missingId;
      }

      // Views of the included layout are looked up inside it.
      MaterialCardView movementsCard = (MaterialCardView) includeMovimientos;
      int includedId;
      // A separate labeled block with its own id variable keeps a failure inside the included
      // layout apart from one in the outer layout; a break here skips to the inner throw, never
      // the outer one.
      missingIncludedId: {
        includedId = ResourceIds.recyclerViewMesesDetalleCuenta;
        RecyclerView monthsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(includeMovimientos, includedId);
        if (monthsList == null) {
          break missingIncludedId;
        }

        includedId = ResourceIds.recyclerViewMovimientosDetalleCuenta;
        RecyclerView movementsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(includeMovimientos, includedId);
        if (movementsList == null) {
          break missingIncludedId;
        }

        includedId = ResourceIds.tabLayoutDetalleProducto;
        TabLayout tabLayout = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(includeMovimientos, includedId);
        if (tabLayout == null) {
          break missingIncludedId;
        }

        includedId = ResourceIds.ultimosMovimientosTextoVacio;
        TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(includeMovimientos, includedId);
        if (emptyText == null) {
          break missingIncludedId;
        }

        // The nested binding is built only once all four included views are found, and it becomes
        // the movements field of the outer holder.
        MultiLayoutBinding binding_movements = new MultiLayoutBinding(movementsCard, monthsList,
            movementsList, tabLayout, emptyText);

        return new ProductDetailBinding((ConstraintLayout) rootView, rootLayout, balance,
            binding_movements);
      }
      // The name is resolved through the included view's resources, and includedId still holds the
      // id of the lookup that returned null.
      String missingIncludedId = includeMovimientos.getResources().getResourceName(includedId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingIncludedId));
    }
    // Reached only by a break from the outer block, so id names one of the outer views or the
    // include itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
