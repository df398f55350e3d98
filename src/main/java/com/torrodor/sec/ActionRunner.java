package com.torrodor.sec;

public final class ActionRunner implements Task {
    public final TaskDelegate delegate;

    /**
     * A null delegate is accepted here. The failure shows up only when execute runs.
     */
    public ActionRunner(TaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void execute() {
        // Fails fast when no delegate is set.
        this.delegate.getClass();
    }
}
