/*
 * Forwards the bit, int, long and bounded-long draws to RandomSource.shared. That source is chosen
 * once when RandomSource initializes: a RandomProvider below platform level 34, and a
 * ThreadLocalRandomSource otherwise, including when the level is unknown. With no fields of its
 * own, serializing an instance records no random state.
 */
package app.random;

import java.io.Serializable;

/**
 * Delegates to the shared {@link RandomSource} instance.
 */
public final class SharedRandom extends RandomSource implements Serializable {
    @Override
    public final int nextBits(int bits) {
        return RandomSource.shared.nextBits(bits);
    }
    @Override
    public final int nextInt() {
        return RandomSource.shared.nextInt();
    }
    @Override
    public final long nextLong() {
        return RandomSource.shared.nextLong();
    }

    @Override
    public final int nextIntRange(int origin, int bound) {
        throw null;
    }

    @Override
    public final long nextLongBounded(long bound) {
        return RandomSource.shared.nextLongBounded(bound);
    }

    @Override
    public final long nextLongBelow(long bound) {
        throw null;
    }
}
