package com.torrodor.sec;

/**
 * A thread waiting on a FutureBase, linked to the next waiter. TOMBSTONE replaces the list once
 * the waiters have been released.
 */
public final class WaiterNode {
    public static final WaiterNode TOMBSTONE = new WaiterNode();
    public volatile Thread thread;
    public volatile WaiterNode next;
}
