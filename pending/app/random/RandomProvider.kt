/*
 * Gives each thread its own java.util.Random through a ThreadLocal.
 */
package app.random

import java.util.Random

class RandomProvider : SeededRandomBase() {
    // One Random instance per thread.
    @JvmField
    val threadLocal = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    /**
     * Each read returns the calling thread's instance, which is created on that thread's first
     * access.
     */
    override val random: Random
        get() = threadLocal.get()
}
