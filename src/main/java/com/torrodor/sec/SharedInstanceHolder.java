/*
 * Holds the one shared instance of this BaseSingleton subclass.
 */
package com.torrodor.sec;

public final class SharedInstanceHolder extends BaseSingleton {
    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
