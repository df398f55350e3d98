/*
 * Maps long keys to objects using two parallel arrays kept sorted by key, so lookups and inserts
 * binary-search the first size entries. A removed entry is marked with the DELETED sentinel
 * instead of being shifted out. The garbage flag tells size, valueAt, toString and a put into a
 * full array to compact first with gc. Capacity starts at 14 and grows by copying into larger
 * arrays.
 */
package com.torrodor.sec;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {
    public static final Object DELETED = new Object();
    /**
     * When true, some slots below size may hold DELETED, and indexes may not match live entries
     * until gc runs.
     */
    public boolean garbage = false;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongSparseArray() {
        // The loop finds the smallest (1 << shift) - 12 that is at least 80. Shifts 4 to 6 give 4,
        // 20 and 52, which are too small; shift 7 gives 116, so capacity is 116 / 8 = 14.
        int shift = 4;

        // Initial capacity from the ideal allocation size for 80 bytes
        int byteSize;
        while (true) {
            if (shift >= 32) {
                byteSize = 80;
                break;
            }

            int idealSize = (1 << shift) - 12;
            byteSize = 80;
            if (80 <= idealSize) {
                byteSize = idealSize;
                break;
            }

            ++shift;
        }

        int capacity = byteSize / 8;
        this.keys = new long[capacity];
        this.values = new Object[capacity];
    }

    /**
     * Values are nulled so they can be collected. Keys are left in place, since only the first
     * size keys are ever searched.
     */
    public final void clear() {
        int size = this.size;
        Object[] values = this.values;

        for(int i = 0; i < size; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.garbage = false;
    }

    public final void gc() {
        int size = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int newSize = 0;

        // Live entries slide down over DELETED ones in order, so the keys stay sorted, and each
        // vacated value slot is nulled.
        for(int i = 0; i < size; ++i) {
            Object value = values[i];
            if (value != DELETED) {
                if (i != newSize) {
                    keys[newSize] = keys[i];
                    values[newSize] = value;
                    values[i] = null;
                }

                ++newSize;
            }
        }

        this.garbage = false;
        this.size = newSize;
    }

    public final Object get(long key, Long defaultValue) {
        int index = Arrays.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            Object value = this.values[index];
            if (value != DELETED) {
                return value;
            }
        }

        return defaultValue;
    }

    public final Object clone() {
        try {
            // The two arrays are cloned so the copy can change independently, but the stored value
            // objects are shared.
            LongSparseArray copy = (LongSparseArray) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public final void put(long key, Object value) {
        int index = Arrays.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
        } else {
            // binarySearch returns -(insertion point) - 1 for a missing key, so the complement is
            // where the key belongs.
            index = ~index;
            int size = this.size;
            if (index < size) {
                Object[] values = this.values;
                // A DELETED slot at the insertion point already lies between the right neighbours,
                // so the key can take it without shifting anything.
                if (values[index] == DELETED) {
                    this.keys[index] = key;
                    values[index] = value;
                    return;
                }
            }

            int insertAt = index;
            if (this.garbage && size >= this.keys.length) {
                this.gc();
                // Compaction moves entries, so the insertion point is searched again.
                insertAt = ~Arrays.binarySearch(this.keys, 0, this.size, key);
            }

            size = this.size;
            if (size >= this.keys.length) {
                // Grow to the next ideal allocation size
                int byteSize = (size + 1) * 8;
                // There must be room for size + 1 keys at 8 bytes each. With 14 slots full, 120
                // bytes rounds up to 244 at shift 8, giving 30 slots.
                for (int shift = 4; shift < 32; ++shift) {
                    int idealSize = (1 << shift) - 12;
                    if (byteSize <= idealSize) {
                        byteSize = idealSize;
                        break;
                    }
                }

                int capacity = byteSize / 8;
                long[] newKeys = new long[capacity];
                Object[] newValues = new Object[capacity];
                long[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }

            size = this.size;
            if (size - insertAt != 0) {
                long[] keys = this.keys;
                // Entries from insertAt upward move one place right to open the slot.
                System.arraycopy(keys, insertAt, keys, insertAt + 1, size - insertAt);
                Object[] values = this.values;
                System.arraycopy(values, insertAt, values, insertAt + 1, this.size - insertAt);
            }

            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            ++this.size;
        }
    }

    public final int size() {
        if (this.garbage) {
            this.gc();
        }

        return this.size;
    }

    public final Object valueAt(int index) {
        if (this.garbage) {
            this.gc();
        }

        return this.values[index];
    }

    public final String toString() {
        if (this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder builder = new StringBuilder(this.size * 28);
            builder.append('{');
            int size = this.size;

            for(int i = 0; i < size; ++i) {
                if (i > 0) {
                    builder.append(", ");
                }

                if (this.garbage) {
                    this.gc();
                }

                builder.append(this.keys[i]);
                builder.append('=');
                Object value = this.valueAt(i);
                // A map that holds itself prints a placeholder instead of recursing into its own
                // toString.
                if (value != this) {
                    builder.append(value);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
