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
        if (map instanceof FrozenMap && !(map instanceof SortedMap)) {
            return (FrozenMap) map;
        }
        Set entrySet = map.entrySet();
        FrozenMapBuilder builder = new FrozenMapBuilder(entrySet != null ? entrySet.size() : 4);
        if (entrySet != null) {
            int size = entrySet.size() * 2;
            Object[] objArr = builder.elements;
            if (size > objArr.length) {
                builder.elements = Arrays.copyOf(objArr, ArrayCapacity.expand(objArr.length, size));
            }
        }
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
    public final boolean containsKey(Object obj) {
        return get(obj) != null;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object obj) {
        return values().contains(obj);
    }

    @Override // java.util.Map
    public final boolean equals(Object obj) {
        return obj == this || (obj instanceof Map && entrySet().equals(((Map) obj).entrySet()));
    }

    @Override // java.util.Map
    public abstract Object get(Object obj);

    @Override // java.util.Map
    public final Object getOrDefault(Object obj, Object obj2) {
        Object obj3 = get(obj);
        return obj3 != null ? obj3 : obj2;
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
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final Object remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final String toString() {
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
