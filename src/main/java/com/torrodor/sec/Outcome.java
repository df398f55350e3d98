package com.torrodor.sec;

public final class Outcome {
    public static Outcome DISABLED;
    public static Outcome ENABLED;
    public final boolean enabled;
    public final Throwable cause;

    static {
        // The shared instances exist only when Flags.disableShared is false. Otherwise both are
        // null, so callers must not assume they are non-null.
        if (!Flags.disableShared) {
            DISABLED = new Outcome(null, false);
            ENABLED = new Outcome(null, true);
        } else {
            DISABLED = null;
            ENABLED = null;
        }
    }

    public Outcome(Throwable cause, boolean enabled) {
        this.enabled = enabled;
        this.cause = cause;
    }
}
