/*
 * Adapts a MenuBuilder's items to a ListView, leaving out the menu's expanded item.
 * findCheckedItem records where that item sits, getItem and getCount shift around it, and
 * notifyDataSetChanged recomputes it before each refresh. getView reuses recycled rows and draws
 * group dividers by comparing each row's group with the one before it.
 */
package com.torrodor.sec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {
    public final int itemLayout;
    public final LayoutInflater inflater;
    public final MenuBuilder menu;
    /**
     * Once set, it makes getView turn on forced icons for each row it binds; nothing here turns
     * them off again.
     */
    public boolean forceShowIcon;

    /**
     * Index of the expanded item within nonActionItems, or -1 when no item is hidden.
     */
    public int checkedPosition = -1;
    /**
     * When true, rows come from nonActionItems; when false, they come from getVisibleItems().
     */
    public final boolean showHidden;

    public MenuAdapter(MenuBuilder menu, LayoutInflater layoutInflater, boolean showHidden, int itemLayout) {
        this.menu = menu;
        this.inflater = layoutInflater;
        this.showHidden = showHidden;
        this.itemLayout = itemLayout;
        findCheckedItem();
    }

    public final void findCheckedItem() {
        MenuBuilder menu = this.menu;
        MenuItemImpl expandedItem = menu.expandedItem;
        if (expandedItem != null) {
            // flagActionItems runs before each read of nonActionItems here and in getItem and
            // getCount.
            menu.flagActionItems();
            ArrayList items = menu.nonActionItems;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) == expandedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override
    public final MenuItemImpl getItem(int position) {
        ArrayList items;
        if (this.showHidden) {
            this.menu.flagActionItems();
            items = this.menu.nonActionItems;
        } else {
            items = this.menu.getVisibleItems();
        }
        int hiddenPosition = this.checkedPosition;
        // Skip over the slot of the hidden item.
        if (hiddenPosition >= 0 && position >= hiddenPosition) {
            // With items [A,B,C] and the hidden item at 1, positions 0 and 1 map to A and C.
            position++;
        }
        return (MenuItemImpl) items.get(position);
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
        // The hidden item is removed from the count, so [A,B,C] with one hidden item reports 2.
        return this.checkedPosition < 0 ? items.size() : items.size() - 1;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayout, parent, false);
        }
        int groupId = getItem(position).groupId;
        int previous = position - 1;
        // The first row compares against its own group, so it never gets a divider.
        int previousGroupId = previous >= 0 ? getItem(previous).groupId : groupId;
        ((ListMenuItemView) view).setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
        MenuItemView menuItemView = (MenuItemView) view;
        if (this.forceShowIcon) {
            ((ListMenuItemView) view).setForceShowIcon(true);
        }
        // getItem is called again here, so the same index shift applies.
        menuItemView.initialize(getItem(position));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The hidden position is refreshed first so that getCount and getItem match the new menu
        // state when the list redraws.
        findCheckedItem();
        super.notifyDataSetChanged();
    }
}
