/*
 * Sets a view's autofill importance mode to the given value.
 */
package com.torrodor.sec;

import android.view.View;

public abstract class ViewImportanceUtils {
    public static void applyImportance(View view, int importance) {
        view.setImportantForAutofill(importance);
    }
}
