/*
 * Subtracts two long counts with saturation. Operands equal to Long.MAX_VALUE or Long.MIN_VALUE
 * are handled as infinite values. A finite difference that fits is converted as nanoseconds, and
 * one that overflows is split into milliseconds plus a remainder, with the two parts then added.
 */
package app.duration

abstract class DurationMath : Comparable<Any> {

    companion object MathArithmetics {

    @JvmStatic
    fun subtractSaturated(l: Long, r: Long): Long {
        // (r - 1) or 1 equals Long.MAX_VALUE only for r = Long.MAX_VALUE (MAX - 1 with its low bit
        // set) and for r = Long.MIN_VALUE (the decrement wraps to MAX), so this branch catches
        // both extreme right operands; the same test is applied to l below.
        val rDiff = r.dec() or 1L
        if (rDiff == Long.MAX_VALUE) {
            if (l == r) return 0L
            return Duration.negate(if (r < 0) Duration.NEG_INFINITE else Duration.INFINITE)
        } else {
            val lDiff = l.dec() or 1L
            if (lDiff == Long.MAX_VALUE) {
                if (l < 0) return Duration.NEG_INFINITE
                return Duration.INFINITE
            } else {
                val u = DurationUnit.NANOSECONDS

                val diff = l - r
                // the plain difference overflowed
                if ((diff xor l) and (diff xor r).inv() < 0) {
                    val millis = DurationUnit.MILLISECONDS
                    if (u < millis) {
                        val x = DurationConversions.convert(1L, millis, u)
                        // Dividing both operands by the units per millisecond gives quotients and
                        // remainders whose separate differences fit in a long, even when l - r did
                        // not.
                        val lL = l / x
                        val rL = r / x
                        val lR = l % x
                        val rR = r % x
                        val diffL = lL - rL   // won't overflow
                        val diffR = lR - rR   // won't overflow
                        return Duration.plus(
                            DurationConversions.toDuration(diffL, millis),
                            DurationConversions.toDuration(diffR, u)
                        )
                    }
                    return Duration.negate(if (diff < 0) Duration.NEG_INFINITE else Duration.INFINITE)
                } else {
                    return DurationConversions.toDuration(diff, u)
                }
            }
        }
    }
    }
}
