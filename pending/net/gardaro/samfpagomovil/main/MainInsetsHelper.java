/*
 * Decides whether the navigation inset of MainActivity's root layout counts as visible, and
 * returns false when the layout has no insets object.
 */
package net.gardaro.samfpagomovil.main;

import S.x0_2;

import android.os.Build;
import android.widget.FrameLayout;

import timeout.BaseFragmentInteractionListener;

public interface MainInsetsHelper extends BaseFragmentInteractionListener {
    static boolean isNavigationVisible(final MainInsetsHelper instance, final int invert) {
        // i is 1 unless bit 2 of invert is set. For example, invert 0 on API 29 with the inset
        // shown returns false, while invert 2 returns true.
        int i = (invert & 2) != 0 ? 0 : 1;
        // The cast requires instance to be a MainActivity.
        FrameLayout layout = ((MainActivity) instance).getBinding().rootLayout;
        x0_2 insets = S.L_2.a(layout);
        if (insets == null) {
            return false;
        }
        // Visibility of inset type 8, inverted below API 30 unless the flag bit 2 is set
        boolean visible = insets.a.o(8);
        return i != 0 && Build.VERSION.SDK_INT < 30 ? !visible : visible;
    }
}
