package com.torrodor.sec;

import android.util.SparseArray;

public final class RouteNode {
    public final SparseArray children;
    public KeySequence value;

    public RouteNode(int childrenCapacity) {
        this.children = new SparseArray(childrenCapacity);
    }

    // Descends one key per level, creating nodes as needed; the node for the last key holds the value.
    public final void insert(KeySequence route, int start, int end) {
        int key = route.keyAt(start);
        SparseArray<RouteNode> sa = this.children;
        RouteNode childNode = sa == null ? null : (RouteNode) sa.get(key);
        if (childNode == null) {
            childNode = new RouteNode(1);
            sa.put(route.keyAt(start), childNode);
        }
        // end is inclusive: keys 0..2 are inserted with start 0 and end 2, giving three levels.
        if (end > start) {
            childNode.insert(route, start + 1, end);
        } else {
            // Any value already stored at this node is replaced.
            childNode.value = route;
        }
    }
}
