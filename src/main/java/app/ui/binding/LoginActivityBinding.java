/*
 * Inflates the login screen layout and collects its required child views into one immutable
 * holder. inflate inflates the layout with no parent, then looks up each required view by id in a
 * fixed order. It calls the constructor only when every lookup has succeeded, and on the way it
 * wraps the progress view in its own ProgressTextBinding. The first view that is not found stops
 * the chain and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

import net.gardaro.samfpagomovil.comun.view.FixedToolbar;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class LoginActivityBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Narrows ViewBinding's getRoot return type to FrameLayout, so callers get the root without a
     * cast; it is the same view that inflate cast from the inflated layout.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public final FrameLayout rootView;
    public final FragmentContainerView contentLogin;
    public final TextView errorConexionLogin;
    public final ConstraintLayout loginConstraintLayout;
    public final View loginToolbarShadow;
    /**
     * Holds a nested binding, not a raw view; inflate builds it from the progress_login view found
     * under the root.
     */
    public final ProgressTextBinding progressLogin;
    public final AppBarLayout toolbarLayoutLogin;
    public final FixedToolbar toolbarLogin;

    /**
     * Only stores the references it is given; inflate is the path that checks each view exists
     * before calling it.
     */
    public LoginActivityBinding(FrameLayout rootView, FragmentContainerView contentLogin,
            TextView errorConexionLogin, ConstraintLayout loginConstraintLayout,
            View loginToolbarShadow, ProgressTextBinding progressLogin,
            AppBarLayout toolbarLayoutLogin, FixedToolbar toolbarLogin) {
        this.rootView = rootView;
        this.contentLogin = contentLogin;
        this.errorConexionLogin = errorConexionLogin;
        this.loginConstraintLayout = loginConstraintLayout;
        this.loginToolbarShadow = loginToolbarShadow;
        this.progressLogin = progressLogin;
        this.toolbarLayoutLogin = toolbarLayoutLogin;
        this.toolbarLogin = toolbarLogin;
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the returned root is detached and the
     * caller must attach it, for example by passing getRoot() to setContentView. Each typed cast
     * throws ClassCastException if the layout declares a different view class under that id.
     */
    public static LoginActivityBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.activity_login, null, false);
        // id always holds the id of the latest lookup, so when the chain falls through it names
        // the first view that was absent. For example, if content_login is found but
        // errorConexionLoginActivity is not, the exception names errorConexionLoginActivity.
        int id = ResourceIds.content_login;
        FragmentContainerView contentLogin = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (contentLogin != null) {
            id = ResourceIds.errorConexionLoginActivity;
            TextView errorConexionLogin = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
            if (errorConexionLogin != null) {
                id = ResourceIds.loginConstraintLayout;
                ConstraintLayout loginConstraintLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                if (loginConstraintLayout != null) {
                    id = ResourceIds.loginToolbarSombra;
                    View loginToolbarShadow = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                    if (loginToolbarShadow != null) {
                        id = ResourceIds.progress_login;
                        View progressLogin = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                        if (progressLogin != null) {
                            // The progress view is wrapped before the toolbar lookups run, so a
                            // failure inside bind surfaces before the later ids are checked.
                            ProgressTextBinding progressLoginBinding = ProgressTextBinding.bind(
                                    progressLogin);
                            id = ResourceIds.toolbar_layout_login;
                            AppBarLayout toolbarLayoutLogin = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                            if (toolbarLayoutLogin != null) {
                                id = ResourceIds.toolbar_login;
                                FixedToolbar toolbarLogin = (FixedToolbar) androidx.viewbinding.ViewBindings.findChildViewById(root, id);
                                if (toolbarLogin != null) {
                                    return new LoginActivityBinding((FrameLayout) root, contentLogin,
                                            errorConexionLogin, loginConstraintLayout,
                                            loginToolbarShadow, progressLoginBinding,
                                            toolbarLayoutLogin, toolbarLogin);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, so the message points at the
        // layout id rather than a bare integer.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
