package activation.ui

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

/**
 * Listener that makes the given [target] visible when the [Animation] starts and sets its
 * visibility from [visible] when the [Animation] ends.
 *
 * @param kind Kinds 0 to 2 treat the `target` as a [LinearLayout]; any other value uses it as
 *        a plain [View].
 * @param target The view to be animated.
 * @param visible If `true`, the `target` will be set to [View.VISIBLE] when the
 *        [Animation] ends, otherwise it will be set to [View.GONE].
 */
class VisibilityAnimationListener(
    val kind: Int,
    val target: View,
    val visible: Boolean
) : Animation.AnimationListener {

    /**
     * The target is shown as soon as the animation starts so it is seen while it runs. Kinds 0 to
     * 2 throw ClassCastException if target is not a LinearLayout.
     */
    override fun onAnimationStart(animation: Animation?) {
        when (kind) {
            0 -> (target as LinearLayout).visibility = View.VISIBLE
            1 -> (target as LinearLayout).visibility = View.VISIBLE
            2 -> (target as LinearLayout).visibility = View.VISIBLE
            else -> target.visibility = View.VISIBLE
        }
    }

    /**
     * GONE also frees the view's layout space, unlike INVISIBLE.
     */
    override fun onAnimationEnd(animation: Animation?) {
        when (kind) {
            0 -> (target as LinearLayout).visibility = if (visible) View.VISIBLE else View.GONE
            1 -> (target as LinearLayout).visibility = if (visible) View.VISIBLE else View.GONE
            2 -> (target as LinearLayout).visibility = if (visible) View.VISIBLE else View.GONE
            else -> target.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Repeats need no change.
     */
    override fun onAnimationRepeat(animation: Animation?) {}

}
