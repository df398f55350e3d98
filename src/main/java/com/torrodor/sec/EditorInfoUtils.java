/*
 * Passes subText to EditorInfo.setInitialSurroundingSubText with its start offset fixed at 0.
 */
package com.torrodor.sec;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoUtils {
    public static void setSurroundingSubText(EditorInfo editorInfo, CharSequence subText) {
        editorInfo.setInitialSurroundingSubText(subText, 0);
    }
}
