package com.torrodor.sec;

import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * Holds a menu popup, or null while it has none.
 */
public interface MenuPopupHolder {
    ShowableListMenu getPopup();
}
