/*
 * Wraps BackgroundTask.getInstance().execute so callers supply a one-method callback; the task's
 * success flag is passed through unchanged, and callback is called without a null check, so it
 * must be non-null.
 */
package com.evrovan.toptennews.common.http.task;

import com.evrovan.toptennews.common.async.task.BackgroundTask;

/**
 * Runs one background task and reports on the main thread whether it succeeded.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();

    public interface Callback {
        void onComplete(boolean success);
    }

    public static TaskRunner getInstance() {
        return instance;
    }

    public void run(BackgroundTask task, final Callback callback) {
        BackgroundTask.getInstance().execute(task, new BackgroundTask.Callback() {
            @Override
            public void onFinished(boolean isSucceeded) {
                callback.onComplete(isSucceeded);
            }
        });
    }
}
