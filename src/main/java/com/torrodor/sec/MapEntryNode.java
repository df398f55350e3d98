package com.torrodor.sec;

/**
 * One entry of an IterableMap, linked to its neighbours.
 */
public final class MapEntryNode {
    public final Object key;
    public final Object value;
    public MapEntryNode next;
    public MapEntryNode previous;

    public MapEntryNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
