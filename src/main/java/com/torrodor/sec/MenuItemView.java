package com.torrodor.sec;

/**
 * A view that shows one menu item.
 */
public interface MenuItemView {
    void initialize(MenuItemImpl item);
}
