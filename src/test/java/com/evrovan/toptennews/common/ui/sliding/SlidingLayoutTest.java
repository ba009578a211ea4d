/*
 * Builds a SlidingLayout on a fresh Activity, lays it out 1000 px wide, and feeds it a horizontal
 * drag of a given fraction of that width. It then lets the main looper run for 500 ms so any
 * release animation completes. A long enough drag must call the OnFinishListener; a short one must
 * leave the content child back at translation 0.
 */
package com.evrovan.toptennews.common.ui.sliding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingLayoutTest {
    private final List<Activity> finished = new ArrayList<>();

    private SlidingLayout slide(float fractionOfWidth) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        SlidingLayout layout = new SlidingLayout(activity);
        layout.setSlideEnable(true);
        layout.setOnFinishListener(new SlidingLayout.OnFinishListener() {
            @Override
            public void onSlideFinished(Activity a) {
                finished.add(a);
            }
        });
        // A raw 1000 is a MeasureSpec with UNSPECIFIED mode and size 1000; the layout call then
        // fixes the 1000 px width that the fraction refers to.
        layout.measure(1000, 1000);
        layout.layout(0, 0, 1000, 1000);
        long t = SystemClock.uptimeMillis();
        float x = 1000 * fractionOfWidth;
        // The drag starts at x = 10, moves halfway, then to 10 + x, and lifts there. For 0.2 that
        // is 110 then 210; for 0.5 it is 260 then 510.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + x / 2, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + x, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + x, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return layout;
    }

    @Test
    public void swipePastAThirdFinishesAndAShortOneSpringsBack() {
        SlidingLayout shortSwipe = slide(0.2f);
        assertEquals(0, finished.size());
        assertEquals(0f, shortSwipe.getChildAt(0).getTranslationX(), 0.01f);

        // Both calls share finished, so a single entry means only the 500 px drag finished; the
        // threshold lies between 200 and 500 px.
        slide(0.5f);
        assertEquals(1, finished.size());
    }
}
