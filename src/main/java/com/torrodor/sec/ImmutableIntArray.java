/*
 * Wraps an int array with its length and gives it value semantics. equals compares element by
 * element, hashCode folds the elements with the usual multiply-by-31 scheme, and toString prints a
 * bracketed, comma-separated list.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public final class ImmutableIntArray implements Serializable {
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);
    public final int[] values;
    public final int size;

    public ImmutableIntArray(int[] values) {
        this.size = values.length;
        // The caller's array becomes the backing store without a copy, so writing to it afterwards
        // changes what equals, hashCode and toString see.
        this.values = values;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof ImmutableIntArray) {
                ImmutableIntArray that = (ImmutableIntArray)other;
                int otherSize = that.size;
                int size = this.size;
                if (size == otherSize) {
                    for(int i = 0; i < size; ++i) {
                        Preconditions.checkElementIndex(i, size);
                        int value = this.values[i];
                        Preconditions.checkElementIndex(i, that.size);
                        if (value != that.values[i]) {
                            return false;
                        }
                    }

                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        int size = this.size;
        int hash = 1;

        for(int i = 0; i < size; ++i) {
            // Starting from 1, the running hash is multiplied by 31 before each element is added;
            // for [1, 2] this gives 1*31+1 = 32, then 32*31+2 = 994.
            hash = this.values[i] + hash * 31;
        }

        return hash;
    }

    public final String toString() {
        int size = this.size;
        if (size == 0) {
            return "[]";
        } else {
            StringBuilder builder = new StringBuilder(size * 5);
            builder.append('[');
            int[] values = this.values;
            // Appending the first element before the loop puts ", " only between elements.
            builder.append(values[0]);

            for(int i = 1; i < size; ++i) {
                builder.append(", ");
                builder.append(values[i]);
            }

            builder.append(']');
            return builder.toString();
        }
    }
}
