/*
 * IterableMap that adds a HashMap index from key to MapEntryNode. get answers only from the index,
 * and remove deletes the key from both the parent map and the index, returning the parent's
 * result.
 */
package com.torrodor.sec;

import java.util.HashMap;

public final class MappedCache extends IterableMap {

    public final HashMap entries = new HashMap();

    public MappedCache() {
        super();
    }

    @Override
    public MapEntryNode get(Object key) {
        return (MapEntryNode)this.entries.get(key);
    }

    @Override
    public java.lang.Object remove(Object key) {
        java.lang.Object removed = super.remove(key);
        this.entries.remove(key);
        return removed;
    }
}
