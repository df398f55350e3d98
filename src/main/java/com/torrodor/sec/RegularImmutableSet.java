/*
 * Membership is answered by probing table, while iteration, the list view and backing-array access
 * go through elements, so both arrays must hold the same size elements. hashCode is supplied
 * precomputed and returned as is.
 */
package com.torrodor.sec;

/**
 * A hashed ImmutableSet: elements holds the size elements in order, and table is an open-addressed
 * hash table of them whose length is mask + 1.
 */
public final class RegularImmutableSet extends ImmutableSet {
    public static final RegularImmutableSet EMPTY = new RegularImmutableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    public final transient int hashCode;
    public final transient int mask;
    public final transient int size;
    public final transient Object[] elements;
    public final transient Object[] table;

    public RegularImmutableSet(int hashCode, int mask, int size, Object[] elements, Object[] table) {
        this.hashCode = hashCode;
        this.mask = mask;
        this.size = size;
        this.elements = elements;
        this.table = table;
    }

    @Override
    public boolean contains(Object target) {
        // Null is never a member, and EMPTY, with its zero-length table, answers false without
        // hashing.
        if (target == null || this.table.length == 0) {
            return false;
        }
        // Probes from the same spread hash as ImmutableSet.construct until an empty slot.
        for (int i = Integer.rotateLeft(target.hashCode() * 0xcc9e2d51, 15) * 0x1b873593; ; i++) {
            Object candidate = this.table[i & this.mask];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    public java.util.Iterator iterator() {
        return asList().iterator();
    }

    @Override
    public ImmutableList createAsList() {
        // The list view covers the first size entries of elements, which fixes the iteration
        // order.
        return ImmutableList.asImmutableList(this.elements, this.size);
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int hashCode() {
        return this.hashCode;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    public Object[] backingArray() {
        return this.elements;
    }

    @Override
    public int backingStart() {
        return 0;
    }

    @Override
    public int backingEnd() {
        return this.size;
    }
}
