/*
 * Switches a BottomNavigationView between visible (0) and gone (8) around an animation, using two
 * flags that are fixed at construction.
 */
package net.gardaro.samfpagomovil.main;

import android.view.animation.Animation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavVisibilityAnimationListener implements Animation.AnimationListener {
    public final BottomNavigationView navigationView;
    public final boolean showOnEnd;
    public final boolean hasTransition;

    /**
     * The arguments come as view, hasTransition, showOnEnd, which is not the order of the fields.
     */
    public BottomNavVisibilityAnimationListener(final BottomNavigationView navigationView,
                                         final boolean hasTransition,
                                         final boolean showOnEnd) {
        this.navigationView = navigationView;
        this.hasTransition = hasTransition;
        this.showOnEnd = showOnEnd;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // The view is visible during the animation only when both flags are true. With
        // hasTransition false, it stays gone until the animation ends, even when showOnEnd is
        // true.
        final boolean mostrar = this.hasTransition ? this.showOnEnd : false;
        final int visibility = mostrar ? 0 : 8;
        this.navigationView.setVisibility(visibility);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        final int visibility = this.showOnEnd ? 0 : 8;
        this.navigationView.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
