package com.torrodor.sec;

import java.util.ArrayList;

/**
 * A menu: its items, the expanded item, and the visible items that are not action buttons
 * (nonActionItems). A change to the items marks that list stale until flagActionItems rebuilds it.
 */
public class ListItem {
    public final ArrayList<MenuItem2> items = new ArrayList<>();
    public final ArrayList<MenuItem2> nonActionItems = new ArrayList<>();
    public MenuItem2 expandedItem;
    public boolean itemsStale = true;
    public boolean groupDividerEnabled;

    public ArrayList<MenuItem2> getVisibleItems() {
        ArrayList<MenuItem2> visibleItems = new ArrayList<>();
        for (MenuItem2 item : this.items) {
            if (item.visible) {
                visibleItems.add(item);
            }
        }
        return visibleItems;
    }

    public void flagActionItems() {
        if (!this.itemsStale) {
            return;
        }
        this.nonActionItems.clear();
        for (MenuItem2 item : getVisibleItems()) {
            if (!item.actionButton) {
                this.nonActionItems.add(item);
            }
        }
        this.itemsStale = false;
    }

    public boolean isGroupDividerEnabled() {
        return this.groupDividerEnabled;
    }

    public void onItemsChanged(boolean structureChanged) {
        if (structureChanged) {
            this.itemsStale = true;
        }
    }
}
