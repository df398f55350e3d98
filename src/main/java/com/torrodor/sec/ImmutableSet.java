/*
 * Hash-based immutable set whose construct method de-duplicates an array into an open-addressed
 * table, then picks an empty, singleton or regular set by the unique count. copyOf reuses an
 * existing non-sorted, non-partial instance and otherwise funnels through construct. equals uses
 * cached hash codes to reject regular sets quickly, and asList builds its list view once and
 * caches it.
 */
package com.torrodor.sec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
    public static final int NONE = 0;
    public transient ImmutableList cachedAsList;

    // Smallest power-of-two table size that keeps the load factor under 0.7.
    public static int chooseTableSize(int n) {
        int max = Math.max(n, 2);
        if (max < 751619276) {
            int tableSize = Integer.highestOneBit(max - 1) << 1;
            while (tableSize * 0.7d < max) {
                tableSize <<= 1;
            }
            return tableSize;
        }
        // Inputs past the first limit get the fixed size 1073741824 while still under it, and are
        // rejected beyond that.
        if (!(max < 1073741824)) {
            throw new IllegalArgumentException("collection too large");
        }
        return 1073741824;
    }

    /**
     * Removes duplicates from the first n elements in place and nulls the rest, so the array is
     * changed. Any null throws NPE naming its index.
     */
    public static ImmutableSet construct(Object[] elements, int n) {
        ImmutableSet result;
        if (n == 0) {
            return RegularImmutableSet.EMPTY;
        }
        if (n != 1) {
            int tableSize = chooseTableSize(n);
            Object[] table = new Object[tableSize];
            int mask = tableSize - 1;
            int uniqueCount = 0;
            int hashSum = 0;
            for (int index = 0; index < n; index++) {
                Object element = elements[index];
                if (element == null) {
                    throw new NullPointerException("at index " + index);
                }
                int hash = element.hashCode();
                int probe = Integer.rotateLeft(hash * 0xcc9e2d51, 15) * 0x1b873593;
                // Linear probing; duplicates are dropped and unique elements compacted to the front.
                while (true) {
                    int slot = probe & mask;
                    Object existing = table[slot];
                    if (existing == null) {
                        elements[uniqueCount] = element;
                        table[slot] = element;
                        // hashSum adds the raw hashCode of each kept element, not the mixed probe
                        // value, so the sum equals the usual Set hash code of the elements.
                        hashSum += hash;
                        uniqueCount++;
                        break;
                    }
                    if (existing.equals(element)) {
                        break;
                    }
                    probe++;
                }
            }
            // Clearing the tail leaves only the uniqueCount kept elements in the array.
            Arrays.fill(elements, uniqueCount, n, null);
            if (uniqueCount == 1) {
                Object element = elements[0];
                Objects.requireNonNull(element);
                return new SingletonImmutableSet(element);
            }
            // Heavy duplication rebuilds with a smaller table. For example, n=10 with 2 unique
            // elements uses 16 slots, but chooseTableSize(2) is 4, which is less than 8, so
            // construct runs again on the 2 kept elements.
            if (chooseTableSize(uniqueCount) < tableSize / 2) {
                return construct(elements, uniqueCount);
            }
            // The array is trimmed to an exact-size copy only when under three quarters of it is
            // used. In the [a,b,a] example, 2 is not below 1+0, so the 3-slot array is kept.
            if (uniqueCount < (elements.length >> 1) + (elements.length >> 2)) {
                elements = Arrays.copyOf(elements, uniqueCount);
            }
            result = new RegularImmutableSet(hashSum, mask, uniqueCount, elements, table);
        } else {
            Object element = elements[0];
            Objects.requireNonNull(element);
            result = new SingletonImmutableSet(element);
        }
        return result;
    }

    public static ImmutableSet copyOf(Collection collection) {
        // Sorted sets are always copied.
        if ((collection instanceof ImmutableSet) && !(collection instanceof SortedSet)) {
            ImmutableSet immutableSet = (ImmutableSet) collection;
            if (!immutableSet.isPartialView()) {
                return immutableSet;
            }
        }
        // toArray gives a fresh array, so the in-place changes made by construct never touch the
        // caller's collection.
        Object[] array = collection.toArray();
        return construct(array, array.length);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two hashed sets with different hash codes can't be equal.
        if ((obj instanceof ImmutableSet) && (this instanceof RegularImmutableSet) && (obj instanceof RegularImmutableSet) && hashCode() != obj.hashCode()) {
            return false;
        }
        // Otherwise equality holds when sizes match and this set contains every element of the
        // other set, so any Set implementation can compare equal.
        return obj instanceof Set && size() == ((Set) obj).size() && containsAll((Set) obj);
    }

    @Override
    public int hashCode() {
        // Computes the hash by copying into a HashSet on each call.
        return new java.util.HashSet(this).hashCode();
    }

    public ImmutableList createAsList() {
        Object[] elements = toArray(ImmutableCollection.EMPTY_ARRAY);
        return ImmutableList.asImmutableList(elements, elements.length);
    }

    @Override
    public ImmutableList asList() {
        ImmutableList cached = this.cachedAsList;
        if (cached != null) {
            return cached;
        }
        ImmutableList created = createAsList();
        this.cachedAsList = created;
        return created;
    }
}
