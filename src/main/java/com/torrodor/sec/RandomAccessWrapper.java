/*
 * Works like WrappedList but also carries the RandomAccess marker, so callers that check for it
 * can use index-based access.
 */
package com.torrodor.sec;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessWrapper extends WrappedList implements RandomAccess {
    public RandomAccessWrapper(MultiValueMap multimap, Object key, List list, WrappedList wrappedCollection) {
        super(multimap, key, list, wrappedCollection);
    }
}
