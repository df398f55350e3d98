/*
 * Builds a trie of codepoints in which each node maps a codepoint to a child node and a node can
 * end a stored rasterizer's sequence.
 */
package com.torrodor.sec;

import android.util.SparseArray;

import androidx.emoji2.text.TypefaceEmojiRasterizer;

public final class RouteNode {
    public final SparseArray children;
    public TypefaceEmojiRasterizer value;

    /**
     * The capacity only sizes the SparseArray at the start; children created by insert start with
     * capacity 1.
     */
    public RouteNode(int childrenCapacity) {
        this.children = new SparseArray(childrenCapacity);
    }

    // Descends one key per level, creating nodes as needed; the node for the last key holds the value.
    public final void insert(TypefaceEmojiRasterizer rasterizer, int start, int end) {
        int key = rasterizer.getCodepointAt(start);
        SparseArray<RouteNode> children = this.children;
        RouteNode childNode = children == null ? null : children.get(key);
        if (childNode == null) {
            childNode = new RouteNode(1);
            children.put(rasterizer.getCodepointAt(start), childNode);
        }
        if (end > start) {
            childNode.insert(rasterizer, start + 1, end);
        } else {
            // Inserting the same sequence again replaces the stored rasterizer.
            childNode.value = rasterizer;
        }
    }
}
