package com.torrodor.sec;

import java.util.ArrayList;

/**
 * A menu: its items, the expanded item, and the visible items that are not action buttons
 * (nonActionItems). A change to the items marks that list stale until flagActionItems rebuilds it.
 */
public class MenuBuilder {
    public final ArrayList<MenuItemImpl> items = new ArrayList<>();
    public final ArrayList<MenuItemImpl> nonActionItems = new ArrayList<>();
    public MenuItemImpl expandedItem;
    public boolean itemsStale = true;
    public boolean groupDividerEnabled;

    public ArrayList<MenuItemImpl> getVisibleItems() {
        ArrayList<MenuItemImpl> visibleItems = new ArrayList<>();
        for (MenuItemImpl item : this.items) {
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
        for (MenuItemImpl item : getVisibleItems()) {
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
