/*
 * Receives back-gesture callbacks from the platform and forwards each one to a Kotlin function
 * given at construction. The start and progress handlers take an event argument, while the invoked
 * and cancelled handlers take none. The four handlers are the class's only state.
 */
package com.torrodor.sec;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Passes the platform back-animation events to the four handlers, each BackEvent wrapped in a
 * BackEventCompat.
 */
public final class BackAnimationCallback implements OnBackAnimationCallback {
    public final Function1<? super BackEventCompat, Unit> onBackStarted;
    public final Function1<? super BackEventCompat, Unit> onBackProgressed;
    public final Function0<Unit> onBackInvoked;
    public final Function0<Unit> onBackCancelled;

    public BackAnimationCallback(Function1<? super BackEventCompat, Unit> onBackStarted, Function1<? super BackEventCompat, Unit> onBackProgressed, Function0<Unit> onBackInvoked, Function0<Unit> onBackCancelled) {
        this.onBackStarted = onBackStarted;
        this.onBackProgressed = onBackProgressed;
        this.onBackInvoked = onBackInvoked;
        this.onBackCancelled = onBackCancelled;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        // Each call builds a new BackEventCompat, so no wrapper is shared between events.
        this.onBackStarted.invoke(new BackEventCompat(backEvent));
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        this.onBackProgressed.invoke(new BackEventCompat(backEvent));
    }

    @Override
    public void onBackInvoked() {
        // Invoked and cancelled carry no event, and the Unit each handler returns is dropped.
        this.onBackInvoked.invoke();
    }

    @Override
    public void onBackCancelled() {
        this.onBackCancelled.invoke();
    }
}
