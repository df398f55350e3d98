/*
 * Base class whose default methods both report no support.
 */
package com.torrodor.sec;

public abstract class CapabilityChecker {

    public boolean isSupported() {
        return false;
    }

    public boolean getCapabilities(int[] capabilities) {
        return false;
    }
}
