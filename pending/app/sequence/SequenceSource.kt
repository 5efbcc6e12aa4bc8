/*
 * Holds a seed and a next function and chooses the iterator by kind: 0 gives FlatteningIterator, 1
 * gives GeneratorIterator, and any other kind gives MatchRangeIterator.
 */
package app.sequence

import app.text.MatchRangeIterator

internal class SequenceSource<T : Any>(
    val seed: Any,
    val nextFunction: Function<*>,
    private val kind: Int
) : Sequence<T> {

    // Kind 2: iterates over ranges found in the given input
    constructor(input: CharSequence, getNextMatch: Function2<*, *, *>) : this(input, getNextMatch, 2)

    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<T> {
        return when (kind) {
            0 -> FlatteningIterator(this) as Iterator<T>
            1 -> GeneratorIterator(this) as Iterator<T>
            else -> MatchRangeIterator(this) as Iterator<T>
        }
    }
}
