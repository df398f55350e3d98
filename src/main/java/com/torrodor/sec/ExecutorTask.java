/*
 * Pairs a Runnable with the Executor that should run it; the next field lets instances be chained
 * into a singly linked list.
 */
package com.torrodor.sec;

import java.util.concurrent.Executor;

public final class ExecutorTask {
    /**
     * Shared instance whose task and executor are both null.
     */
    public static final ExecutorTask SENTINEL = new ExecutorTask();
    public final Executor executor;
    public ExecutorTask next;
    public final Runnable task;

    public ExecutorTask(Runnable runnable, Executor executor) {
        this.task = runnable;
        this.executor = executor;
    }

    public ExecutorTask() {
        this.task = null;
        this.executor = null;
    }
}
