/*
 * A Throwable that carries only a message, because fillInStackTrace returns at once and records no
 * stack trace.
 */
package com.torrodor.sec;

public final class LightweightException extends Throwable {
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
    
    public LightweightException(final String s) {
        super(s);
    }
}
