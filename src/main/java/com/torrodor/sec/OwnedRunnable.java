/*
 * Wraps an InterruptibleTask in an AbstractOwnableSynchronizer so a thread can be recorded as its
 * exclusive owner through setOwner; toString shows the wrapped task's text.
 */
package com.torrodor.sec;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

    public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final InterruptibleTask task;

    public OwnedRunnable(InterruptibleTask task) {
        this.task = task;
    }

    public static void setOwner(OwnedRunnable runnable, Thread thread) {
        runnable.setExclusiveOwnerThread(thread);
    }

    public void run() {
    }

    public String toString() {
        return this.task.toString();
    }
}
