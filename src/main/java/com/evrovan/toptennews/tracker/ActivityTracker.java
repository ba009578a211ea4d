package com.evrovan.toptennews.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.toptennews.stat.AnalyticsReporter;

/**
 * Tells when the app comes to the front and when it goes to the back, from its activities'
 * resume and pause: the first activity resumed reports an open, and no activity resumed for a
 * moment after a pause reports a hide (a switch between activities reports neither).
 */
public class ActivityTracker {
    private static final long HIDE_DELAY_MS = 1000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static int resumed;
    private static int sessionId;
    private static boolean visible;
    private static boolean started;
    private static long hideStart;
    private static long totalHidden;

    private static final Runnable hideCheck = new Runnable() {
        @Override
        public void run() {
            if (resumed == 0 && visible) {
                visible = false;
                hideStart = System.currentTimeMillis();
                AnalyticsReporter.reportAppHide(sessionId);
            }
        }
    };

    public static void init(Context context) {
        resumed = 0;
        visible = false;
        started = false;
        totalHidden = 0;
    }

    public static void trackResume(Activity activity) {
        resumed++;
        handler.removeCallbacks(hideCheck);
        if (!visible) {
            visible = true;
            sessionId++;
            if (started) {
                totalHidden += System.currentTimeMillis() - hideStart;
                AnalyticsReporter.reportAppLastHide(hideStart, totalHidden);
            }
            AnalyticsReporter.reportAppOpen(sessionId, !started);
            started = true;
        }
    }

    public static void trackPause(Activity activity) {
        if (resumed > 0) {
            resumed--;
        }
        if (resumed == 0) {
            handler.postDelayed(hideCheck, HIDE_DELAY_MS);
        }
    }
}
