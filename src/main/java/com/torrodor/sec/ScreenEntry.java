package com.torrodor.sec;

public final class ScreenEntry {
    public int enterAnim;

    public int exitAnim;

    public int popEnterAnim;

    public int popExitAnim;

    public int index;

    public ScreenOwner owner;

    public boolean restored;

    public LifecycleState state;

    public LifecycleState pendingState;

    public ScreenEntry(int index, ScreenOwner owner) {
        this.index = index;
        this.owner = owner;
        this.restored = false;
        this.state = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
    }

    // The int argument only selects this constructor; its value is not used
    public ScreenEntry(int index, ScreenOwner owner, int placeholder) {
        this.index = index;
        this.owner = owner;
        // The only difference from the two-argument constructor is that the entry counts as
        // restored.
        this.restored = true;
        this.state = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
    }

    /**
     * Fields keep their defaults: owner, state and pendingState null, restored false.
     */
    public ScreenEntry() {
    }
}
