/*
 * Bridges JobScheduler callbacks to a QueuedWorkService. Starting a job records its parameters and
 * launches the service's processor task on AsyncTask's thread pool. Stopping a job cancels that
 * task and clears the parameters under the lock. Both callbacks return true, so a started job
 * stays active and a stopped one is asked to be rescheduled.
 */
package com.torrodor.sec;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

public final class JobWorkEngine extends JobServiceEngine {
    public final QueuedWorkService service;
    public JobParameters params;
    /**
     * Guards params, which onStopJob clears inside this lock.
     */
    public final Object lock = new Object();

    public JobWorkEngine(QueuedWorkService service) {
        super(service);
        this.service = service;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        this.params = jobParameters;
        QueuedWorkService jobIntentService = this.service;
        // A processor task is started only when none is held in currentProcessor, so repeated starts never run
        // two tasks at once.
        if (jobIntentService.currentProcessor == null) {
            JobProcessorTask task = new JobProcessorTask(jobIntentService);
            jobIntentService.currentProcessor = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        AsyncTask asyncTask = this.service.currentProcessor;
        if (asyncTask != null) {
            // cancel(false) lets work already running finish instead of interrupting its thread.
            asyncTask.cancel(false);
        }
        synchronized (this.lock) {
            this.params = null;
        }
        return true;
    }
}
