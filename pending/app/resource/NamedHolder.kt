package app.resource

import A5.w_2
import g4.g_2

/**
 * Holds a name, a cache reference and a lock object.
 */
class NamedHolder<T>(val name: String, source: (Any?) -> T?, scope: w_2) {

    /**
     * Cached value, volatile so that a write is seen by every thread.
     */
    @Volatile
    var cache : g_2<T?>? = null
    /**
     * Private lock object separate from this instance, so outside code can never synchronize on
     * it.
     */
    private val lock = Any()
}
