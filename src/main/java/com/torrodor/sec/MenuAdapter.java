package com.torrodor.sec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * Lists menu items but leaves out the expanded item, shifting later positions by one.
 */
public final class MenuAdapter extends BaseAdapter {
    public final int itemLayout;
    public final LayoutInflater inflater;
    public final ListItem menu;
    public boolean forceShowIcon;

    /**
     * -1 means no item is left out.
     */
    public int checkedPosition = -1;
    public final boolean showHidden;

    public MenuAdapter(ListItem menu, LayoutInflater layoutInflater, boolean showHidden, int itemLayout) {
        this.menu = menu;
        this.inflater = layoutInflater;
        this.showHidden = showHidden;
        this.itemLayout = itemLayout;
        findCheckedItem();
    }

    /**
     * The position is looked up in nonActionItems after flagActionItems refreshes that list.
     */
    public final void findCheckedItem() {
        ListItem menu = this.menu;
        MenuItem2 expandedItem = menu.expandedItem;
        if (expandedItem != null) {
            menu.flagActionItems();
            ArrayList items = menu.nonActionItems;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (((MenuItem2) items.get(i)) == expandedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override
    public final MenuItem2 getItem(int i) {
        ArrayList items;
        if (this.showHidden) {
            this.menu.flagActionItems();
            items = this.menu.nonActionItems;
        } else {
            items = this.menu.getVisibleItems();
        }
        int hiddenPosition = this.checkedPosition;
        // Skip over the slot of the hidden item.
        if (hiddenPosition >= 0 && i >= hiddenPosition) {
            i++;
        }
        return (MenuItem2) items.get(i);
    }

    @Override
    public final int getCount() {
        ArrayList items;
        if (this.showHidden) {
            this.menu.flagActionItems();
            items = this.menu.nonActionItems;
        } else {
            items = this.menu.getVisibleItems();
        }
        // One fewer row when an item is left out.
        return this.checkedPosition < 0 ? items.size() : items.size() - 1;
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so it is not stable across data changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayout, viewGroup, false);
        }
        int groupId = getItem(i).groupId;
        int previous = i - 1;
        // The first row compares with itself, so a divider appears only where the group id
        // changes.
        int previousGroupId = previous >= 0 ? getItem(previous).groupId : groupId;
        ((ListMenuItemView) view).setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
        MenuItemView menuItemView = (MenuItemView) view;
        if (this.forceShowIcon) {
            ((ListMenuItemView) view).setForceShowIcon(true);
        }
        menuItemView.initialize(getItem(i));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The hidden position is recomputed before notifying, so count and items match the current
        // expanded item.
        findCheckedItem();
        super.notifyDataSetChanged();
    }
}
