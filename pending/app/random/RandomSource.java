package app.random;

import checks.RangeErrors;
import platform.AndroidVersion;
import random.ThreadLocalRandomSource;

/**
 * Base class of objects used as carrier of randomness.
 */
public abstract class RandomSource {
    public RandomSource() {}

    /**
     * Generates the given number of random bits.
     */
    public abstract int nextBits(int bitCount);

    /**
     * Generates a uniformly distributed random int number.
     */
    public abstract int nextInt();

    /**
     * Generates a uniformly distributed random long number.
     */
    public abstract long nextLong();

    public int nextIntRange(final int origin, final int bound) {
        // Empty and reversed ranges are rejected, so n below is never 0.
        if (bound <= origin) throw new IllegalArgumentException(RangeErrors.rangeMessage(origin, bound).toString());

        // This can overflow. With origin -2^31 and bound 2^30, the width is 3·2^30, which wraps
        // negative.
        final int n = bound - origin;
        // n == Integer.MIN_VALUE means the width is exactly 2^31, a power of two taken with 31
        // bits.
        if (n > 0 || n == Integer.MIN_VALUE) {
            if (((-n & n) == n)) {
                // For n = 8, numberOfLeadingZeros is 28, so 3 bits give 0..7 with no retries.
                return origin + nextBits(Integer.SIZE - 1 - Integer.numberOfLeadingZeros(n));
            } else {
                for (;;) {
                    // Shifting right by one keeps 31 bits, so bits and the remainder are never
                    // negative.
                    final int bits = nextInt() >>> 1;
                    final int value = bits % n;
                    // ensure the generated number in [0, bound).
                    // if >= bound try again to avoid bias
                    //
                    // bits - value = index of first value
                    // bits - value + (n - 1) = index of last value
                    if (bits - value + (n - 1) >= 0) {
                        return origin + value;
                    }
                }
            }
        } else {
            // The range covers more than half of all ints, so each raw draw lands inside it more
            // than half the time.
            for (;;) {
                int value = nextInt();
                if (origin <= value && value < bound) return value;
            }
        }
    }

    public long nextLongBounded(final long bound) {
        if (bound <= 0) throw new IllegalArgumentException(RangeErrors.rangeMessage(0L, bound).toString());

        if (bound > 0) {
            // Fast path for a power of 2
            if ((-bound & bound) == bound) {
                // bound is a single power of two, so exactly one of its halves is nonzero.
                int boundInt = (int) bound;
                int hi = (int) (bound >>> 32);

                // Example: bound 2^40 gives boundInt 0 and hi 256. Eight random high bits are
                // placed above 32 unsigned low bits.
                return boundInt != 0 ? (nextBits(Integer.SIZE - 1 - Integer.numberOfLeadingZeros(boundInt)) & 0xFFFF_FFFFL) :
                        hi == 1 ? (nextInt() & 0xFFFF_FFFFL) :
                                (((long) nextBits(Integer.SIZE - 1 - Integer.numberOfLeadingZeros(hi)) << 32) + (nextInt() & 0xFFFF_FFFFL));
            } else {
                for (;;) {
                    long bits = nextLong() >>> 1;
                    long value = bits % bound;
                    // ensure the generated number in [0, bound).
                    // if >= bound try again to avoid bias
                    //
                    // bits - value = index of first value
                    // bits - value + (n - 1) = index of last value
                    if (bits - value + (bound - 1) >= 0L) return value;
                }
            }
        }

        for (;;) {
            long value = nextLong();
            if (0 <= value && value < bound) return value;
        }
    }

    public long nextLongBelow(final long bound) {
        return nextLongBounded(bound);
    }

    public static final SeededRandomBase shared;

    static {
        // A null sdkInt selects ThreadLocalRandomSource, the same as level 34 and above.
        Integer sdkInt = AndroidVersion.sdkInt;
        // Platform levels below 34 use the fallback source
        shared = sdkInt != null && sdkInt.intValue() < 34 ? new RandomProvider() : new ThreadLocalRandomSource();
    }

    public RandomSource(int unused) {}
}
