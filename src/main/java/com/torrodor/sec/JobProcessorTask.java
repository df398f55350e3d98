package com.torrodor.sec;

import android.os.AsyncTask;

/**
 * Handles a service's queued work until the queue is empty or the task is cancelled, then clears
 * the service's task slot.
 */
public final class JobProcessorTask extends AsyncTask<Void, Void, Void> {
    public final QueuedWorkService service;

    public JobProcessorTask(QueuedWorkService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // One work item per pass, until the queue is empty or the task is cancelled.
        boolean more = true;
        while (more && !isCancelled()) {
            more = this.service.handleNextWork();
        }
        return null;
    }

    @Override
    protected void onCancelled(Void result) {
        this.service.currentProcessor = null;
    }

    @Override
    protected void onPostExecute(Void result) {
        this.service.currentProcessor = null;
    }
}
