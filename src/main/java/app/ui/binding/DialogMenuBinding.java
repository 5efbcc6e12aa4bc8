/*
 * Builds typed references for the menu grid dialog. inflate creates the layout against the given
 * parent and adds it to that parent only when asked. It then looks up the toolbar and then the
 * list below the root. The binding is built only when both are found; otherwise a
 * NullPointerException names the first id that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/** Typed view references for the menu grid dialog (dialog_menu). */
public final class DialogMenuBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Toolbar dialogMenuBribeRaToolbar;
    public final RecyclerView recyclerViewElementosMenu;

    private DialogMenuBinding(LinearLayout rootView, Toolbar dialogMenuBribeRaToolbar, RecyclerView recyclerViewElementosMenu) {
        this.rootView = rootView;
        this.dialogMenuBribeRaToolbar = dialogMenuBribeRaToolbar;
        this.recyclerViewElementosMenu = recyclerViewElementosMenu;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from parent without adding the root. The adding is done by hand next, so attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(LayoutIds.dialog_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id holds the lookup in progress, so the exception reports the first missing view. For
        // example, with the toolbar found and the list absent, the message names
        // recyclerViewElementosMenu.
        int id = ResourceIds.dialogMenuBribeRaToolbar;
        // ViewBindings.findChildViewById searches the root's descendants, not the root itself.
        Toolbar toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar != null) {
            id = ResourceIds.recyclerViewElementosMenu;
            RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
            if (recyclerView != null) {
                // The root is cast to LinearLayout only after both views are found, so a missing
                // view is reported before a wrong root type.
                return new DialogMenuBinding((LinearLayout) root, toolbar, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
