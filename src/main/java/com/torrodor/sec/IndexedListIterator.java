/*
 * Implements a list iterator from get alone. position is the index of the next element; it moves
 * up on next and down on previous.
 */
package com.torrodor.sec;

import com.google.common.base.Preconditions;

import java.util.NoSuchElementException;

/**
 * A read-only list iterator over the indexes 0 to size - 1 that reads each element with get.
 */
public abstract class IndexedListIterator extends com.google.common.collect.UnmodifiableListIterator {
    public final int size;
    public int position;

    public IndexedListIterator(int size, int position) {
        // position must lie in 0..size, and size itself places the cursor after the last element.
        Preconditions.checkPositionIndex(position, size);
        this.size = size;
        this.position = position;
    }

    public abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads the element before advancing.
        return get(this.position++);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // With size 3 and position 3, previous returns get(2) and leaves position at 2, so
        // nextIndex is 2 and previousIndex is 1.
        return get(--this.position);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
