/*
 * Presents the keys of a DenseFrozenMap as a set. Membership is a lookup in the map, while
 * iteration and asList use the given key list.
 */
package com.torrodor.sec;

import java.util.Iterator;

/**
 * The keys of a DenseFrozenMap, listed by keys.
 */
public final class FrozenKeySet extends ImmutableSet {
    public final transient DenseFrozenMap map;
    public final transient ImmutableList keys;

    public FrozenKeySet(DenseFrozenMap map, ImmutableList keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public boolean contains(Object object) {
        return this.map.get(object) != null;
    }

    @Override
    public ImmutableList asList() {
        return this.keys;
    }

    @Override
    public Iterator iterator() {
        return asList().iterator();
    }

    @Override
    public int size() {
        // The size comes from the map, not from keys, so the two must hold the same count.
        return this.map.size();
    }

    @Override
    public boolean isPartialView() {
        return true;
    }
}
