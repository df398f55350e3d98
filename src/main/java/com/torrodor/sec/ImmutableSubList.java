/*
 * Window of length elements starting at offset inside a parent ImmutableList, sharing the parent's
 * backing array rather than holding its own elements. Reads shift the index by offset after
 * checking it against length. A further subList is taken from the parent directly, so windows
 * never nest.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableList {
    public final ImmutableList parent;
    public final transient int offset;
    public final transient int length;

    @Override
    public final Object[] backingArray() {
        return this.parent.backingArray();
    }

    @Override
    public final int backingEnd() {
        // Example: a parent starting at 2 in its array, with offset 3 and length 4, gives array
        // positions 5 up to 9, end exclusive.
        return this.parent.backingStart() + this.offset + this.length;
    }

    @Override
    public final int backingStart() {
        return this.parent.backingStart() + this.offset;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    public ImmutableSubList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        return this.parent.get(index + this.offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        // fromIndex may equal toIndex, which gives an empty list; otherwise 0 <= fromIndex <=
        // toIndex <= length must hold.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
        int offset = this.offset;
        return this.parent.subList(fromIndex + offset, toIndex + offset);
    }
}
