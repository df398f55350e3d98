package com.torrodor.sec;

import java.util.AbstractList;
import java.util.List;

/**
 * The values that a multimap holds for key, read through the list stored for it. ancestor is the
 * enclosing view when this one is a sublist of another.
 */
public class WrappedList extends AbstractList {
    public final MultiValueMap multimap;
    public final Object key;
    public final List delegate;
    public final WrappedList ancestor;

    public WrappedList(MultiValueMap multimap, Object key, List delegate, WrappedList ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
