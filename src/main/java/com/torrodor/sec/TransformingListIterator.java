/*
 * A read-only ListIterator over a list view that passes every element from the backing iterator
 * through the view's function. Mode selects which view class supplies the function; index queries
 * go straight to the backing iterator, since each element maps to exactly one result.
 */
package com.torrodor.sec;

import java.util.AbstractList;
import java.util.ListIterator;

public final class TransformingListIterator extends TransformingIterator implements ListIterator {
    /**
     * 0 means the list is a RandomAccessListView; any other value means a SequentialListView. The
     * cast in transform throws if the list is the other type.
     */
    public final int mode;
    public final AbstractList list;

    public TransformingListIterator(AbstractList list, ListIterator listIterator, int mode) {
        super(listIterator);
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final Object transform(Object from) {
        switch (this.mode) {
            case 0:
                // The function is looked up on each call instead of being stored.
                return ((RandomAccessListView) this.list).function.apply(from);
            default:
                return ((SequentialListView) this.list).function.apply(from);
        }
    }

    @Override
    public final void add(Object element) {
        // Adding and setting are both rejected because elements are computed from the backing
        // list.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator) this.backingIterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) this.backingIterator).nextIndex();
    }

    @Override
    public final Object previous() {
        // Moving backwards applies the same transform as moving forwards, so both directions see
        // the same values.
        return transform(((ListIterator) this.backingIterator).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator) this.backingIterator).previousIndex();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
