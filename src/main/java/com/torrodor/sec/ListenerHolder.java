package com.torrodor.sec;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerHolder {
    public final FragmentRegistry owner;
    /**
     * A copy-on-write list, so listeners can be iterated while others are being added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public boolean done;
    public Function0 state;

    public ListenerHolder(FragmentRegistry owner) {
        this.owner = owner;
        this.done = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}
