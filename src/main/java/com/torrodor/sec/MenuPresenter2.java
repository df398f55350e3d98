package com.torrodor.sec;

import android.view.View;

import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * Opens and closes the popup of actionProviderHolder from anchor. An open is posted to the anchor
 * and waits in pendingOpen until it runs.
 */
public class MenuPresenter2 {
    public final View anchor;
    public ActionProviderHolder actionProviderHolder;
    public Runnable pendingOpen;

    public MenuPresenter2(View anchor) {
        this.anchor = anchor;
    }

    public void open() {
        ShowableListMenu popup = this.actionProviderHolder == null ? null : this.actionProviderHolder.getVisibility();
        if (popup == null || popup.isShowing() || this.pendingOpen != null) {
            return;
        }
        this.pendingOpen = () -> {
            this.pendingOpen = null;
            popup.show();
        };
        this.anchor.post(this.pendingOpen);
    }

    /**
     * Cancels a pending open, or else dismisses the popup.
     */
    public void close() {
        if (this.pendingOpen != null) {
            this.anchor.removeCallbacks(this.pendingOpen);
            this.pendingOpen = null;
            return;
        }
        ShowableListMenu popup = this.actionProviderHolder == null ? null : this.actionProviderHolder.getVisibility();
        if (popup != null) {
            popup.dismiss();
        }
    }
}
