/*
 * Supplies the raw random primitives by reading from the java.util.Random returned by getRandom on
 * each call; the inherited range methods of RandomSource build on them.
 */
package app.random;

import java.util.Random;

/**
 * Random source that delegates to a {@link Random} instance.
 */
public abstract class SeededRandomBase extends RandomSource
{
    @Override
    public final int nextBits(int bits) {
        // Keeps the top bits of one int; bits 4 gives 0 to 15. The mask -bits>>31 is all ones for
        // bits 1 to 32 and zero for bits 0, so a request for zero bits yields 0, not the unshifted
        // int.
        return getRandom().nextInt() >>> (32 - bits) & -bits>>31;
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public final long nextLong() {
        return getRandom().nextLong();
    }

    public final int nextBounded(int bound) {
        return getRandom().nextInt(bound);
    }

    public abstract Random getRandom();

    public SeededRandomBase() {
        super(0);
    }
}
