package com.torrodor.sec;

import java.util.Iterator;
import java.util.Map;

/**
 * Each element of the wrapped iterator must be a Map.Entry, or transform throws
 * ClassCastException.
 */
public final class MapEntryIterator extends TransformingIterator {
    // 0 yields the entry keys, any other value yields the entry values
    public final int mode;

    public MapEntryIterator(Iterator it, int mode) {
        super(it);
        this.mode = mode;
    }

    @Override
    public final Object transform(Object entry) {
        switch (this.mode) {
            case 0:
                return ((Map.Entry) entry).getKey();

            default:
                return ((Map.Entry) entry).getValue();
        }
    }
}
