package com.torrodor.sec;

public final class Outcome {
    public static Outcome CAUSELESS_CANCELLED;
    public static Outcome CAUSELESS_INTERRUPTED;
    public final boolean wasInterrupted;
    public final Throwable cause;

    static {
        // The shared instances exist only when Flags.generateCancellationCauses is false. Otherwise both are
        // null, so callers must not assume they are non-null.
        if (!Flags.generateCancellationCauses) {
            CAUSELESS_CANCELLED = new Outcome(null, false);
            CAUSELESS_INTERRUPTED = new Outcome(null, true);
        } else {
            CAUSELESS_CANCELLED = null;
            CAUSELESS_INTERRUPTED = null;
        }
    }

    public Outcome(Throwable cause, boolean wasInterrupted) {
        this.wasInterrupted = wasInterrupted;
        this.cause = cause;
    }
}
