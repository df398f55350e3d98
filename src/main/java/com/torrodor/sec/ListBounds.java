package com.torrodor.sec;

/**
 * Range checks for list views.
 */
public final class ListBounds {
    /**
     * Throws IndexOutOfBoundsException when the range leaves 0..size and IllegalArgumentException
     * when fromIndex is past toIndex.
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }
}
