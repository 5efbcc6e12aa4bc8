/*
 * Works out how far and how fast a list scroll moves a target view, in one of two modes fixed at
 * construction. With a Snap, calculateDtToFit lines the view's start, center or end up with the
 * box. With no Snap, onTargetFound takes the distance from the scroll helper, and the speed and
 * timing overrides apply.
 */
package scroll

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import net.gardaro.samfpagomovil.comun.view.CustomSmoothScroller.Snap
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * A smooth scroller that either aligns the target view with a chosen snap position
 * or scrolls it to the distance computed by a scroll helper.
 */
class SnapSmoothScroller : ScrollerBase {

    /**
     * Each constructor sets exactly one of these two fields and nulls the other, so a null snap
     * always means helper mode.
     */
    private val snap: Snap?
    private val customScrollHelper: RecyclerScrollHelper?

    constructor(customScrollHelper: RecyclerScrollHelper, context: Context) : super(context) {
        this.snap = null
        this.customScrollHelper = customScrollHelper
    }

    constructor(context: Context, snap: Snap) : super(context) {
        this.snap = snap
        this.customScrollHelper = null
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return when (snap) {
            null -> 100.0f / displayMetrics.densityDpi
            else -> super.calculateSpeedPerPixel(displayMetrics)
        }
    }

    override fun calculateTimeForDeceleration(dx: Int): Int {
        return when (snap) {
            // In helper mode the deceleration time never exceeds 100.
            null -> Math.min(100, super.calculateTimeForDeceleration(dx))
            else -> super.calculateTimeForDeceleration(dx)
        }
    }

    override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
    ): Int {
        return when (snap) {
            Snap.TOP -> boxStart - viewStart
            // Box center minus view center, each found by integer halving; for a box 0..1000 and a
            // view 1200..1400 this gives 500 - 1300 = -800.
            Snap.CENTER -> (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
            // Reduces to boxEnd - viewEnd; with the same box and view, 1000 - 1400 = -400.
            Snap.BOTTOM -> boxEnd - boxStart + boxStart - (viewEnd - viewStart + viewStart)
            null -> super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
        }
    }

    override fun onTargetFound(targetView: View, action: Action) {
        when (snap) {
            null -> {
                val helper = customScrollHelper!!
                val dxy = helper.calculateDistance(helper.recyclerView.layoutManager, targetView)
                val dx = dxy[0]
                val dy = dxy[1]

                // turn the time needed to scroll the larger distance into a deceleration time
                val time = calculateTimeForDeceleration(max(abs(dx), abs(dy)))
                // For example, a capped time of 100 gives ceil(297.97) = 298; when the result is 0
                // or less, the action is left unchanged.
                val timeSeconds = ceil(time / 0.3356).toInt()
                if (timeSeconds > 0) {
                    action.dx = dx
                    action.dy = dy
                    action.duration = timeSeconds
                    action.interpolator = mMaterialInterpolator
                    action.changed = true
                }
            }
            else -> super.onTargetFound(targetView, action)
        }
    }
}
