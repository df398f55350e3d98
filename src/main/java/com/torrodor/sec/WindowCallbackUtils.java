/*
 * Static helpers that forward to the Window.Callback overloads taking a SearchEvent or an action
 * mode type, and return the callback's result unchanged.
 */
package com.torrodor.sec;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbackUtils {
    public static boolean onSearchRequested(Window.Callback callback, SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    /**
     * type is passed through unchanged as the action mode type.
     */
    public static ActionMode startActionMode(Window.Callback callback, ActionMode.Callback actionModeCallback, int type) {
        return callback.onWindowStartingActionMode(actionModeCallback, type);
    }
}
