package activation.ui

import android.view.View
import android.view.animation.Animation

/** Shows [view] when a fade-in starts and hides it when a fade-out ends. */
class VisibilityAnimationListener(val view: View, val visible: Boolean) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        if (visible) view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (!visible) view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
