package com.evrovan.toptennews.common.async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work with an input that runs in three steps: onPreExecute on the main thread, doInBackground on
 * a worker thread (runInBackground unless overridden), onPostExecute with its output on the main
 * thread (onResult unless overridden). getInstance() runs one task; TaskScheduler runs batches.
 */
public abstract class BackgroundTask {
    static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor EXECUTOR = new Executor();

    protected final Object input;

    public interface Callback {
        void onFinished(boolean isSucceeded);
    }

    /** Runs single tasks; the callback comes on the main thread after onPostExecute. */
    public static class Executor {
        public void execute(final BackgroundTask task, final Callback callback) {
            task.onPreExecute(task.input);
            WORKERS.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean succeeded = task.runWork();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            task.finish();
                            if (callback != null) {
                                callback.onFinished(succeeded);
                            }
                        }
                    });
                }
            });
        }
    }

    public static Executor getInstance() {
        return EXECUTOR;
    }

    private volatile Object output;

    public BackgroundTask(Object input) {
        this.input = input;
    }

    /** Runs doInBackground on the calling thread and keeps its output; false if it failed. */
    boolean runWork() {
        try {
            output = doInBackground(input);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    void finish() {
        onPostExecute(output);
    }

    protected void onPreExecute(Object input) {
    }

    protected Object doInBackground(Object input) throws InterruptedException {
        return runInBackground(input);
    }

    protected Object runInBackground(Object input) throws InterruptedException {
        return null;
    }

    protected void onPostExecute(Object output) {
        onResult(output);
    }

    protected void onResult(Object output) {
    }

    /** Hands progress to onProgress on the main thread. */
    protected void publishProgress(final Object progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }

    protected void onProgress(Object progress) {
    }
}
