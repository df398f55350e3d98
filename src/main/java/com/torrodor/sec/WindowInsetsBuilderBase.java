package com.torrodor.sec;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Base of the builders of a WindowInsetsState. pendingInsets holds insets set per type, index i
 * for type 1 << i, until applyPendingInsets passes them to the setters.
 */
public abstract class WindowInsetsBuilderBase {
    public final WindowInsetsCompat insets;
    public Insets[] pendingInsets;

    public WindowInsetsBuilderBase() {
        this.insets = new WindowInsetsCompat((WindowInsetsCompat) null);
    }

    public WindowInsetsBuilderBase(WindowInsetsState state) {
        this.insets = state.insets;
    }

    /**
     * System window insets become the larger of the status and navigation bar insets, each taken
     * from the source insets when not set.
     */
    public final void applyPendingInsets() {
        Insets[] pending = this.pendingInsets;
        if (pending == null) {
            return;
        }
        Insets statusBars = pending[0] != null ? pending[0] : this.insets.getInsets(WindowInsetsCompat.Type.statusBars());
        Insets navigationBars = pending[1] != null ? pending[1] : this.insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        setSystemWindowInsets(Insets.max(statusBars, navigationBars));
        if (pending[4] != null) {
            setSystemGestureInsets(pending[4]);
        }
        if (pending[5] != null) {
            setMandatorySystemGestureInsets(pending[5]);
        }
        if (pending[6] != null) {
            setTappableElementInsets(pending[6]);
        }
    }

    public abstract WindowInsetsState build();

    public abstract void setStableInsets(Insets insets);

    public abstract void setSystemGestureInsets(Insets insets);

    public abstract void setTappableElementInsets(Insets insets);

    public abstract void setSystemWindowInsets(Insets insets);

    public abstract void setMandatorySystemGestureInsets(Insets insets);
}
