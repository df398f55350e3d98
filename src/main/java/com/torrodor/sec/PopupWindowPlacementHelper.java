/*
 * Static helpers that pass two placement settings straight to a PopupWindow: whether it is clipped
 * to the screen, and its transition epicenter.
 */
package com.torrodor.sec;

import android.graphics.Rect;
import android.widget.PopupWindow;

public abstract class PopupWindowPlacementHelper {
    public static void applyClippedToScreen(PopupWindow popupWindow, boolean clippedToScreen) {
        popupWindow.setIsClippedToScreen(clippedToScreen);
    }

    /**
     * The bounds set the point that the popup's enter and exit transitions grow from and shrink
     * toward.
     */
    public static void applyEpicenterBounds(PopupWindow popupWindow, Rect bounds) {
        popupWindow.setEpicenterBounds(bounds);
    }
}
