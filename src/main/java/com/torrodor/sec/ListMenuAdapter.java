/*
 * Lists a menu's non-action items while hiding the one item that is currently expanded.
 * refreshSelection records that item's index in selectedPosition, getCount subtracts one for it,
 * and getItem shifts positions at or past it by one, so the three must agree. notifyDataSetChanged
 * recomputes the index before telling observers.
 */
package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.suite3d.magic.demo.R;

import java.util.ArrayList;

public final class ListMenuAdapter extends BaseAdapter {
    public final ListMenuPresenter presenter;
    /**
     * -1 means no item is hidden and positions map straight onto nonActionItems.
     */
    public int selectedPosition = -1;

    public ListMenuAdapter(ListMenuPresenter presenter) {
        super();
        this.presenter = presenter;
        this.refreshSelection();
    }

    public final void refreshSelection() {
        MenuBuilder menu = this.presenter.menu;
        MenuItemImpl selected = menu.expandedItem;
        if (selected != null) {
            // Action items are flagged before each read of nonActionItems, as getItem and getCount
            // also do.
            menu.flagActionItems();
            ArrayList items = menu.nonActionItems;
            int count = items.size();

            for(int i = 0; i < count; ++i) {
                if (items.get(i) == selected) {
                    this.selectedPosition = i;
                    return;
                }
            }
        }

        this.selectedPosition = -1;
    }

    @Override
    public final MenuItemImpl getItem(int position) {
        MenuBuilder menu = this.presenter.menu;
        menu.flagActionItems();
        ArrayList items = menu.nonActionItems;
        int selected = this.selectedPosition;
        // Skip over the selected item, which is not listed
        if (selected >= 0 && position >= selected) {
            ++position;
        }

        // With items A, B, C and B hidden at index 1, position 0 gives A, while position 1 becomes
        // 2 and gives C.
        return (MenuItemImpl)items.get(position);
    }

    @Override
    public final int getCount() {
        MenuBuilder menu = this.presenter.menu;
        menu.flagActionItems();
        int count = menu.nonActionItems.size();
        return this.selectedPosition < 0 ? count : count - 1;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they arrive, so convertView must already be a MenuItemView
        // from this layout for the cast below.
        View view = convertView;
        if (convertView == null) {
            view = this.presenter.inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }

        ((MenuItemView)view).initialize(this.getItem(position));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        this.refreshSelection();
        super.notifyDataSetChanged();
    }
}
