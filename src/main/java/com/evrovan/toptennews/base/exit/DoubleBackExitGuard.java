/*
 * Decides whether a back press should close the app. A press more than intervalMillis after the
 * last recorded press shows a toast and records the time. A press within the interval returns
 * true. lastBackTime starts at 0, so the first press only shows the prompt.
 */
package com.evrovan.toptennews.base.exit;

import android.content.Context;

import com.evrovan.toptennews.common.ui.toast.ToastUtils;

public class DoubleBackExitGuard {
    private long lastBackTime = 0;
    private final long intervalMillis;
    public DoubleBackExitGuard(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean handleBack(Context context) {
        boolean shouldExit = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackTime) > intervalMillis) {
            ToastUtils.makeText(context, "再次点击退出", 0).show();
            lastBackTime = currentTime;
        } else {
            shouldExit = true;
        }
        return shouldExit;
    }
}
