/*
 * Relays a platform ActionProvider visibility change to the menu that owns the item: when a
 * callback is attached, the owning MenuBuilder is marked stale and told its items changed.
 */
package com.torrodor.sec;

import android.view.ActionProvider;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public final class ActionProviderVisibilityListener implements android.view.ActionProvider.VisibilityListener {
    /**
     * Stays null until set from outside; while it is null, visibility changes are ignored.
     */
    public ProviderVisibilityCallback callback;
    public final ActionProvider provider;

    public ActionProviderVisibilityListener(MenuItemWrapperICS wrapper, ActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean isVisible) {
        ProviderVisibilityCallback callback = this.callback;
        if (callback != null) {
            MenuBuilder menu = callback.item.owner;
            menu.itemsStale = true;
            menu.onItemsChanged(true);
        }
    }
}
