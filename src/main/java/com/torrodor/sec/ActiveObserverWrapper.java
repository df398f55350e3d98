package com.torrodor.sec;

/**
 * Tracks whether one observer is active and adjusts owner.c by one on each real change of state.
 */
public abstract class ActiveObserverWrapper {
    public boolean active;
    public int lastVersion;
    public final androidx.lifecycle.Observer observer;
    public final androidx.lifecycle.b owner;

    public ActiveObserverWrapper(androidx.lifecycle.b owner, androidx.lifecycle.Observer observer) {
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
        // An unchanged state returns early, so owner.c moves by exactly one per transition.
        if (newActive == this.active) {
            return;
        }
        this.active = newActive;
        int delta = newActive ? 1 : -1;
        androidx.lifecycle.b currentOwner = this.owner;
        int i = currentOwner.c;
        currentOwner.c = delta + i;
        // Only the call that sets owner.d runs the loop. The flag is cleared on both normal exit
        // and a thrown exception.
        if (!currentOwner.d) {
            currentOwner.d = true;
            // Re-read the active count until it stops changing.
            while (true) {
                try {
                    int i2 = this.owner.c;
                    if (i == i2) {
                        this.owner.d = false;
                        break;
                    } else {
                        i = i2;
                    }
                } catch (Throwable th) {
                    this.owner.d = false;
                    throw th;
                }
            }
        }
        // The owner is called with this wrapper only when it has just become active.
        if (this.active) {
            this.owner.c(this);
        }
    }
}
