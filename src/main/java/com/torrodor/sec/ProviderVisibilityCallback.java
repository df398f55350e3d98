package com.torrodor.sec;

/**
 * Hears an action provider's visibility changes on behalf of its menu item.
 */
public class ProviderVisibilityCallback {
    public final MenuItem2 item;

    public ProviderVisibilityCallback(MenuItem2 item) {
        this.item = item;
    }
}
