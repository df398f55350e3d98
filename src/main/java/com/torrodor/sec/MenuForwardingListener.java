/*
 * A touch-forwarding listener that hands a drag from a source view to a menu popup, in one of two
 * modes set by the constructor. In mode 0 it wraps an ActionMenuItemView: the popup comes from
 * that view's popup callback, and forwarding starts by invoking the view's item. In mode 1 it
 * wraps a MenuItemHost, whose presenter opens, closes and holds the popup, while touches are
 * watched on a separate source view.
 */
package com.torrodor.sec;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ActionMenuItemViewInternals;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

/**
 * Forwards touches on a menu item view to the popup it opens.
 */
public final class MenuForwardingListener extends ForwardingListener {
    /**
     * Set to 0 by the ActionMenuItemView constructor and to 1 by the MenuItemHost constructor.
     * Each switch below routes any value other than its named case to the other mode.
     */
    public final int kind;
    public final View view;

    public MenuForwardingListener(final ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.view = view;
    }

    /**
     * The listener is tied through super to source, but popup state and open or close calls go
     * through view's presenter.
     */
    public MenuForwardingListener(final MenuItemHost view, final MenuItemHost source) {
        super(source);
        this.kind = 1;
        this.view = view;
    }

    @Override
    public final ShowableListMenu getPopup() {
        switch (this.kind) {
            default: {
                final MenuItemHost view = (MenuItemHost)this.view;
                final MenuPopupHolder holder = view.presenter.popupHolder;
                ShowableListMenu popup = null;
                if (holder != null) {
                    popup = holder.getPopup();
                }
                return popup;
            }
            case 0: {
                final ActionMenuItemView itemView = (ActionMenuItemView)this.view;
                final ActionMenuItemView.PopupCallback popupCallback = ActionMenuItemViewInternals.popupCallback(itemView);
                if (popupCallback == null) {
                    return null;
                }
                final ShowableListMenu popup = popupCallback.getPopup();
                if (popup != null) {
                    return popup;
                }
                return null;
            }
        }
    }

    @Override
    public boolean onForwardingStopped() {
        switch (this.kind) {
            default: {
                return super.onForwardingStopped();
            }
            case 1: {
                final ActionMenuPresenter presenter = ((MenuItemHost)this.view).presenter;
                // While an open is still pending, a forwarding stop neither closes the menu nor
                // reports the event as handled.
                if (presenter.pendingOpen != null) {
                    return false;
                }
                presenter.close();
                return true;
            }
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        switch (this.kind) {
            case 0: {
                final ActionMenuItemView view = (ActionMenuItemView)this.view;
                // Succeeds only when invocation succeeds and the resulting popup reports
                // showing.
                if (ActionMenuItemViewInternals.itemInvoker(view) != null && ActionMenuItemViewInternals.itemInvoker(view).invokeItem(view.getItemData())) {
                    final ShowableListMenu popup = this.getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
            // Mode 1 asks the presenter to open and reports forwarding as started without checking
            // that a popup is showing.
            default: {
                ((MenuItemHost)this.view).presenter.open();
                return true;
            }
        }
    }
}
