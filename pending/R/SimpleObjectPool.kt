package R

import items.PoolItem

open class SimpleObjectPool : ObjectPool {

    @JvmField
    var count = 0
    @JvmField
    val pool: Array<Any?>

    // Adds the item without checking whether it is already in the pool
    open fun push(item: PoolItem) {
        // When the pool is full the item is dropped silently, and the caller gets no signal.
        if (count < pool.size) {
            pool[count] = item
            count++
        }
    }

    /**
     * The max pool size
     *
     * @param maxPoolSize The max pool size.  Must be > 0
     */
    constructor(maxPoolSize: Int) {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        this.pool = arrayOfNulls(maxPoolSize)
    }

    /**
     * Creates this pool using the DEFAULT_POOL_SIZE
     */
    constructor() {
        this.pool = arrayOfNulls(DEFAULT_POOL_SIZE)
    }

    override fun release(instance: Any): Boolean {
        // An identity scan over the filled slots, so releasing an instance twice throws instead of
        // letting two acquirers share it.
        for (i in 0 until count) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (count < pool.size) {
            pool[count] = instance
            count++
            return true
        }

        return false
    }

    override fun acquire(): Any? {
        if (count > 0) {
            val instance = pool[--count] as Any
            // Acquisition is LIFO. The emptied slot is cleared so the pool keeps no reference to
            // handed-out objects.
            pool[count] = null
            return instance
        }

        return null
    }

    companion object {

        private const val DEFAULT_POOL_SIZE = 256
    }
}
