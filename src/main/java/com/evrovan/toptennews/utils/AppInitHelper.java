package com.evrovan.toptennews.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Listens from application start on (before ActivityMonitor is attached) and keeps the activity
 * the user sees, which the start-up flow hands to ActivityMonitor.attach when it is done.
 */
public class AppInitHelper implements ActivityMonitor.Listener {
    private static final AppInitHelper instance = new AppInitHelper();
    private WeakReference<Activity> current;

    public static AppInitHelper getInstance() {
        return instance;
    }

    /** The activity resumed last and not paused since, or null. */
    public static Activity getCurrent() {
        WeakReference<Activity> ref = instance.current;
        return ref == null ? null : ref.get();
    }

    @Override
    public void onForeground(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    @Override
    public void onBackground(long foregroundTime) {
        current = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getCurrent() == activity) {
            current = null;
        }
    }
}
