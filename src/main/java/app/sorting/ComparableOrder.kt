/*
 * Orders Comparable values ascending when order is 0 and descending for any other value; reversed
 * swaps between the two shared instances.
 */
package app.sorting

/**
 * A comparator that compares [Comparable] objects.
 */
public class ComparableOrder(private val order: Int) : Comparator<Comparable<Any?>> {

    public override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = when (order) {
        0 -> a.compareTo(b)
        else -> b.compareTo(a)
    }

    /**
     * Returns a shared instance rather than building a new comparator.
     */
    public override fun reversed(): Comparator<Comparable<Any?>> = when (order) {
        0 -> REVERSE_ORDER
        else -> NATURAL_ORDER
    }

    internal companion object {
        val NATURAL_ORDER: ComparableOrder = ComparableOrder(0)
        val REVERSE_ORDER: ComparableOrder = ComparableOrder(1)
    }
}
