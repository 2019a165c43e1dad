package io.fabric.sdk.android.services.concurrency;

/**
 * Stand-in for Fabric's AsyncTask, which can't be had: it hands all the work on to
 * android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
