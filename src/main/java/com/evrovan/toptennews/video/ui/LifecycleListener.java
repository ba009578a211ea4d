package com.evrovan.toptennews.video.ui;

import android.content.res.Configuration;

public interface LifecycleListener {
    /**
     * Listed in lifecycle order, from created through destroyed.
     */
    public enum LifecycleState {
        created,
        start,
        resume,
        pause,
        stop,
        destroyed
    }

    void onConfigurationChanged(Configuration configuration);

    void onFocusChanged(boolean hasFocus);

    void onFullScreenChanged(boolean isFullScreen);

    void onPageResume();

    void onPageStart();

    void onPageStop();

    void onPagePause();
}
