/*
 * Wraps a call to updateEnabledCallbacks as a Kotlin Function0. invoke casts the bound receiver to
 * the back dispatcher, makes the call and returns Unit. Any other receiver fails the cast.
 */
package com.torrodor.sec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A reference to updateEnabledCallbacks() of the back dispatcher given as receiver.
 */
public final class FunctionReference extends FunctionReferenceImpl implements Function0 {
    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public Object invoke() {
        ((androidx.activity.BackPressedDispatcher) this.receiver).updateEnabledCallbacks();
        return Unit.INSTANCE;
    }
}
