/*
 * Scroll listener that runs the list popup's hideRunnable at once when the user starts dragging
 * the list.
 */
package com.torrodor.sec;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final ListPopup owner;

    public PopupScrollListener(ListPopup listPopup) {
        this.owner = listPopup;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        ListPopup listPopup = this.owner;
        PopupRunnable popupRunnable = listPopup.hideRunnable;
        // Acts only at the start of a touch scroll, when the popup's input method mode is not
        // INPUT_METHOD_NOT_NEEDED and it has content; the pending callback is removed first so it
        // does not run again later.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (listPopup.popupWindow.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED && listPopup.popupWindow.getContentView() != null) {
                listPopup.anchorView.removeCallbacks(popupRunnable);
                popupRunnable.run();
            }
        }
    }
}
