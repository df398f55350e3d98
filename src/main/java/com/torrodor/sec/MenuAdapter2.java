package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.suite3d.magic.demo.R;

import java.util.ArrayList;

/**
 * Lists the menu items except the selected one, which getCount and getItem both leave out.
 */
public final class MenuAdapter2 extends BaseAdapter {
    public final ur presenter;
    public int selectedPosition = -1;

    public MenuAdapter2(ur presenter) {
        super();
        this.presenter = presenter;
        this.refreshSelection();
    }

    /**
     * Sets selectedPosition to the selected item's index in the menu list, or to -1 when nothing
     * is selected or it is not in the list.
     */
    public final void refreshSelection() {
        ky menu = this.presenter.c;
        oy selected = menu.v;
        if (selected != null) {
            menu.i();
            ArrayList items = menu.j;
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
    public final oy getItem(int position) {
        ur presenter = this.presenter;
        ky menu = presenter.c;
        menu.i();
        ArrayList items = menu.j;
        int selected = this.selectedPosition;
        // Skip over the selected item, which is not listed
        if (selected >= 0 && position >= selected) {
            ++position;
        }

        return (oy)items.get(position);
    }

    @Override
    public final int getCount() {
        ur presenter = this.presenter;
        ky menu = presenter.c;
        menu.i();
        int count = menu.j.size();
        // One fewer row while the selected item is hidden.
        return this.selectedPosition < 0 ? count : count - 1;
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Inflates only when there is no recycled view to reuse.
            view = this.presenter.b.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }

        ((cz)view).a(this.getItem(position));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The selection must be recomputed before observers are told, or they would read a count
        // and items that still skip the old selection.
        this.refreshSelection();
        super.notifyDataSetChanged();
    }
}
