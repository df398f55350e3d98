/*
 * Adapts an Object array to IndexedListIterator, passing the array length and 0 to the superclass
 * and reading elements by index in get.
 */
package com.torrodor.sec;

public final class ArrayIterator extends IndexedListIterator {
    public final Object[] elements;
    public static final ArrayIterator EMPTY = new ArrayIterator(new Object[0]);

    public ArrayIterator(Object[] objArr) {
        super(objArr.length, 0);
        this.elements = objArr;
    }

    @Override
    public final Object get(int i) {
        return this.elements[i];
    }
}
