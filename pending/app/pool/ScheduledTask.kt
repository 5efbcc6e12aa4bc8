package app.pool

/**
 * A named task. [runAndGetDelay] returns the delay in nanoseconds before it should run again,
 * or -1 if it should not run again.
 */
abstract class ScheduledTask(val name: String, val daemon: Boolean) {
    var listener : CleanupListener? = null
    var nextExecuteNanos =-1L
    abstract fun runAndGetDelay(): Long
    /**
     * toString is final, so every task always prints as its name.
     */
    final override fun toString() = name
}
