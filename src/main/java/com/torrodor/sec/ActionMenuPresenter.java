package com.torrodor.sec;

import android.view.View;

import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * Opens and closes the popup of popupHolder from anchor. An open is posted to the anchor
 * and waits in pendingOpen until it runs.
 */
public class ActionMenuPresenter {
    public final View anchor;
    public MenuPopupHolder popupHolder;
    public Runnable pendingOpen;

    public ActionMenuPresenter(View anchor) {
        this.anchor = anchor;
    }

    public void open() {
        ShowableListMenu popup = this.popupHolder == null ? null : this.popupHolder.getPopup();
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
        ShowableListMenu popup = this.popupHolder == null ? null : this.popupHolder.getPopup();
        if (popup != null) {
            popup.dismiss();
        }
    }
}
