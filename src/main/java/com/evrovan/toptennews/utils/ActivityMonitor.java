package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities (BaseActivity reports each lifecycle step) and tells listeners
 * when the app as a whole comes to the foreground or goes to the background. Foreground and
 * background are only reported once attach() was called, after the start-up screens are done.
 */
public class ActivityMonitor {

    public interface Listener {
        void onForeground(Activity activity);

        /** foregroundTime: ms the app was in the foreground. */
        void onBackground(long foregroundTime);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    private static final ActivityMonitor instance = new ActivityMonitor();

    private final List<Listener> listeners = new ArrayList<Listener>();
    private int startedCount;
    private long foregroundSince;
    private boolean attached;
    private WeakReference<Activity> current;

    public static ActivityMonitor getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private synchronized List<Listener> snapshot() {
        return new ArrayList<Listener>(listeners);
    }

    /**
     * Starts reporting foreground/background; activity is the one on screen now (may be null).
     * An app already in front is reported as come to the foreground now.
     */
    public void attach(Activity activity) {
        boolean wasAttached = attached;
        attached = true;
        if (activity != null) {
            current = new WeakReference<Activity>(activity);
        }
        if (startedCount > 0 && foregroundSince == 0) {
            foregroundSince = SystemClock.elapsedRealtime();
        }
        Activity shown = getCurrentActivity();
        if (!wasAttached && startedCount > 0 && shown != null) {
            for (Listener listener : snapshot()) {
                listener.onForeground(shown);
            }
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    private Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            foregroundSince = SystemClock.elapsedRealtime();
            if (attached) {
                for (Listener listener : snapshot()) {
                    listener.onForeground(activity);
                }
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        current = new WeakReference<Activity>(activity);
        for (Listener listener : snapshot()) {
            listener.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (Listener listener : snapshot()) {
            listener.onActivityPaused(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            long foregroundTime = SystemClock.elapsedRealtime() - foregroundSince;
            foregroundSince = 0;
            if (attached) {
                for (Listener listener : snapshot()) {
                    listener.onBackground(foregroundTime);
                }
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
