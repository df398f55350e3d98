package com.torrodor.sec;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Performs atomic reads and writes on FutureBase and WaiterNode fields through the field updaters
 * it is given.
 */
public final class ReferenceUpdaterHelper extends CoreHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater lazyUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater objectUpdater;

    public ReferenceUpdaterHelper(AtomicReferenceFieldUpdater threadUpdater,
                                  AtomicReferenceFieldUpdater lazyUpdater,
                                  AtomicReferenceFieldUpdater waitersUpdater,
                                  AtomicReferenceFieldUpdater listenersUpdater,
                                  AtomicReferenceFieldUpdater objectUpdater) {
        this.threadUpdater = threadUpdater;
        this.lazyUpdater = lazyUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.objectUpdater = objectUpdater;
    }

    /**
     * Takes the whole listener list and leaves TOMBSTONE in its place, so later readers see the
     * marker instead of a list.
     */
    @Override
    public final ListenerNode swapListeners(FutureBase channel) {
        return (ListenerNode) listenersUpdater.getAndSet(channel, ListenerNode.TOMBSTONE);
    }

    @Override
    public final WaiterNode swapWaiters(FutureBase channel) {
        return (WaiterNode) waitersUpdater.getAndSet(channel, WaiterNode.TOMBSTONE);
    }

    /**
     * lazySet is an ordered store that becomes visible later. It is cheaper than a volatile write
     * but gives no immediate visibility.
     */
    @Override
    public final void lazySetNext(WaiterNode channel, WaiterNode client) {
        lazyUpdater.lazySet(channel, client);
    }

    @Override
    public final void lazySetThread(WaiterNode channel, Thread item) {
        threadUpdater.lazySet(channel, item);
    }

    /**
     * Retries while the field still holds expected, which is compared by reference. It returns
     * false only when the field actually holds a different value.
     */
    @Override
    public final boolean casObject(FutureBase channel, Object expected, Object item) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater=objectUpdater;
            if (updater.compareAndSet(channel, expected, item))
                return true;

        } while(updater.get(channel) == expected);

        return false;
    }

    @Override
    public final boolean casListeners(FutureBase channel, ListenerNode expected, ListenerNode item) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater=listenersUpdater;
            if (updater.compareAndSet(channel, expected, item))
                return true;

        } while(updater.get(channel) == expected);

        return false;
    }

    @Override
    public final boolean casWaiters(FutureBase channel, WaiterNode expected, WaiterNode item) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater=waitersUpdater;
            if (updater.compareAndSet(channel, expected, item))
                return true;

        } while(updater.get(channel) == expected);

        return false;
    }
}
