/*
 * Binds a view tree whose root is a ConstraintLayout to typed fields for a swipe-refresh layout, a
 * button, a search view, a pager and a tab layout. The static bind looks up each child by resource
 * ID and throws a NullPointerException naming the first ID it cannot find. If every child is
 * found, bind passes the views to the constructor, which stores them in final fields. getRoot then
 * returns the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import net.gardaro.samfpagomovil.comun.view.CustomSwipeRefreshLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CentroNotificacionesBinding implements ViewBinding {
    public final CustomSwipeRefreshLayout contentLayout;
    /**
     * Holds the MaterialButton found under centroNotificacionesBotonFiltro.
     */
    public final MaterialButton noNotificationsLayout;
    public final SearchView searchView;
    public final ViewPager2 pager;
    public final ConstraintLayout rootLayout;
    public final TabLayout tabLayout;

    /**
     * The root argument is not stored. getRoot returns the rootLayout argument, and bind passes
     * the same ConstraintLayout for both.
     */
    public CentroNotificacionesBinding(ConstraintLayout root, CustomSwipeRefreshLayout swipeRefreshLayout, MaterialButton botonFiltro,
                                        SearchView searchView, ViewPager2 viewPager, ConstraintLayout rootLayout, TabLayout tabLayout) {
        this.contentLayout = swipeRefreshLayout; this.noNotificationsLayout = botonFiltro; this.searchView = searchView;
        this.pager = viewPager; this.rootLayout = rootLayout; this.tabLayout = tabLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Each step first sets id, then does the lookup, so missing always reports the resource whose
     * lookup failed. The two card views are only checked to exist and are not kept in any field.
     */
    public static CentroNotificacionesBinding bind(View root) {
        int id = ResourceIds.cardViewTabLayoutNotificaciones;
        if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.centoNotificacionesSwipeRefreshLayout;
        CustomSwipeRefreshLayout swipe = ViewBindings.findChildViewById(root, id);
        if (swipe == null) throw missing(root, id);
        id = ResourceIds.centroNotificacionesBotonFiltro;
        MaterialButton filtro = ViewBindings.findChildViewById(root, id);
        if (filtro == null) throw missing(root, id);
        id = ResourceIds.centroNotificacionesCardViewSearch;
        if (ViewBindings.findChildViewById(root, id) == null) throw missing(root, id);
        id = ResourceIds.centroNotificacionesSearchView;
        SearchView search = ViewBindings.findChildViewById(root, id);
        if (search == null) throw missing(root, id);
        id = ResourceIds.centroNotificacionesViewPagerCategorias;
        ViewPager2 pager = ViewBindings.findChildViewById(root, id);
        if (pager == null) throw missing(root, id);
        // The cast comes after five lookups. If the root is not a ConstraintLayout, bind throws a
        // ClassCastException here, but only once those views have been found.
        ConstraintLayout material = (ConstraintLayout) root;
        id = ResourceIds.tabLayoutViewPagerNotificaciones;
        TabLayout tabs = ViewBindings.findChildViewById(root, id);
        if (tabs == null) throw missing(root, id);
        return new CentroNotificacionesBinding(material, swipe, filtro, search, pager, material, tabs);
    }

    // Error for a required child view that is absent from the inflated layout.
    private static NullPointerException missing(View root, int id) {
        // getResourceName turns the numeric ID into its full resource name, so the message names
        // the layout entry instead of a raw number.
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
