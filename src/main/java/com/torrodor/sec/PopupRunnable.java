package com.torrodor.sec;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupRunnable implements Runnable {
    public final int mode;
    public final ListPopup popup;

    public PopupRunnable(ListPopup listPopup, int mode) {
        this.mode = mode;
        this.popup = listPopup;
    }

    @Override
    public final void run() {
        // Mode 0 hides the selection; every other mode takes the re-show path.
        switch (this.mode) {
            case 0:
                {
                    // Hide the list selection and relayout the list
                    DropDownList list = this.popup.dropDownList;
                    if (list != null) {
                        list.setListSelectionHidden(true);
                        list.requestLayout();
                    }
                    return;
                }
            default:
                {
                    // Re-show the popup when more items exist than are shown and it may still grow
                    ListPopup popup = this.popup;
                    View list = popup.dropDownList;
                    // Needs the list attached, some items not yet laid out as children, and a
                    // child count within maxExpandItems.
                    if (list != null && list.isAttachedToWindow() && popup.dropDownList.getCount() > popup.dropDownList.getChildCount()
                            && popup.dropDownList.getChildCount() <= popup.maxExpandItems) {
                        // The re-shown popup may cover the soft keyboard.
                        popup.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        popup.show();
                    }
                    return;
                }
        }
    }
}
