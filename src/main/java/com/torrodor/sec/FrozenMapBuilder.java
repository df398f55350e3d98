/*
 * Lets key-value pairs be appended one at a time and turns them into a DenseFrozenMap. Pairs are
 * kept flat in one array: the key of entry i at index 2i and its value at 2i+1. Null keys and
 * values are rejected as they arrive. A conflict recorded in failure is turned into the exception
 * thrown by build.
 */
package com.torrodor.sec;

import java.util.Arrays;

/**
 * Collects key-value pairs into a flat array for a DenseFrozenMap. A conflict recorded in failure
 * makes build throw.
 */
public final class FrozenMapBuilder {
    /**
     * Its length is always even and at least 2·size; slots past 2·size are unused.
     */
    public Object[] elements;
    public KeyConflict failure;
    public int size;

    public FrozenMapBuilder(int expectedSize) {
        // Two slots per expected entry, so 3 expected entries give 6 slots.
        this.elements = new Object[(expectedSize * 2)];
        this.size = 0;
    }

    /**
     * failure is checked before and again after create, which is handed this builder. A conflict
     * present either time is thrown instead of returning the map.
     */
    public final DenseFrozenMap build() {
        KeyConflict keyConflict = this.failure;
        if (keyConflict != null) {
            throw keyConflict.newDuplicateKeyException();
        }
        DenseFrozenMap map = DenseFrozenMap.create(this.size, this.elements, this);
        KeyConflict laterConflict = this.failure;
        if (laterConflict == null) {
            return map;
        }
        throw laterConflict.newDuplicateKeyException();
    }

    public final void append(Object key, Object value) {
        // Slots needed once one more entry is added: with size 3, 8 slots. The array grows before
        // the null check, so a rejected entry may still enlarge it.
        int required = (this.size + 1) * 2;
        Object[] current = this.elements;
        if (required > current.length) {
            this.elements = Arrays.copyOf(current, ArrayCapacity.expand(current.length, required));
        }
        if (key == null || value == null) {
            // The message names whichever side is null, for example "null value in entry: k=null".
            throw new NullPointerException(key == null ? "null key in entry: null=" + value : "null value in entry: " + key + "=null");
        }
        Object[] target = this.elements;
        int count = this.size;
        int index = count * 2;
        // Keys and values are stored alternately
        target[index] = key;
        target[index + 1] = value;
        this.size = count + 1;
    }
}
