package app.coroutines

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingCoroutine<T>(
    parentContext: CoroutineContext, 
    @JvmField val thread: Thread, 
    @JvmField val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true) {
    
    // Wakes the waiting thread when completion happens on another thread
    override fun afterCompletion(state: Any?) {
        // Completion on the waiting thread itself skips the unpark, because that thread is not
        // parked.
        if (Thread.currentThread() != thread) {
            LockSupport.unpark(thread)
        }
    }
}
