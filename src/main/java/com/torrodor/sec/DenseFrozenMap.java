package com.torrodor.sec;

import java.util.Arrays;

/**
 * A FrozenMap over a flat array that holds count keys and values alternately; lookups scan the
 * keys in order.
 */
public final class DenseFrozenMap extends FrozenMap {
    public static final DenseFrozenMap EMPTY = new DenseFrozenMap(ImmutableCollection.EMPTY_ARRAY, 0);
    public final transient Object[] table;
    public final transient int count;

    public DenseFrozenMap(Object[] table, int count) {
        this.table = table;
        this.count = count;
    }

    /**
     * Builds a map from the first size pairs of elements. A repeated key keeps its position and
     * takes the later value; the conflict is stored in builder.failure, or thrown without a builder.
     */
    public static DenseFrozenMap create(int size, Object[] elements, FrozenMapBuilder builder) {
        if (size == 0) {
            return EMPTY;
        }
        int unique = 0;
        for (int i = 0; i < size; i++) {
            Object key = elements[i * 2];
            Object value = elements[i * 2 + 1];
            int existing = indexOfKey(elements, unique, key);
            if (existing < 0) {
                elements[unique * 2] = key;
                elements[unique * 2 + 1] = value;
                unique++;
                continue;
            }
            KeyConflict conflict = new KeyConflict(key, elements[existing * 2 + 1], value);
            if (builder == null) {
                throw conflict.newDuplicateKeyException();
            }
            builder.failure = conflict;
            elements[existing * 2 + 1] = value;
        }
        return new DenseFrozenMap(unique == size ? elements : Arrays.copyOf(elements, unique * 2), unique);
    }

    /**
     * The index of the pair holding key among the first count pairs of table, or -1.
     */
    public static int indexOfKey(Object[] table, int count, Object key) {
        for (int i = 0; key != null && i < count; i++) {
            if (key.equals(table[i * 2])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object get(Object key) {
        int index = indexOfKey(this.table, this.count, key);
        return index < 0 ? null : this.table[index * 2 + 1];
    }

    @Override
    public int size() {
        return this.count;
    }
}
