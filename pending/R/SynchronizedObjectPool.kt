package R

import items.PoolItem

class SynchronizedObjectPool(maxPoolSize: Int) : SimpleObjectPool(maxPoolSize) {

    @JvmField
    val lock = Any()

    /**
     * All three methods share one lock, so the duplicate check and the insert in release happen
     * atomically.
     */
    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun push(item: PoolItem) {
        synchronized(lock) {
            super.push(item)
        }
    }
}
