package com.torrodor.sec;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public final ListenerOwner owner;
    /**
     * A copy-on-write list, so listeners can be iterated while others are being added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public boolean done;
    public HolderState state;

    public ListenerHolder(ListenerOwner owner) {
        this.owner = owner;
        this.done = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}
