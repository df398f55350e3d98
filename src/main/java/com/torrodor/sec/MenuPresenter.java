/*
 * Callbacks a menu presenter implements: binding to a menu, refreshing its view, closing, submenu
 * and item selection, and reporting visible items.
 */
package com.torrodor.sec;

import android.content.Context;

import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter {
    void initForMenu(Context context, MenuBuilder menuBuilder);
    void updateMenuView();
    void onCloseMenu(MenuBuilder menuBuilder, boolean closeAll);
    boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder);
    void setCallback(SelectionCallback callback);
    boolean onActivate(MenuItemImpl menuItemImpl);
    boolean hasVisibleItems();
    boolean openSubMenu(MenuItemImpl menuItemImpl);

}
