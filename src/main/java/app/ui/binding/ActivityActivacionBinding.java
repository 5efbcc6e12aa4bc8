/*
 * Inflates the activation screen layout and resolves six required child views into final fields,
 * so callers reach each view without their own id lookups. The static inflate method checks the
 * children one at a time in a fixed order and calls the constructor only once all are found. A
 * missing view stops the method with an exception naming its id. The progress area is wrapped in
 * its own nested binding rather than held as a plain view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

import net.gardaro.samfpagomovil.comun.view.FixedToolbar;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ActivityActivacionBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Returns the FrameLayout that inflate produced; inflate attaches nothing to a parent, so the
     * caller must add this view, for example through setContentView, before it can show.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public final FrameLayout root;
    public final ConstraintLayout layout;
    public final FragmentContainerView content;
    public final View shadow;
    /**
     * Holds a nested binding built from the progress view, so the views inside it are reached
     * through that binding's fields rather than through this class.
     */
    public final ProgressTextBinding progress;
    public final FixedToolbar toolbar;
    public final AppBarLayout toolbarLayout;

    public ActivityActivacionBinding(
            FrameLayout root,
            ConstraintLayout layout,
            FragmentContainerView content,
            View shadow,
            ProgressTextBinding progress,
            FixedToolbar toolbar,
            AppBarLayout toolbarLayout
    ) {
        this.root = root;
        this.layout = layout;
        this.content = content;
        this.shadow = shadow;
        this.progress = progress;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    public static ActivityActivacionBinding inflate(LayoutInflater inflater) {
        int viewId;
        // A null parent with attachToRoot false returns the layout's own root unattached, and its
        // XML layout parameters are not resolved against any parent.
        View view = inflater.inflate(LayoutIds.activity_activacion, null, false);
        // viewId is overwritten before each lookup so that the throw at the end can report the id
        // that was being resolved when a lookup failed.
        viewId = ResourceIds.activacionConstraintLayout;
        ConstraintLayout layout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (layout != null) {
            viewId = ResourceIds.activacionToolbarSombra;
            View shadow = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (shadow != null) {
                viewId = ResourceIds.content_activacion;
                FragmentContainerView content = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (content != null) {
                    viewId = ResourceIds.progress_activacion;
                    View progress = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (progress != null) {
                        ProgressTextBinding progressBinding = ProgressTextBinding.bind(progress);
                        viewId = ResourceIds.toolbar_activacion;
                        FixedToolbar toolbar = (FixedToolbar) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                        if (toolbar != null) {
                            viewId = ResourceIds.toolbar_layout_activacion;
                            AppBarLayout toolbarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                            if (toolbarLayout != null) {
                                return new ActivityActivacionBinding((FrameLayout) view, layout, content, shadow, progressBinding, toolbar, toolbarLayout);
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the last id tried, so the message names the first missing view; for
        // example, if content_activacion is absent, the layout and shadow lookups have already
        // passed and the message names that id.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
