/*
 * Checks that SafeClickListener passes a first click to onSafeClick, drops a second click 100 ms
 * later, and accepts a third after a further MIN_INTERVAL_MS, using Robolectric's controllable
 * SystemClock.
 */
package com.evrovan.toptennews.common.ui.click;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafeClickListenerTest {
    private int clicks;

    @Test
    public void quickSecondClickIsSwallowedAndALaterOnePasses() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                clicks++;
            }
        });
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        view.performClick();
        assertEquals(1, clicks);

        // The third click comes MIN_INTERVAL_MS after the dropped one and MIN_INTERVAL_MS + 100 ms
        // after the accepted one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SafeClickListener.MIN_INTERVAL_MS));
        view.performClick();
        assertEquals(2, clicks);
    }
}
