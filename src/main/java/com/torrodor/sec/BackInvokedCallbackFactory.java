package com.torrodor.sec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The back handlers of a dispatcher that take no event: kind 1 runs when a back gesture is
 * cancelled, kind 0 and 2 when back is invoked.
 */
public final class BackInvokedCallbackFactory implements Function0 {
    public final int kind;
    public final androidx.activity.BackPressedDispatcher dispatcher;

    public BackInvokedCallbackFactory(int kind, androidx.activity.BackPressedDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        if (this.kind == 1) {
            // A cancelled gesture leaves no callback in progress.
            this.dispatcher.inProgressCallback = null;
        } else {
            this.dispatcher.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
