package com.torrodor.sec;

import android.view.MenuItem;

/**
 * Callbacks for a MenuBuilder's menu: item selection and menu preparation.
 */
public interface ActionMenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuPrepared(MenuBuilder menu);
}
