/*
 * Binds the online security-questions screen. bind confirms that five children exist under a
 * NestedScrollView root and keeps the accept button, the inner layout and the question list. The
 * root is stored twice, as root for getRoot and as scrollView, and bind passes the same object for
 * both. A missing child stops the checks, and the id last assigned is named in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class OnlineSecurityQuestionsBinding implements ViewBinding {
    public final MaterialButton button;
    public final ConstraintLayout layout;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;

    /**
     * When called from bind, rootView and scrollView are the same object, so both fields then
     * refer to one view.
     */
    public OnlineSecurityQuestionsBinding(
            NestedScrollView rootView,
            MaterialButton button,
            ConstraintLayout layout,
            NestedScrollView scrollView,
            RecyclerView recyclerView) {
        this.root = rootView;
        this.button = button;
        this.layout = layout;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
    }

    public static OnlineSecurityQuestionsBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = ResourceIds.activacionOnlinePreguntasDeSeguridadBotonAceptar;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = ResourceIds.activacionOnlinePreguntasDeSeguridadImagen;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = ResourceIds.activacionOnlinePreguntasDeSeguridadLayout;
                    ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (layout != null) {
                        // The root is cast before the list and text checks, so a root that is not
                        // a NestedScrollView fails with ClassCastException whatever follows.
                        NestedScrollView scrollView = (NestedScrollView) rootView;
                        id = ResourceIds.activacionOnlinePreguntasDeSeguridadRecyclerViewPreguntas;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            id = ResourceIds.activacionOnlinePreguntasDeSeguridadTexto;
                            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView != null) {
                                // The image and text views are confirmed present but dropped;
                                // passing scrollView twice fills both root and scrollView.
                                return new OnlineSecurityQuestionsBinding(scrollView, button, layout, scrollView, recyclerView);
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    /**
     * Declared after bind but assigned in the constructor like the other final fields; getRoot
     * returns it.
     */
    public final NestedScrollView root;

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
