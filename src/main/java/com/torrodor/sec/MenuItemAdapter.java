package com.torrodor.sec;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ActionMenuItemViewInternals;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

/**
 * Adaptador que extiende ForwardingListener para elementos de menú.
 */
public final class MenuItemAdapter extends ForwardingListener {
    public final int kind;
    public final View view;

    /**
     * Kind 0 wraps an ActionMenuItemView. Kind 1 wraps a MenuItemHost, while the second host goes
     * to the superclass.
     */
    public MenuItemAdapter(final ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.view = view;
    }

    public MenuItemAdapter(final MenuItemHost view, final MenuItemHost view2) {
        super(view2);
        this.kind = 1;
        this.view = view;
    }

    @Override
    public final ShowableListMenu getPopup() {
        // Returns null when no invoker or provider holder exists.
        switch (this.kind) {
            default: {
                final MenuItemHost view = (MenuItemHost)this.view;
                final ActionProviderHolder holder = view.presenter.actionProviderHolder;
                ShowableListMenu visibility = null;
                if (holder != null) {
                    visibility = holder.getVisibility();
                }
                return visibility;
            }
            case 0: {
                final ActionMenuItemView view2 = (ActionMenuItemView)this.view;
                final ActionMenuItemView.PopupCallback invoker = ActionMenuItemViewInternals.popupCallback(view2);
                if (invoker == null) {
                    return null;
                }
                final ShowableListMenu holder = invoker.getPopup();
                if (holder != null) {
                    return holder;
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
                final MenuPresenter2 presenter = ((MenuItemHost)this.view).presenter;
                // Refuses to stop while an open is pending. Otherwise the presenter closes and the
                // method reports success.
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
                // Succeeds only when invocation succeeds and the resulting visibility reports
                // showing.
                if (ActionMenuItemViewInternals.itemInvoker(view) != null && ActionMenuItemViewInternals.itemInvoker(view).invokeItem(view.getItemData())) {
                    final ShowableListMenu visibility = this.getPopup();
                    if (visibility != null && visibility.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
            default: {
                ((MenuItemHost)this.view).presenter.open();
                return true;
            }
        }
    }
}
