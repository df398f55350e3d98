/*
 * Stateless singleton factory that turns four back-gesture lambdas (start, progress, commit and
 * cancel) into a platform OnBackInvokedCallback by wrapping them in a BackAnimationCallback.
 */
package com.torrodor.sec;

import android.window.OnBackInvokedCallback;

import androidx.activity.BackEventCompat;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BackCallbacks {
	
	public static final BackCallbacks INSTANCE = new BackCallbacks();

    public final OnBackInvokedCallback createBackCallback(
        Function1<? super BackEventCompat, Unit> onBackStarted,
        Function1<? super BackEventCompat, Unit> onBackProgressed,
        Function0<Unit> onBackInvoked,
        Function0<Unit> onBackCancelled
    ) {
        
        // Each handler is checked before construction, so a null one fails here, naming the
        // parameter, before any callback object is built.
        Intrinsics.checkNotNullParameter(onBackStarted, "onBackStarted");
        Intrinsics.checkNotNullParameter(onBackProgressed, "onBackProgressed");
        Intrinsics.checkNotNullParameter(onBackInvoked, "onBackInvoked");
        Intrinsics.checkNotNullParameter(onBackCancelled, "onBackCancelled");
        
        return new BackAnimationCallback(onBackStarted, onBackProgressed, onBackInvoked, onBackCancelled);
        
    }
}
