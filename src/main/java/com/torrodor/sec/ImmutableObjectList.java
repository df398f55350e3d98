package com.torrodor.sec;

public final class ImmutableObjectList extends IteratorAdapter {
    public final Object[] elements;
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0]);

    /**
     * Keeps the given array without copying, so later writes to it show through.
     */
    public ImmutableObjectList(Object[] objArr) {
        super(objArr.length, 0);
        this.elements = objArr;
    }

    @Override
    public final Object get(int i) {
        return this.elements[i];
    }
}
