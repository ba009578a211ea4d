/*
 * Runs BackgroundTask batches through the shared TaskScheduler and checks, through the steps and
 * finished lists, the order of each task's pre and post hooks and whether the completion callback
 * reports a timeout. Each Step blocks in the background on its own CountDownLatch. A latch of zero
 * lets it finish at once; a latch of one holds it past the batch's limit.
 */
package com.evrovan.toptennews.common.async.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskSchedulerTest {
    private final List<String> steps = new ArrayList<>();
    private final List<Boolean> finished = new ArrayList<>();

    /**
     * Records its hooks into the outer steps list; the input seen there equals the name passed to
     * super, as the expected strings show.
     */
    private class Step extends BackgroundTask {
        private final String name;
        private final CountDownLatch gate;

        Step(String name, CountDownLatch gate) {
            super(name);
            this.name = name;
            this.gate = gate;
        }

        @Override
        protected void onPreExecute(Object input) {
            steps.add("pre " + input);
        }

        @Override
        protected Object doInBackground(Object input) throws InterruptedException {
            gate.await();
            return input + " done";
        }

        @Override
        protected void onPostExecute(Object output) {
            steps.add("post " + output);
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * callbacks posted there run; exactly one completion callback must arrive.
     */
    private void awaitFinished() throws InterruptedException {
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, finished.size());
    }

    @Test
    public void batchWithinLimitRunsEveryStepThenCallsBack() throws Exception {
        CountDownLatch open = new CountDownLatch(0);
        TaskScheduler.getInstance().runTasks(Arrays.<BackgroundTask>asList(new Step("a", open), new Step("b", open)),
                2000L, timedOut -> finished.add(timedOut));
        awaitFinished();
        assertFalse(finished.get(0));
        // Every pre hook runs before any post hook, and each post receives the value
        // doInBackground returned.
        assertEquals(Arrays.asList("pre a", "pre b", "post a done", "post b done"), steps);
    }

    @Test
    public void slowTaskIsCutOffByTheLimit() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // The slow step's latch stays closed past the 200 ms limit, so the callback gets true and
        // only the fast step's post runs.
        TaskScheduler.getInstance().runTasks(Arrays.<BackgroundTask>asList(new Step("fast", new CountDownLatch(0)),
                new Step("slow", closed)), 200L, timedOut -> finished.add(timedOut));
        awaitFinished();
        // Releases the background thread still blocked in the slow step once the result has
        // arrived.
        closed.countDown();
        assertTrue(finished.get(0));
        assertEquals(Arrays.asList("pre fast", "pre slow", "post fast done"), steps);
    }
}
