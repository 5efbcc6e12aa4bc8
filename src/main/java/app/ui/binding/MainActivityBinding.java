/*
 * Inflates the main screen layout and gathers its required views into an immutable holder: the
 * connection animator and error text, two bottom navigation bars, the toolbar and the progress
 * indicator. inflate works through a fixed sequence of id lookups under the detached root, each
 * nested inside the previous success, and builds the binding only after the last one passes.
 * Several views in the chain (the barrier, the fade view, the coordinator fallback and the content
 * container) must be present, yet no field holds them. The progress view becomes a
 * ProgressTextBinding partway through. A missing view ends the chain with a NullPointerException
 * that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.gardaro.samfpagomovil.comun.view.FixedToolbar;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class MainActivityBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The inflated layout's root; inflate casts it to FrameLayout, and getRoot returns it.
     */
    public final FrameLayout rootView;
    public final LinearLayout animadorConexion;
    public final TextView errorConexionMain;
    public final BottomNavigationView mainBottomNavigation;
    public final ConstraintLayout mainConstraintLayout;
    public final View mainMenuBlock;
    /**
     * A second bottom navigation bar, separate from mainBottomNavigation; inflate succeeds only if
     * both exist.
     */
    public final BottomNavigationView monedaExtranjeraBottomNavigation;
    /**
     * A nested binding built over the progress_main view instead of the raw view.
     */
    public final ProgressTextBinding progressMain;
    public final AppBarLayout toolbarLayoutMain;
    public final FixedToolbar toolbarMain;

    /**
     * Stores the references only and performs no lookup or check, so code that calls it directly
     * must supply the views itself.
     */
    public MainActivityBinding(FrameLayout rootView, LinearLayout animadorConexion,
            TextView errorConexionMain, BottomNavigationView mainBottomNavigation,
            ConstraintLayout mainConstraintLayout, View mainMenuBlock,
            BottomNavigationView monedaExtranjeraBottomNavigation, ProgressTextBinding progressMain,
            AppBarLayout toolbarLayoutMain, FixedToolbar toolbarMain) {
        this.rootView = rootView;
        this.animadorConexion = animadorConexion;
        this.errorConexionMain = errorConexionMain;
        this.mainBottomNavigation = mainBottomNavigation;
        this.mainConstraintLayout = mainConstraintLayout;
        this.mainMenuBlock = mainMenuBlock;
        this.monedaExtranjeraBottomNavigation = monedaExtranjeraBottomNavigation;
        this.progressMain = progressMain;
        this.toolbarLayoutMain = toolbarLayoutMain;
        this.toolbarMain = toolbarMain;
    }

    /**
     * Returns rootView typed as View, unlike the login binding, which narrows to FrameLayout;
     * callers that need a FrameLayout can read rootView directly.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates activity_main with no parent and without attaching it, so the caller attaches
     * getRoot(), for example through setContentView. Lookups run in the fixed order shown and stop
     * at the first null. If the layout uses the wrong view class under an id, the cast throws
     * ClassCastException instead.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.activity_main, null, false);
        // id is reassigned before each lookup so that, on fall-through, it holds the id of the
        // first absent view. For example, if animadorConexion and barrier_bottom_navs are present
        // but content_main is not, the error names content_main.
        int id = ResourceIds.animadorConexion;
        LinearLayout animadorConexion = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (animadorConexion != null) {
            // The barrier must be present for inflate to succeed, even though the binding keeps no
            // reference to it.
            id = ResourceIds.barrier_bottom_navs;
            Barrier barrierBottomNavs = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (barrierBottomNavs != null) {
                id = ResourceIds.content_main;
                // The fragment container is required here, but unlike the login binding this
                // binding stores no field for it.
                FragmentContainerView contentMain = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (contentMain != null) {
                    id = ResourceIds.errorConexionMainActivity;
                    TextView errorConexionMain = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (errorConexionMain != null) {
                        id = ResourceIds.mainBottomNavigation;
                        BottomNavigationView mainBottomNavigation =
                                (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (mainBottomNavigation != null) {
                            id = ResourceIds.mainBottomNavigationFade;
                            // A plain View lookup with no cast, so a view of any class satisfies
                            // this check.
                            View mainBottomNavigationFade = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (mainBottomNavigationFade != null) {
                                id = ResourceIds.mainConstraintLayout;
                                ConstraintLayout mainConstraintLayout =
                                        (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (mainConstraintLayout != null) {
                                    // A presence check only; the coordinator layout is not passed
                                    // to the constructor.
                                    id = ResourceIds.mainCoordinatorLayoutFallback;
                                    CoordinatorLayout mainCoordinatorLayoutFallback =
                                            (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                    if (mainCoordinatorLayoutFallback != null) {
                                        id = ResourceIds.mainMenuBlock;
                                        View mainMenuBlock = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                        if (mainMenuBlock != null) {
                                            id = ResourceIds.monedaExtranjeraBottomNavigation;
                                            BottomNavigationView monedaExtranjeraBottomNavigation =
                                                    (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                            if (monedaExtranjeraBottomNavigation != null) {
                                                id = ResourceIds.progress_main;
                                                View progressMain = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                if (progressMain != null) {
                                                    // Converted before the toolbar lookups, so anything
                                                    // ProgressTextBinding.bind rejects is raised before
                                                    // toolbar_layout_main is checked.
                                                    ProgressTextBinding progressMainBinding =
                                                            ProgressTextBinding.bind(progressMain);
                                                    id = ResourceIds.toolbar_layout_main;
                                                    AppBarLayout toolbarLayoutMain =
                                                            (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                    if (toolbarLayoutMain != null) {
                                                        id = ResourceIds.toolbar_main;
                                                        FixedToolbar toolbarMain =
                                                                (FixedToolbar) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                                        if (toolbarMain != null) {
                                                            // Reached only when every lookup, including the
                                                            // presence-only ones, returned non-null.
                                                            return new MainActivityBinding(
                                                                    (FrameLayout) root,
                                                                    animadorConexion,
                                                                    errorConexionMain,
                                                                    mainBottomNavigation,
                                                                    mainConstraintLayout,
                                                                    mainMenuBlock,
                                                                    monedaExtranjeraBottomNavigation,
                                                                    progressMainBinding,
                                                                    toolbarLayoutMain,
                                                                    toolbarMain);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling through any failed check; getResourceName turns id into a
        // package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
