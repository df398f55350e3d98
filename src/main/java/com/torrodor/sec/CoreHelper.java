package com.torrodor.sec;

/**
 * The atomic operations on the fields of a FutureBase and its WaiterNodes; subclasses pick how the
 * fields are updated.
 */
public abstract class CoreHelper {
    public abstract ListenerNode swapListeners(FutureBase future);

    public abstract WaiterNode swapWaiters(FutureBase future);

    public abstract void lazySetNext(WaiterNode waiter, WaiterNode next);

    public abstract void lazySetThread(WaiterNode waiter, Thread thread);

    public abstract boolean casObject(FutureBase future, Object expected, Object update);

    public abstract boolean casListeners(FutureBase future, ListenerNode expected, ListenerNode update);

    public abstract boolean casWaiters(FutureBase future, WaiterNode expected, WaiterNode update);
}
