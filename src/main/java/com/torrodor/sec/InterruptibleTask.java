package com.torrodor.sec;

/**
 * A task that runs on a thread an OwnedRunnable records as its owner.
 */
public abstract class InterruptibleTask implements Runnable {
}
