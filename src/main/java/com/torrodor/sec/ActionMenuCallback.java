package com.torrodor.sec;

import android.view.MenuItem;

/**
 * Callbacks for a ListItem's menu: item selection and menu preparation.
 */
public interface ActionMenuCallback {
    boolean onMenuItemSelected(ListItem menu, MenuItem item);

    void onMenuPrepared(ListItem menu);
}
