package net.landerio.babel.globalAppClasses;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the thread pool, so it does not wait behind other tasks.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeConcurrently(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
