/*
 * Base for coroutine dispatchers that sit in a context under the ContinuationInterceptor key, and
 * subclasses supply dispatch. get and minusKey answer both the plain interceptor key and
 * ElementKey subkeys. An ElementKey matches when it, or its top key, equals this element's key and
 * its safeCast accepts this instance. limitedParallelism checks the value and then wraps this
 * dispatcher in a LimitedDispatcher.
 */
package app.coroutines

import app.coroutines.internal.LimitedDispatcher
import app.coroutines.internal.checkParallelism
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Key as CoroutineContextKey
import kotlin.coroutines.CoroutineContext.Element as CoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

abstract class Dispatcher :
    ContinuationInterceptor,
    AbstractCoroutineContextElement(ContinuationInterceptor) {

    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Every dispatcher except Unconfined asks to be dispatched.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean =
        this !is Unconfined

    open fun limitedParallelism(parallelism: Int): Dispatcher {
        checkParallelism(parallelism)
        return LimitedDispatcher(this@Dispatcher, parallelism)
    }

    override fun toString(): String = "${javaClass.simpleName}@${hexAddress()}"
    final override fun <E : CoroutineContextElement> get(key: CoroutineContextKey<E>): E? {
        if (key is ElementKey) {
            // For example, Dispatcher.Key's top key is ContinuationInterceptor, so
            // get(Dispatcher.Key) passes this check and safeCast returns this instance.
            if (this.key != key && key.topKey != this.key) return null
            @Suppress("UNCHECKED_CAST")
            val element = key.safeCast.invoke(this) as E?
            if (element != null) return element
        } else if (ContinuationInterceptor == key) {
            @Suppress("UNCHECKED_CAST")
            return this as E
        }
        return null
    }

    /**
     * Removing a matching key leaves an empty context. Any other key leaves this element in place.
     */
    final override fun minusKey(key: CoroutineContextKey<*>): CoroutineContext = if (key is ElementKey) {
        if (this.key != key && key.topKey != this.key) this
        else if (key.safeCast(this) as CoroutineContextElement? == null) this
        else EmptyCoroutineContext
    } else if (ContinuationInterceptor == key) EmptyCoroutineContext else this

    companion object {
        /**
         * Its safeCast returns null for interceptors that are not Dispatchers, so a lookup by Key
         * finds only Dispatchers.
         */
        @JvmField
        val Key = ElementKey(
            ContinuationInterceptor,
            { it.run { this as? Dispatcher } },
        )
    }
}
