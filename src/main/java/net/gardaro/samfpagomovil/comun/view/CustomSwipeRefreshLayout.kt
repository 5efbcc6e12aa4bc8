/*
 * Lets a swipe-to-refresh container give up a gesture once the finger has moved sideways farther
 * than the system touch slop, so horizontally scrolling children keep receiving it. touchStartX
 * and isDragging are per-gesture state that every ACTION_DOWN resets.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class CustomSwipeRefreshLayout (
    context: Context,
    attrs: AttributeSet?
) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchStartX = 0f
    private var isDragging = false

    // Deja de interceptar cuando el gesto se desplaza en horizontal más allá del touch slop
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                isDragging = false
                super.onInterceptTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Only horizontal travel is checked. Example: slop 8 px, down at x 100, move to x
                // 110 gives 10 > 8, and from then on the layout returns false until the next
                // ACTION_DOWN.
                val deltaX = abs(event.x - touchStartX)
                if (!isDragging && deltaX > touchSlop) {
                    isDragging = true
                    false
                } else if (isDragging) {
                    false
                } else {
                    super.onInterceptTouchEvent(event)
                }
            }
            else -> super.onInterceptTouchEvent(event)
        }
    }
}
