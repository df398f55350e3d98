package com.torrodor.sec;

/**
 * Set by the system property guava.concurrent.generate_cancellation_cause: when true every
 * cancellation gets its own cause, so no shared instances are made.
 */
public final class Flags {
    public static final boolean generateCancellationCauses = Boolean.getBoolean("guava.concurrent.generate_cancellation_cause");
}
