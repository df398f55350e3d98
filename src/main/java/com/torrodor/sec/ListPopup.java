package com.torrodor.sec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window showing dropDownList under anchorView. The list may grow to maxExpandItems rows,
 * and hideRunnable hides its selection.
 */
public class ListPopup {
    public final View anchorView;
    public final DropDownList dropDownList;
    public final PopupWindow popupWindow;
    public final PopupRunnable hideRunnable = new PopupRunnable(this, 0);
    public int maxExpandItems = Integer.MAX_VALUE;

    public ListPopup(View anchorView) {
        this.anchorView = anchorView;
        this.dropDownList = new DropDownList(anchorView.getContext());
        this.popupWindow = new PopupWindow(this.dropDownList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the popup under the anchor, or lays it out there again when it is already showing.
     */
    public void show() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update(this.anchorView, -1, -1);
        } else {
            this.popupWindow.showAsDropDown(this.anchorView);
        }
    }

    public void dismiss() {
        this.popupWindow.dismiss();
        this.anchorView.removeCallbacks(this.hideRunnable);
    }
}
