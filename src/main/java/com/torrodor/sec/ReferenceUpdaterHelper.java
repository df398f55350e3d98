/*
 * Implements CoreHelper's atomic operations on FutureBase and WaiterNode through field updaters
 * supplied by the caller, one each for the waiter's thread and next link and for the future's
 * waiters, listeners and value. The swap methods replace a list head with that type's TOMBSTONE
 * and return the previous head. The lazySet methods write with lazySet's weaker ordering.
 */
package com.torrodor.sec;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceUpdaterHelper extends CoreHelper {
    public final AtomicReferenceFieldUpdater waiterThreadUpdater;
    public final AtomicReferenceFieldUpdater waiterNextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public ReferenceUpdaterHelper(AtomicReferenceFieldUpdater waiterThreadUpdater,
                                  AtomicReferenceFieldUpdater waiterNextUpdater,
                                  AtomicReferenceFieldUpdater waitersUpdater,
                                  AtomicReferenceFieldUpdater listenersUpdater,
                                  AtomicReferenceFieldUpdater valueUpdater) {
        this.waiterThreadUpdater = waiterThreadUpdater;
        this.waiterNextUpdater = waiterNextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final ListenerNode swapListeners(FutureBase future) {
        return (ListenerNode) listenersUpdater.getAndSet(future, ListenerNode.TOMBSTONE);
    }

    @Override
    public final WaiterNode swapWaiters(FutureBase future) {
        return (WaiterNode) waitersUpdater.getAndSet(future, WaiterNode.TOMBSTONE);
    }

    @Override
    public final void lazySetNext(WaiterNode waiter, WaiterNode next) {
        waiterNextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void lazySetThread(WaiterNode waiter, Thread thread) {
        waiterThreadUpdater.lazySet(waiter, thread);
    }

    /**
     * The CAS is retried as long as the field still reads as expected, so false is returned only
     * after the field has been seen holding another value. casListeners and casWaiters use the
     * same loop.
     */
    @Override
    public final boolean casObject(FutureBase future, Object expected, Object update) {
        do {
            if (valueUpdater.compareAndSet(future, expected, update))
                return true;

        } while(valueUpdater.get(future) == expected);

        return false;
    }

    @Override
    public final boolean casListeners(FutureBase future, ListenerNode expected, ListenerNode update) {
        do {
            if (listenersUpdater.compareAndSet(future, expected, update))
                return true;

        } while(listenersUpdater.get(future) == expected);

        return false;
    }

    @Override
    public final boolean casWaiters(FutureBase future, WaiterNode expected, WaiterNode update) {
        do {
            if (waitersUpdater.compareAndSet(future, expected, update))
                return true;

        } while(waitersUpdater.get(future) == expected);

        return false;
    }
}
