package com.torrodor.sec;

/**
 * Tracks whether one observer is active and adjusts owner.activeCount by one on each real change of state.
 */
public abstract class ActiveObserverWrapper {
    public boolean active;
    public int lastVersion;
    public final androidx.lifecycle.Observer observer;
    public final androidx.lifecycle.LiveDataBase owner;

    public ActiveObserverWrapper(androidx.lifecycle.LiveDataBase owner, androidx.lifecycle.Observer observer) {
        this.owner = owner;
        this.lastVersion = -1;
        this.observer = observer;
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onDetach() {
    }

    public abstract boolean shouldBeActive();

    public final void setActive(boolean newActive) {
        // An unchanged state returns early, so owner.activeCount moves by exactly one per transition.
        if (newActive == this.active) {
            return;
        }
        this.active = newActive;
        int delta = newActive ? 1 : -1;
        androidx.lifecycle.LiveDataBase currentOwner = this.owner;
        int previousActiveCount = currentOwner.activeCount;
        currentOwner.activeCount = delta + previousActiveCount;
        // Only the call that sets owner.changingActiveState runs the loop. The flag is cleared on both normal exit
        // and a thrown exception.
        if (!currentOwner.changingActiveState) {
            currentOwner.changingActiveState = true;
            // Re-read the active count until it stops changing.
            while (true) {
                try {
                    int activeCount = this.owner.activeCount;
                    if (previousActiveCount == activeCount) {
                        this.owner.changingActiveState = false;
                        break;
                    } else {
                        previousActiveCount = activeCount;
                    }
                } catch (Throwable th) {
                    this.owner.changingActiveState = false;
                    throw th;
                }
            }
        }
        // The owner is called with this wrapper only when it has just become active.
        if (this.active) {
            this.owner.considerNotify(this);
        }
    }
}
