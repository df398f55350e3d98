package com.torrodor.sec;

import com.google.common.base.Preconditions;

/**
 * The keys (offset 0) or the values (offset 1) of an array of count alternating keys and values.
 */
public final class ArrayView extends ImmutableList {
    public final transient Object[] table;
    public final transient int offset;
    public final transient int count;

    public ArrayView(Object[] table, int offset, int count) {
        this.table = table;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public Object get(int index) {
        Preconditions.checkElementIndex(index, this.count);
        return this.table[index * 2 + this.offset];
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public boolean isPartialView() {
        return true;
    }
}
