/*
 * Process-wide singleton that fires a one-shot callback after a configurable delay and remembers
 * that it fired. scheduleTip restarts the countdown, with the delay taken in seconds from
 * CloudConfig. When the Timer thread fires, it posts to a Handler, which sets tipShown and calls
 * the listener. reset cancels the countdown, clears the flag and drops the listener.
 */
package com.evrovan.toptennews.newslist;

import android.os.Handler;

import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshTipTimer {
    public interface TipListener {
        public void onTipExpired();
    }

    /**
     * The holder defers building the instance until getInstance is first called, relying on class
     * initialisation for thread safety.
     */
    private static class InstanceHolder {
        private static RefreshTipTimer INSTANCE = new RefreshTipTimer();
    }

    private Timer mTimer;
    private TimerTask refreshTask;
    private RefreshTipTimer.TipListener listener;
    /**
     * Binds to the looper of the thread that first calls getInstance, so expiry callbacks run
     * there; that thread must have a Looper.
     */
    private Handler mHandler = new Handler();
    private boolean tipShown;

    public static RefreshTipTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RefreshTipTimer() {}

    public void setListener(RefreshTipTimer.TipListener listener) {
        this.listener = listener;
    }

    public void scheduleTip() {
        // Cancelling the old task and timer first means only the latest countdown can fire.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        tipShown = false;
        mTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Deliver the expiry on the handler's thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipShown = true;
                        if (listener != null) {
                            listener.onTipExpired();
                        }
                    }
                });
            }
        };
        // The config value is in seconds, so 30 becomes 30000 ms.
        mTimer.schedule(refreshTask, CloudConfig.getInt(ConfigKey.REFRESH_TIP_DURATION).intValue() * 1000);
    }

    /**
     * True only after a countdown has elapsed and before the next scheduleTip or reset.
     */
    public boolean isTipShown() {
        return this.tipShown;
    }

    public void reset() {
        cancelTimer();
        tipShown = false;
        listener = null;
    }

    /**
     * Unlike scheduleTip, this also purges the timer and clears mTimer.
     */
    private void cancelTimer() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
}
