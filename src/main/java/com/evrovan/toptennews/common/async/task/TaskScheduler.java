/*
 * Starts every task on BackgroundTask.WORKERS after calling its onPreExecute on the caller's
 * thread, then queues one more worker job that waits on the futures in list order against a single
 * shared deadline. Tasks that ended within that wait, normally or with an exception, are collected
 * and finished on the main thread in their original order, and the callback runs after them.
 */
package com.evrovan.toptennews.common.async.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs a batch of tasks in parallel with a time limit. Tasks done within the limit get
 * onPostExecute; the callback then tells on the main thread whether the limit cut the batch short.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();

    public interface Callback {
        void onFinished(boolean timedOut);
    }

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void runTasks(final List<BackgroundTask> tasks, final long timeoutMillis, final Callback callback) {
        final List<Future<Boolean>> futures = new ArrayList<>();
        for (final BackgroundTask task : tasks) {
            task.onPreExecute(task.input);
            futures.add(BackgroundTask.WORKERS.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return task.runWork();
                }
            }));
        }
        BackgroundTask.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // One deadline covers the whole batch: with a 1000 ms limit and a first task
                // taking 700 ms, the second task is waited on for at most about 300 ms.
                long deadline = System.currentTimeMillis() + timeoutMillis;
                final List<BackgroundTask> done = new ArrayList<>();
                boolean timedOut = false;
                for (int i = 0; i < futures.size(); i++) {
                    try {
                        // Math.max keeps the wait at zero once the deadline has passed, so a later
                        // future that is already done still counts and an unfinished one times out
                        // at once.
                        futures.get(i).get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                        done.add(tasks.get(i));
                    } catch (java.util.concurrent.TimeoutException e) {
                        // A timed-out task is neither added to done nor cancelled here, so it gets
                        // no finish call.
                        timedOut = true;
                    } catch (Exception e) {
                        done.add(tasks.get(i));
                    }
                }
                final boolean result = timedOut;
                BackgroundTask.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BackgroundTask task : done) {
                            task.finish();
                        }
                        if (callback != null) {
                            callback.onFinished(result);
                        }
                    }
                });
            }
        });
    }
}
