/*
 * Casts an arbitrary object to a back-invocation callback and registers callbacks at overlay
 * priority, ahead of default-priority callbacks on the same dispatcher.
 */
package com.torrodor.sec;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {
    /**
     * The cast throws ClassCastException for any other object.
     */
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
