package com.torrodor.sec;

import android.content.Context;

public interface MenuPresenter {
    void initForMenu(Context context, ListItem menuBuilder);
    void updateMenuView();
    void onCloseMenu(ListItem menuBuilder, boolean closeAll);
    boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder);
    void setCallback(PresenterCallback callback);
    boolean onActivate(MenuItem2 menuItemImpl);
    boolean hasVisibleItems();
    boolean openSubMenu(MenuItem2 menuItemImpl);

}
