/*
 * Supplies list behaviour on top of get and size. Iterators, sublists and searches are all built
 * from those two, and each mutator throws.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A read-only list: every change throws UnsupportedOperationException.
 */
public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * One iterator can serve every empty list, because with size 0 next and previous always throw
     * and its position never changes.
     */
    public static final ImmutableListIterator EMPTY_ITR = new ImmutableListIterator(0, RegularImmutableList.EMPTY);

    /**
     * Uses the first length elements of the array without copying it.
     */
    public static ImmutableList asImmutableList(Object[] elements, int length) {
        // A length of 0 always gives the shared EMPTY list, whatever the array holds.
        return length == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(elements, length);
    }

    @Override
    public ImmutableList asList() {
        return this;
    }

    @Override
    public Iterator iterator() {
        return listIterator();
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        // index may equal size, which places the iterator after the last element.
        Preconditions.checkPositionIndex(index, size());
        return isEmpty() ? EMPTY_ITR : new ImmutableListIterator(index, this);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range returns EMPTY. subList(2, 5) on ten
        // elements gives a view starting at 2 with length 3.
        if (length == size()) {
            return this;
        }
        return length == 0 ? RegularImmutableList.EMPTY : new ImmutableSubList(this, fromIndex, length);
    }

    @Override
    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    @Override
    public int indexOf(Object object) {
        // A null argument is never found, and equals is called on the argument, not on the
        // element.
        for (int i = 0; object != null && i < size(); i++) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        // Scans from the end, so the highest matching index is returned.
        for (int i = size() - 1; object != null && i >= 0; i--) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }
}
