package R

class SynchronizedObjectPool(maxPoolSize: Int) : SimpleObjectPool(maxPoolSize) {

    @JvmField
    val lock = Any()

    /**
     * Both methods share one lock, so the duplicate check and the insert in release happen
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
}
