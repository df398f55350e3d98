/*
 * Mutable record of a screen's index, owning Fragment, four animation ids and lifecycle states;
 * the two non-empty constructors set current and pending state to RESUMED and differ only in the
 * restored flag.
 */
package com.torrodor.sec;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public final class ScreenEntry {
    public int enterAnim;

    public int exitAnim;

    public int popEnterAnim;

    public int popExitAnim;

    public int index;

    public Fragment owner;

    public boolean restored;

    public Lifecycle.State state;

    public Lifecycle.State pendingState;

    public ScreenEntry(int index, Fragment owner) {
        this.index = index;
        this.owner = owner;
        this.restored = false;
        this.state = Lifecycle.State.RESUMED;
        this.pendingState = Lifecycle.State.RESUMED;
    }

    // The int argument only selects this constructor; its value is not used
    public ScreenEntry(int index, Fragment owner, int placeholder) {
        this.index = index;
        this.owner = owner;
        this.restored = true;
        this.state = Lifecycle.State.RESUMED;
        this.pendingState = Lifecycle.State.RESUMED;
    }

    /**
     * Leaves every field at its default: zeros, null owner, false restored and both states null.
     */
    public ScreenEntry() {
    }
}
