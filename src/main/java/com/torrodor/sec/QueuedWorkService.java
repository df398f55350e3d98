package com.torrodor.sec;

import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

/**
 * A JobIntentService whose queued work is run off the main thread by the task held in currentProcessor.
 */
public abstract class QueuedWorkService extends JobIntentService {
    /**
     * The task running the queued work, or null when none runs.
     */
    public AsyncTask currentProcessor;

    /**
     * Takes the next queued work item and handles it. Returns false when the queue is empty.
     */
    public abstract boolean handleNextWork();
}
