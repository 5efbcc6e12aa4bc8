/*
 * Cancellation exception that carries the job and compares instances by message, job and cause. A
 * null job is replaced by FallbackJob in equals, hashCode and toString, which keeps the three
 * consistent.
 */
package app.coroutines

import java.util.concurrent.CancellationException

internal class JobCancellationException(
    message: String?, 
    cause: Throwable?,
    @JvmField @Transient val job: Job?
) : CancellationException(message) {
    
    init {
        if (cause != null) {
            initCause(cause)
        }
    }
    
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Because of that substitution, an exception with a null job equals one whose job is
        // FallbackJob when message and cause also match.
        return other is JobCancellationException &&
            other.message == message &&
            (other.job ?: FallbackJob) == (job ?: FallbackJob) &&
            other.cause == cause
    }
    
    override fun fillInStackTrace(): Throwable {
        // No stack trace is recorded for this exception
        stackTrace = emptyArray()
        return this
    }
    
    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + (job ?: FallbackJob).hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return super.toString() + "; job=${job ?: FallbackJob}"
    }
}
