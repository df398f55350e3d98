package com.torrodor.sec;

import android.view.View;

public abstract class ViewImportanceUtils {
    /**
     * setImportantForAutofill takes the value first and the view second.
     */
    public static void applyImportance(View view, int importance) {
        WindowInsetsCompatApi.setImportantForAutofill(importance, view);
    }
}
