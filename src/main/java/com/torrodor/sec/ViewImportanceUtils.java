package com.torrodor.sec;

import android.view.View;

public abstract class ViewImportanceUtils {
    /**
     * setImportance takes the value first and the view second.
     */
    public static void applyImportance(View view, int i) {
        WindowInsetsCompatApi.setImportance(i, view);
    }
}
