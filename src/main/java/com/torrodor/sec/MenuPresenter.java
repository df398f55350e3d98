package com.torrodor.sec;

import android.content.Context;

import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter {
    void initForMenu(Context context, ListItem menuBuilder);
    void updateMenuView();
    void onCloseMenu(ListItem menuBuilder, boolean closeAll);
    boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder);
    void setCallback(SelectionCallback callback);
    boolean onActivate(MenuItem2 menuItemImpl);
    boolean hasVisibleItems();
    boolean openSubMenu(MenuItem2 menuItemImpl);

}
