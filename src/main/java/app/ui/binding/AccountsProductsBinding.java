/*
 * Maps a screen's child views onto final typed fields so callers look each one up only once. The
 * screen holds a customer name, a last-connection line, a pull-to-refresh container and a tab
 * strip beside a ViewPager2. The static bind runs a fixed chain of lookups under the given root
 * and stops at the first required view that is absent. It then either builds the binding or throws
 * with that view's resource name. The root view itself is cast and stored as
 * accountsProductsLayout, which getRoot hands back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.resources2.ResourceIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import net.gardaro.samfpagomovil.comun.view.CustomSwipeRefreshLayout;

public final class AccountsProductsBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Returns accountsProductsLayout. When the binding comes from bind, that is the very view bind
     * received.
     */
    @Override
    public ConstraintLayout getRoot() {
        return accountsProductsLayout;
    }

    public final MaterialCardView tabCard;

    public final ConstraintLayout accountsProductsLayout;

    public final TextView customerNameText;

    public final CustomSwipeRefreshLayout swipeRefreshLayout;

    public final TextView lastConnectionText;

    public final ViewPager2 productsPager;

    public final TabLayout productsTabLayout;

    /**
     * Stores each view exactly as passed, without null checks. bind calls it only after every
     * required lookup has returned a view.
     */
    public AccountsProductsBinding(
            ConstraintLayout root, MaterialCardView tabCard, ConstraintLayout accountsProductsLayout,
            TextView customerNameText, CustomSwipeRefreshLayout swipeRefreshLayout, TextView lastConnectionText,
            ViewPager2 productsPager, TabLayout productsTabLayout) {
        this.tabCard = tabCard;
        this.accountsProductsLayout = accountsProductsLayout;
        this.customerNameText = customerNameText;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.lastConnectionText = lastConnectionText;
        this.productsPager = productsPager;
        this.productsTabLayout = productsTabLayout;
    }

    /**
     * Checks the required views in a fixed order and returns on the first full success. A view
     * that is found but is of the wrong class fails with ClassCastException at its cast, not with
     * the missing-view error below.
     */
    public static AccountsProductsBinding bind(View rootView) {
        // Optional view: looked up but not required.
        Barrier topLandscapeBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, ResourceIds.barrierCuentasProductosTopLandscape);
        // Always holds the id of the lookup tried most recently. After any null result it
        // therefore names the view that was missing.
        int id;
        id = ResourceIds.card_view_header_cuentas_productos;
        // The header card and the fade view below must both exist for bind to succeed, yet neither
        // is kept in the binding.
        MaterialCardView headerCard = ((MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
        if (headerCard != null) {
            id = ResourceIds.cardViewTabLayoutProductos;
            MaterialCardView tabCard = ((MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
            if (tabCard != null) {
                id = ResourceIds.cuentas_productos_fade;
                View fade = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (fade != null) {
                    // This cast runs only after three lookups have succeeded. A root that is not a
                    // ConstraintLayout throws ClassCastException here.
                    ConstraintLayout accountsProductsLayout = (ConstraintLayout) rootView;
                    id = ResourceIds.cuentasProductosNombreCliente;
                    TextView customerName = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                    if (customerName != null) {
                        id = ResourceIds.cuentasProductosSwipeRefreshLayout;
                        CustomSwipeRefreshLayout swipe = ((CustomSwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                        if (swipe != null) {
                            id = ResourceIds.cuentasProductosUltimaConexion;
                            TextView lastConnection = ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                            if (lastConnection != null) {
                                id = ResourceIds.cuentasProductosViewPagerProductos;
                                ViewPager2 pager = ((ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                if (pager != null) {
                                    id = ResourceIds.tabLayoutViewPagerProductos;
                                    TabLayout tabLayout = ((TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
                                    if (tabLayout != null) {
                                        // The root view is passed twice, once as the root argument
                                        // and once as accountsProductsLayout.
                                        return new AccountsProductsBinding(
                                                accountsProductsLayout,
                                                tabCard,
                                                accountsProductsLayout,
                                                customerName,
                                                swipe,
                                                lastConnection,
                                                pager,
                                                tabLayout
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if the pager is absent, id still
        // equals cuentasProductosViewPagerProductos. getResourceName then yields its full name in
        // package:id/entry form, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
