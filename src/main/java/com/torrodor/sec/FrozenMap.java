/*
 * Read-only Map base whose views and size checks read DenseFrozenMap's table and count, so
 * entrySet, keySet, values and isEmpty cast this to DenseFrozenMap. Every mutator throws
 * UnsupportedOperationException. The three views are created on first request and cached in
 * transient fields, which are not serialized and are rebuilt after deserialization.
 */
package com.torrodor.sec;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public abstract class FrozenMap implements Map, Serializable {
    public transient EntrySetView entrySetCache;
    public transient FrozenKeySet keySetCache;
    public transient ArrayView valuesCache;

    public static FrozenMap copyOf(Map map) {
        // An existing instance is returned as is, unless it also implements SortedMap, in which
        // case it is copied like any other map.
        if (map instanceof FrozenMap && !(map instanceof SortedMap)) {
            return (FrozenMap) map;
        }
        Set entrySet = map.entrySet();
        FrozenMapBuilder builder = new FrozenMapBuilder(entrySet != null ? entrySet.size() : 4);
        if (entrySet != null) {
            // Two slots per entry: a 10-entry map grows elements to at least 20 before appending.
            int size = entrySet.size() * 2;
            Object[] elements = builder.elements;
            if (size > elements.length) {
                builder.elements = Arrays.copyOf(elements, ArrayCapacity.expand(elements.length, size));
            }
        }
        // Entries are appended in the source map's iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) entrySet) {
            builder.append(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override // java.util.Map
    public final ImmutableSet entrySet() {
        EntrySetView entrySetView = this.entrySetCache;
        if (entrySetView == null) {
            DenseFrozenMap f = (DenseFrozenMap) this;
            entrySetView = new EntrySetView(f, f.table, f.count);
            this.entrySetCache = entrySetView;
        }
        return entrySetView;
    }

    @Override // java.util.Map
    public final ImmutableSet keySet() {
        FrozenKeySet keySetView = this.keySetCache;
        if (keySetView == null) {
            DenseFrozenMap f = (DenseFrozenMap) this;
            // Keys and values share one table, read from offset 0 for keys and offset 1 for
            // values.
            ArrayView arrayView = new ArrayView(f.table, 0, f.count);
            keySetView = new FrozenKeySet(f, arrayView);
            this.keySetCache = keySetView;
        }
        return keySetView;
    }

    @Override // java.util.Map
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        // Absence is a null from get, so containsKey and getOrDefault cannot tell a missing key
        // from one mapped to null.
        return get(key) != null;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object value) {
        return values().contains(value);
    }

    @Override // java.util.Map
    public final boolean equals(Object other) {
        // Equal to any Map with an equal entry set; hashCode uses the same entry set, as the Map
        // contract requires.
        return other == this || (other instanceof Map && entrySet().equals(((Map) other).entrySet()));
    }

    @Override // java.util.Map
    public abstract Object get(Object key);

    @Override // java.util.Map
    public final Object getOrDefault(Object key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    @Override // java.util.Map
    public final int hashCode() {
        return entrySet().hashCode();
    }

    @Override // java.util.Map
    public final boolean isEmpty() {
        return ((DenseFrozenMap) this).size() == 0;
    }

    @Override // java.util.Map
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final String toString() {
        // Gives text like {a=1, b=2} in entry order.
        return "{" + com.google.common.base.Joiner.on(", ").withKeyValueSeparator("=").join(this) + "}";
    }

    @Override // java.util.Map
    public final ImmutableCollection values() {
        ArrayView arrayView = this.valuesCache;
        if (arrayView == null) {
            DenseFrozenMap f = (DenseFrozenMap) this;
            arrayView = new ArrayView(f.table, 1, f.count);
            this.valuesCache = arrayView;
        }
        return arrayView;
    }
}
