package com.torrodor.sec;

/**
 * Base of a future whose result, listeners and waiters are changed atomically through a
 * CoreHelper.
 */
public abstract class FutureBase {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
