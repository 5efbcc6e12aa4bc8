/*
 * Answers every random call by fetching the calling thread's ThreadLocalRandom, so no generator
 * object is stored or shared across threads.
 */
package random

import app.random.SeededRandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : SeededRandomBase() {
    override fun nextIntRange(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLongBelow(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(bound)

    /**
     * Gives the same 0-to-bound range as nextLongBelow, and the bound must be positive.
     */
    override fun nextLongBounded(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(0L, bound)

    override val random: Random
        get() = ThreadLocalRandom.current()
}
