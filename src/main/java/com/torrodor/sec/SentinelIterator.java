/*
 * Iterator over at most one element: next returns value and replaces it with the private sentinel,
 * after which hasNext is false and next throws NoSuchElementException.
 */
package com.torrodor.sec;

import java.util.NoSuchElementException;

public final class SentinelIterator extends UnmodifiableIterator {
    public static final Object sentinel = new Object();
    /**
     * A fresh instance holds null, which is not the sentinel, so it yields one null.
     */
    public Object value;

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.value != sentinel;
    }

    @Override // java.util.Iterator
    public final Object next() {
        Object current = this.value;
        if (current != sentinel) {
            this.value = sentinel;
            return current;
        }
        throw new NoSuchElementException();
    }
}
