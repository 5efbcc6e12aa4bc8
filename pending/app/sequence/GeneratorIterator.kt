/*
 * Lazily yields values by calling the source's seed function once, then its next function on each
 * previous value, ending at the first null.
 */
package app.sequence

internal class GeneratorIterator<T : Any>(
    private val source: SequenceSource<T>
) : Iterator<T> {

    private var value: Any? = null
    /**
     * -2 means the seed is not yet called, -1 means the next value must be computed, 0 means
     * exhausted and 1 means a value is waiting.
     */
    private var state: Int = -2

    private fun computeNext() {
        val next = if (state == -2) {
            (source.seed as () -> T?)()
        } else {
            @Suppress("UNCHECKED_CAST")
            (source.nextFunction as (Any) -> T?)(value!!)
        }
        value = next
        state = if (next == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        @Suppress("UNCHECKED_CAST")
        val result = value as T
        // Resetting to -1 makes the following hasNext or next compute from the value just
        // returned.
        state = -1
        return result
    }
}
