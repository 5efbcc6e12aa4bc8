/*
 * Holds the state for a suspended awaitResult call. On resume, invokeSuspend stores the result,
 * sets the top bit of label while keeping the lower bits, and calls awaitResult again with this
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class WithTimeoutContinuation(completion: Continuation<Any?>) :
    ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var tempRef: Ref.ObjectRef<Any?>? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return awaitResult(0, null, this)
    }
}
