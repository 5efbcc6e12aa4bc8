package app.ui2

import android.view.View
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * Runs [action] only when more than the minimum interval has passed since the previous
 * click on any listener of this type.
 */
class DebouncedClickListener(
    private val action: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = clock.markNow()
        // Reading and updating lastClickTime under one lock keeps two concurrent clicks from both
        // seeing a long gap.
        synchronized(lock) {
            val elapsed = now - lastClickTime
            // Ignored clicks also reset the mark, so steady rapid tapping keeps being suppressed.
            lastClickTime = now
            elapsed
        }.takeIf { it > minClickInterval }?.run {
            action(v)
        }
    }

    /**
     * State lives in the companion, so a click on one view blocks clicks on every other view for
     * 500 ms.
     */
    private companion object {

        val minClickInterval = 500.toDuration(DurationUnit.MILLISECONDS)
        val clock = TimeSource.Monotonic
        var lastClickTime = clock.markNow()
        val lock = Any()
    }
}
