/*
 * Holds an enabled flag, an optional change callback and a copy-on-write list of cancellables for
 * one fragment registry; it starts disabled with an empty list.
 */
package com.torrodor.sec;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerHolder {
    public final FragmentRegistry fragmentManager;
    public final CopyOnWriteArrayList cancellables;
    public boolean enabled;
    public Function0 enabledChangedCallback;

    public ListenerHolder(FragmentRegistry fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.enabled = false;
        this.cancellables = new CopyOnWriteArrayList();
    }
}
