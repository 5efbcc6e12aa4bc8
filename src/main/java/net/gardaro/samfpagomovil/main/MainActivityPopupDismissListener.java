/*
 * Each time a PopupWindow is dismissed, calls the activity's animateContentFade with false, with
 * the same effect on every dismissal.
 */
package net.gardaro.samfpagomovil.main;

import android.widget.PopupWindow;

public final class MainActivityPopupDismissListener implements PopupWindow.OnDismissListener {
    public final MainActivity activity;

    public MainActivityPopupDismissListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        this.activity.animateContentFade(false);
    }
}
