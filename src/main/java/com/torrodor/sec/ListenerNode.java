package com.torrodor.sec;

/**
 * A listener of a FutureBase. TOMBSTONE replaces the list once the listeners have been taken.
 */
public final class ListenerNode {
    public static final ListenerNode TOMBSTONE = new ListenerNode();
}
