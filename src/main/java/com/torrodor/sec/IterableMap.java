package com.torrodor.sec;

/**
 * A map kept as a list of MapEntryNode from start to end in insertion order; lookups walk the
 * list.
 */
public class IterableMap {
    public MapEntryNode start;
    public MapEntryNode end;
    public int size;

    public MapEntryNode get(Object key) {
        MapEntryNode node = this.start;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Unlinks the entry for key and returns its value, or null when there is none.
     */
    public Object remove(Object key) {
        MapEntryNode node = get(key);
        if (node == null) {
            return null;
        }
        this.size--;
        if (node.previous != null) {
            node.previous.next = node.next;
        } else {
            this.start = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        } else {
            this.end = node.previous;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }
}
