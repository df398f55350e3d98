package com.torrodor.sec;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A stateless singleton; use INSTANCE.
 */
public final class BackCallbacks {
	
	public static final BackCallbacks INSTANCE = new BackCallbacks();

    /**
     * OnBackInvokedCallback exists from API 33 on. All four callbacks are required, and a null one
     * fails before any callback is built.
     */
    public final OnBackInvokedCallback createBackCallback(
        Function1<? super BackEventInfo, Unit> onBackStarted,
        Function1<? super BackEventInfo, Unit> onBackProgressed,
        Function0<Unit> onBackInvoked,
        Function0<Unit> onBackCancelled
    ) {
        
        Checks.checkNotNull("onBackStarted", onBackStarted);
        Checks.checkNotNull("onBackProgressed", onBackProgressed);
        Checks.checkNotNull("onBackInvoked", onBackInvoked);
        Checks.checkNotNull("onBackCancelled", onBackCancelled);
        
        return new BackAnimationCallback(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
        
    }
}
