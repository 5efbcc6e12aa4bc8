package app.coroutines

import kotlin.coroutines.CoroutineContext.Element as CoroutineContextElement
import kotlin.coroutines.CoroutineContext.Key as CoroutineContextKey

/**
 * safeCast returns the element as the key's type, or null when it does not match.
 */
class ElementKey(baseKey: CoroutineContextKey<*>, val safeCast: (Any?) -> Any?) : CoroutineContextKey<CoroutineContextElement> {

    // A key built on another ElementKey shares that key's top-level key
    val topKey: CoroutineContextKey<*> = (baseKey as? ElementKey)?.topKey ?: baseKey
}
