/*
 * Lets a listener veto selecting a menu item and be told of selection changes.
 */
package com.torrodor.sec;

public interface SelectionCallback {
    boolean canSelect(MenuBuilder item);

    void onSelectionChanged(MenuBuilder item, boolean selected);
}
