/*
 * A coroutine that, when run as a scheduled Runnable, cancels itself with a
 * TimeoutCancellationException that names its time limit. nameString adds timeMillis to its debug
 * name.
 */
package app.coroutines

import app.coroutines.internal.AbstractCoroutine

class TimeoutCoroutine(
    @JvmField
    val timeMillis: Long,
    uCont: WithTimeoutContinuation,
) : AbstractCoroutine<Unit>(uCont, uCont.context), Runnable {
    override fun nameString(): String =
        super.nameString() + "(timeMillis=$timeMillis)"

    override fun run() {
        cancelFutureOnCancel(continuation)
        cancelCoroutine(TimeoutCancellationException("Timed out waiting for $timeMillis ms", this))
    }
}
