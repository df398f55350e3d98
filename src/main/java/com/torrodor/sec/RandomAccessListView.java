/*
 * Presents a list lazily transformed by function without copying it, so each get re-applies
 * function to the current element, and size follows changes in the backing list.
 */
package com.torrodor.sec;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A view of a random-access list with function applied to each element as it is read.
 */
public final class RandomAccessListView extends AbstractList implements RandomAccess, Serializable {
    public final List list;
    public final ObjectFunction function;

    public RandomAccessListView(List list, ObjectFunction function) {
        this.list = list;
        this.function = function;
    }

    @Override
    public Object get(int index) {
        return this.function.apply(this.list.get(index));
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public ListIterator listIterator(int index) {
        // Iteration wraps the backing list's own iterator, starting at index, in
        // TransformingListIterator instead of using AbstractList's get-based iterator.
        return new TransformingListIterator(this, this.list.listIterator(index), 0);
    }
}
