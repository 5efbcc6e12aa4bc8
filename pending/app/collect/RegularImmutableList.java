/*
 * Stores an immutable sequence in an elements array, with an open-addressing hash table used only
 * for membership tests. hashCode returns the precomputed hash as is. Iteration and listIterator2
 * go through asListView, while asList builds an ImmutableAsList from the same size and elements.
 * EMPTY uses one zero-length array as both elements and table, so contains on it returns false
 * without hashing.
 */
package app.collect;

import java.util.Iterator;

public final class RegularImmutableList extends ImmutableList {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    public final transient Object[] elements;
    /**
     * hashCode returns this value unchanged, so it must match the hash of the elements; the
     * constructor does not check it.
     */
    public final transient int hash;
    public final transient Object[] table;
    /**
     * Probes wrap with index & mask, so the table length must be a power of two and mask must
     * equal length minus one, for example length 8 with mask 7.
     */
    public final transient int mask;
    public final transient int size;

    public RegularImmutableList(int hash, int mask, int size, Object[] array, Object[] table) {
        this.elements = array;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final int copyIntoArray(final Object[] destination) {
        final Object[] elements = this.elements;
        final int size = this.size;
        // Only the first size slots are copied, so elements may be longer than size; destination
        // needs room for at least size entries or arraycopy throws.
        System.arraycopy(elements, 0, destination, 0, size);
        return size;
    }

    @Override
    public final int getLength() {
        return this.size;
    }

    @Override
    public final boolean contains(final Object o) {
        // A null argument returns false without probing.
        if (o != null) {
            final Object[] table = this.table;
            if (table.length != 0) {
                // Smeared hash, then linear probing through the open-addressing table
                final int smearedHash = (int) (Integer.rotateLeft((int) (o.hashCode() * -862048943L), 15) * 461845907L);
                while (true) {
                    Object candidate;
                    // Probing stops at the first null slot, so the table needs at least one empty
                    // slot for a miss to end. The mask wraps the index, for example with mask 7 an
                    // index of 8 becomes 0.
                    for (int index = smearedHash; (candidate = table[index &= this.mask]) != null; ++index) {
                        if (candidate.equals(o)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final QrScanDirections listIterator2() {
        return this.asListView().listIterator(0);
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final Iterator iterator() {
        return this.asListView().listIterator(0);
    }

    @Override
    public final ImmutableAsList asList() {
        return ImmutableAsList.create(this.size, this.elements);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
