package com.torrodor.sec;

/**
 * Hears an action provider's visibility changes on behalf of its menu item.
 */
public class ProviderVisibilityCallback {
    public final MenuItemImpl item;

    public ProviderVisibilityCallback(MenuItemImpl item) {
        this.item = item;
    }
}
