/*
 * A one-shot layout listener. On its first layout change it detaches itself and checks whether
 * every text view in the list has the same text size as the first one. It then runs the callback
 * either immediately or after the target view's next layout.
 */
package app.dialog;

import app.dispatch2.SwitchAction;

import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;


public final class TextSizeLayoutListener implements View.OnLayoutChangeListener {
    public final List views;
    public final SwitchAction callback;
    public final View view;

    public TextSizeLayoutListener(String str, List list, SwitchAction switchAction, View view) {
        this.views = list;
        this.callback = switchAction;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Removed first, so this check runs only for the first layout change after registration.
        view.removeOnLayoutChangeListener(this);
        float textSize = ((TextView) this.views.get(0)).getTextSize();
        // Differing text sizes or an already laid out view trigger the callback right away
        if (!this.views.isEmpty()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                // Sizes are compared exactly, in pixels. For example, 14.0 against 14.0 passes,
                // while 14.0 against 13.5 fires the callback.
                if (((TextView) it.next()).getTextSize() != textSize) {
                    this.callback.invoke();
                    return;
                }
            }
        }
        View view2 = this.view;
        // isLaidOut with no pending layout means the view's size is settled, so there is nothing
        // to wait for.
        if (view2.isLaidOut() && !view2.isLayoutRequested()) {
            this.callback.invoke();
        } else {
            SwitchAction callback = this.callback;
            view2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // This listener also removes itself, so the callback runs only once, on that
                    // next layout.
                    v.removeOnLayoutChangeListener(this);
                    callback.invoke();
                }
            });
        }
    }
}
