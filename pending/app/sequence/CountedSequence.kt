/*
 * Wraps a sequence with a non-negative count and folds repeated drop calls into one count on the
 * underlying sequence; ThemeResolver does the iterating.
 */
package app.sequence

import app.collections.ThemeResolver

internal class CountedSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DroppableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        val total = count + n
        // If count + n overflows Int (for example Int.MAX_VALUE + 1 turns negative), this instance
        // is wrapped with n instead of summing.
        return if (total < 0) {
            CountedSequence(this, n)
        } else {
            CountedSequence(sequence, total)
        }
    }

    override fun iterator(): Iterator<T> = ThemeResolver(this)
}
