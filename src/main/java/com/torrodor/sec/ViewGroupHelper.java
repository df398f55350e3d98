/*
 * Static pass-through that reports whether a ViewGroup clips its children to its padding.
 */
package com.torrodor.sec;

import android.view.ViewGroup;

public abstract class ViewGroupHelper {
    public static boolean isClipToPadding(ViewGroup viewGroup) {
        return viewGroup.getClipToPadding();
    }
}
