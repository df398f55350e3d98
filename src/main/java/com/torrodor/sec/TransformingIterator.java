/*
 * Adapts an iterator by passing each element through the subclass's transform as next() returns
 * it. hasNext and remove go straight to the backing iterator, so order, exhaustion and removal
 * follow it exactly.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.util.Iterator;

/**
 * Yields each element of backingIterator passed through transform; remove acts on the backing
 * iterator.
 */
public abstract class TransformingIterator implements Iterator {
    public final Iterator backingIterator;

    public TransformingIterator(Iterator backingIterator) {
        this.backingIterator = Preconditions.checkNotNull(backingIterator);
    }

    public abstract Object transform(Object from);

    @Override
    public final boolean hasNext() {
        return this.backingIterator.hasNext();
    }

    @Override
    public final Object next() {
        return transform(this.backingIterator.next());
    }

    @Override
    public final void remove() {
        this.backingIterator.remove();
    }
}
