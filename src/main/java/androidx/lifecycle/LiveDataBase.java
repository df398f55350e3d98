package androidx.lifecycle;

import com.torrodor.sec.ActiveObserverWrapper;

/**
 * The observer bookkeeping of a LiveData: activeCount counts the active observers,
 * changingActiveState is set while that count changes, and data is the current value, set version
 * times.
 */
public abstract class LiveDataBase {
    public int activeCount;
    public boolean changingActiveState;
    public int version = -1;
    public Object data;

    /**
     * Gives data to the observer of wrapper when it is active, should stay active and has not seen
     * this version yet; an observer that should no longer be active is deactivated instead.
     */
    public void considerNotify(ActiveObserverWrapper wrapper) {
        if (!wrapper.active) {
            return;
        }
        if (!wrapper.shouldBeActive()) {
            wrapper.setActive(false);
            return;
        }
        if (wrapper.lastVersion >= this.version) {
            return;
        }
        wrapper.lastVersion = this.version;
        wrapper.observer.onChanged(this.data);
    }
}
