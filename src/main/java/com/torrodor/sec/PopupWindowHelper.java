/*
 * Static pass-through that sets a PopupWindow's touch-modal flag through the platform call.
 */
package com.torrodor.sec;

import android.widget.PopupWindow;

public abstract class PopupWindowHelper {
    public static void setTouchModalCompat(PopupWindow popupWindow, boolean touchModal) {
        popupWindow.setTouchModal(touchModal);
    }
}
