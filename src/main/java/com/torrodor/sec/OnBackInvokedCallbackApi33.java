/*
 * Wraps the three API 33 back-callback calls: createCallback adapts a Kotlin Function0 into an
 * OnBackInvokedCallback, and that same object is later passed to registerCallback and then to
 * unregisterCallback on the same dispatcher.
 */
package com.torrodor.sec;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The API 33 back-callback calls; use INSTANCE.
 */
public final class OnBackInvokedCallbackApi33 {
    public static final OnBackInvokedCallbackApi33 INSTANCE = new OnBackInvokedCallbackApi33();

    public final OnBackInvokedCallback createCallback(Function0<Unit> onBackInvoked) {
        // The lambda drops the Unit result, so each back event just runs onBackInvoked.
        return () -> onBackInvoked.invoke();
    }

    public final void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public final void unregisterCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
