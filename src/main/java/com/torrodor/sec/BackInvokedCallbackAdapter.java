package com.torrodor.sec;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The back-gesture handlers of a dispatcher that take the gesture's event: kind 0 runs when the
 * gesture starts, any other kind as it progresses.
 */
public final class BackInvokedCallbackAdapter implements Function1 {
    public final androidx.activity.BackPressedDispatcher dispatcher;
    public final int kind;

    public BackInvokedCallbackAdapter(androidx.activity.BackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object backEvent) {
        if (this.kind == 0) {
            // The gesture belongs to the most recently added enabled callback, or to none.
            ListenerHolder enabled = null;
            ListIterator it = this.dispatcher.onBackPressedCallbacks.listIterator(this.dispatcher.onBackPressedCallbacks.size());
            while (enabled == null && it.hasPrevious()) {
                ListenerHolder callback = (ListenerHolder) it.previous();
                enabled = callback.enabled ? callback : null;
            }
            this.dispatcher.inProgressCallback = enabled;
        }
        // The callbacks held here have no progress handler, so progress changes nothing.
        return Unit.INSTANCE;
    }
}
