/*
 * Binds a beneficiaries list screen whose root is a ConstraintLayout, exposing its search field,
 * empty-state text, list and the root itself. bind checks each child ID in turn. It keeps only the
 * views callers use and merely requires the search background, search card, fade view and group to
 * exist. A failed lookup leaves its ID in id, and the thrown exception shows that ID's resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BeneficiariesBinding implements ViewBinding {
    public final TextView emptyText;
    public final ConstraintLayout layout;
    public final RecyclerView recyclerView;
    public final SearchView searchView;
    /**
     * Unlike the other fields, this one is private, so callers reach it through getRoot. When
     * built by bind, it is the same object as layout.
     */
    private final ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public BeneficiariesBinding(ConstraintLayout rootView, SearchView searchView, TextView emptyText,
            ConstraintLayout layout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.searchView = searchView;
        this.emptyText = emptyText;
        this.layout = layout;
        this.recyclerView = recyclerView;
    }

    // Looks up every required child view; throws with the missing view's resource name if one is absent.
    public static BeneficiariesBinding bind(View view) {
        int id = ResourceIds.beneficiarios_background_search;
        // The checked-only lookups come first, so a layout missing one of them fails before the
        // search view or the list is looked for.
        View backgroundSearch = ViewBindings.findChildViewById(view, id);
        if (backgroundSearch != null) {
            id = ResourceIds.beneficiariosCardViewSearch;
            MaterialCardView cardViewSearch = (MaterialCardView) ViewBindings.findChildViewById(view, id);
            if (cardViewSearch != null) {
                id = ResourceIds.beneficiarios_fade;
                View fade = ViewBindings.findChildViewById(view, id);
                if (fade != null) {
                    id = ResourceIds.beneficiariosGrupo;
                    Group group = (Group) ViewBindings.findChildViewById(view, id);
                    if (group != null) {
                        id = ResourceIds.beneficiariosSearchView;
                        SearchView searchView = (SearchView) ViewBindings.findChildViewById(view, id);
                        if (searchView != null) {
                            id = ResourceIds.beneficiariosTextoVacio;
                            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (emptyText != null) {
                                // layout is the root view cast, not a child. A root that is not a
                                // ConstraintLayout throws ClassCastException here, after the
                                // earlier checks have passed.
                                ConstraintLayout layout = (ConstraintLayout) view;
                                id = ResourceIds.recyclerViewBeneficiarios;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                if (recyclerView != null) {
                                    // The root is passed both as rootView and as layout, so
                                    // getRoot and the layout field return one and the same view.
                                    return new BeneficiariesBinding((ConstraintLayout) view, searchView,
                                            emptyText, layout, recyclerView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the ID of the first lookup that returned null. For example, if only the search
        // view is absent, the message ends with the resource name of beneficiariosSearchView.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
