package com.torrodor.sec;

import android.widget.AbsListView;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final ListPopup owner;

    public PopupScrollListener(ListPopup listPopup) {
        this.owner = listPopup;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        ListPopup listPopup = this.owner;
        PopupRunnable popupRunnable = listPopup.hideRunnable;
        if (i == 1) {
            if (listPopup.popupWindow.getInputMethodMode() != 2 && listPopup.popupWindow.getContentView() != null) {
                listPopup.anchorView.removeCallbacks(popupRunnable);
                popupRunnable.run();
            }
        }
    }
}
