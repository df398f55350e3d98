/*
 * Holds a key with its clashing existing and new values and builds the duplicate-key exception
 * message from them.
 */
package com.torrodor.sec;

public final class KeyConflict {
    public final Object key;
    public final Object existingValue;
    public final Object newValue;

    public KeyConflict(Object key, Object existingValue, Object newValue) {
        this.key = key;
        this.existingValue = existingValue;
        this.newValue = newValue;
    }

    /**
     * Returns rather than throws; for key k, existing 1 and new 2 the message ends "k=1 and k=2".
     */
    public final IllegalArgumentException newDuplicateKeyException() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + existingValue + " and " + key + "=" + newValue);
    }
}
