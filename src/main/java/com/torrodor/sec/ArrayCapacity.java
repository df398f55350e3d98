package com.torrodor.sec;

/**
 * Growth rule for arrays that fill up.
 */
public final class ArrayCapacity {
    /**
     * About one and a half times oldCapacity, or the next power of two at or above minCapacity when
     * that is larger, capped at Integer.MAX_VALUE.
     */
    public static int expand(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }
}
