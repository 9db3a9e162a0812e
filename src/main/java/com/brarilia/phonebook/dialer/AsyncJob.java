/*
 * Runs a job's work on an AsyncJobQueue, such as the five shared ones declared here, and hands the
 * finished job back to the main thread. start records the queue and enqueues the job.
 * runInBackground computes result and posts the job to a main-looper Handler served by
 * JobResultCallback. deliverResult passes result to onResult, then drops it. cancel only sets a
 * volatile flag, which runInBackground and perform check.
 */
package com.brarilia.phonebook.dialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.CancellationException;

public abstract class AsyncJob implements Action {

    public static final AsyncJobQueue CONTACTS = new AsyncJobQueue("WorkerForContacts", Process.THREAD_PRIORITY_DEFAULT);
    public static final AsyncJobQueue CALL_LOG = new AsyncJobQueue("WorkerForCallLog", Process.THREAD_PRIORITY_DEFAULT);
    public static final AsyncJobQueue DATA = new AsyncJobQueue("WorkerForData", Process.THREAD_PRIORITY_DEFAULT);
    public static final AsyncJobQueue T9 = new AsyncJobQueue("WorkerForT9", Process.THREAD_PRIORITY_FOREGROUND);
    public static final AsyncJobQueue SMALL_JOB = new AsyncJobQueue("WorkerForSmallJob", Process.THREAD_PRIORITY_DEFAULT);

    /**
     * Uses the main Looper, so messages posted here are handled on the main thread.
     */
    private static Handler resultHandler = new Handler(Looper.getMainLooper(), new JobResultCallback());

    private AsyncJobQueue worker;
    private Object result;

    private volatile boolean cancelled = false;

    void runInBackground() {
        // A cancelled job, or one whose doInBackground throws, still posts its message, with
        // result left null.
        if (!cancelled)
        try {
            result = doInBackground();
        } catch (Exception ex) {
        }
        Message.obtain(resultHandler, 0, this).sendToTarget();
    }

    final void deliverResult() {
        onResult(result);
        result = null;
    }

    public final void start(AsyncJobQueue worker) {

        if (this.worker != null)
            throw new IllegalStateException("AsyncJob already started");

        this.worker = worker;

        worker.enqueue(this);
    }

    protected abstract Object doInBackground();

    protected abstract void onResult(Object result);

    @Override
    public final void perform() {
        if (cancelled)
            throw new CancellationException();
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void notifyIfQueued() {

        if (worker != null) {
            if (worker.dequeue(this))
                Message.obtain(resultHandler, 0, this).sendToTarget();
        }
    }
}
