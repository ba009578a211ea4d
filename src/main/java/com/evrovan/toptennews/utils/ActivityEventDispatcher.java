package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Counts the app's visible activities for the launch flow. While none is visible (the user left
 * the app) navigationDisabled is set, so a start-up screen does not bring the main page up over
 * another app; a new launch intent or a visible activity clears it.
 */
public class ActivityEventDispatcher {
    public static volatile boolean navigationDisabled = false;

    private static final ActivityEventDispatcher instance = new ActivityEventDispatcher();
    private int visibleCount;

    public static ActivityEventDispatcher getInstance() {
        return instance;
    }

    /** A launch intent reached the app: the user asked for it, so navigation may proceed. */
    public void dispatchIntent(Intent intent) {
        if (intent != null) {
            navigationDisabled = false;
        }
    }

    /** The start-up (leading) page shows only when the app is not on screen already. */
    public boolean shouldShowLeadingPage() {
        return visibleCount == 0;
    }

    public void notifyStarted(Activity activity) {
        visibleCount++;
        navigationDisabled = false;
    }

    public void notifyResumed(Activity activity) {
        navigationDisabled = false;
    }

    public void notifyPaused(Activity activity) {
    }

    public void notifyStopped(Activity activity) {
        if (visibleCount > 0) {
            visibleCount--;
        }
        navigationDisabled = visibleCount == 0;
    }
}
