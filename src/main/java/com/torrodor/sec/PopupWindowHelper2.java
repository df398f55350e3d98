package com.torrodor.sec;

import android.graphics.Rect;
import android.widget.PopupWindow;

/**
 * Static wrappers over PopupWindow setters; callers must ensure the running platform provides
 * them.
 */
public abstract class PopupWindowHelper2 {
    public static void applyClippedToScreen(PopupWindow popupWindow, boolean z) {
        popupWindow.setIsClippedToScreen(z);
    }

    public static void applyEpicenterBounds(PopupWindow popupWindow, Rect rect) {
        popupWindow.setEpicenterBounds(rect);
    }
}
