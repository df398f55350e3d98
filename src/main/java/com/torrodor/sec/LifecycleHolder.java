/*
 * Gives access to an owner's LifecycleRegistry.
 */
package com.torrodor.sec;

public interface LifecycleHolder {
    androidx.lifecycle.LifecycleRegistry getLifecycle();
}
