/*
 * Backs an ImmutableList with an array and exposes only indices below size. Because backingStart
 * is 0 and backingEnd is size, code reading the backing range sees exactly the list's elements,
 * never the slots at or past size.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

/**
 * An ImmutableList over the first size elements of an array, which is kept without copying.
 */
public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(EMPTY_ARRAY, 0);
    public final transient Object[] array;
    public final transient int size;

    public RegularImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        // The bound is size, not array.length: with an array of length 8 and size 5, get(5) throws
        // IndexOutOfBoundsException.
        Preconditions.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    public Object[] backingArray() {
        return this.array;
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
