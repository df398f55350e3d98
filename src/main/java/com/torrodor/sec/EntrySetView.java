/*
 * Presents the pairs of a DenseFrozenMap's flat array as a set of Map entries. Membership goes
 * through the map's lookup, and iteration goes through a list of entries built from the array.
 */
package com.torrodor.sec;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

/**
 * The entries of a DenseFrozenMap, read from its array of alternating keys and values.
 */
public final class EntrySetView extends ImmutableSet {
    public final transient DenseFrozenMap map;
    public final transient Object[] table;
    public final transient int count;

    public EntrySetView(DenseFrozenMap map, Object[] table, int count) {
        this.map = map;
        this.table = table;
        this.count = count;
    }

    @Override
    public boolean contains(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        Object value = this.map.get(entry.getKey());
        // An absent key gives null, so the entry is not contained. Otherwise the values are
        // compared with equals.
        return value != null && value.equals(entry.getValue());
    }

    @Override
    public ImmutableList createAsList() {
        Object[] entries = new Object[this.count];
        for (int i = 0; i < this.count; i++) {
            // Pair i sits at slots 2i and 2i+1, so the third entry reads slots 4 and 5.
            entries[i] = Maps.immutableEntry(this.table[i * 2], this.table[i * 2 + 1]);
        }
        return ImmutableList.asImmutableList(entries, this.count);
    }

    @Override
    public Iterator iterator() {
        return asList().iterator();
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
