package com.torrodor.sec;

/**
 * Lets a listener refuse selection of an item and hear when an item's selection changes.
 */
public interface SelectionCallback {
    boolean canSelect(ListItem item);

    void onSelectionChanged(ListItem item, boolean selected);
}
