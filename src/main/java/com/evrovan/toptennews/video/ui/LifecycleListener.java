/*
 * Lets a player follow the page that hosts it through configuration, focus, full-screen and page
 * start, resume, pause and stop events. Those page hooks default to no-ops, so an implementer
 * overrides only the ones it needs, while the orientation, keep-screen-on and host-pause methods
 * must be implemented.
 */
package com.evrovan.toptennews.video.ui;

import android.content.res.Configuration;

public interface LifecycleListener {
    /**
     * Page lifecycle steps, the values passed to VideoPlayerController.setLifecycleState.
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

    default void onFocusChanged(boolean hasFocus) {
    }

    default void onFullScreenChanged(boolean isFullScreen) {
    }

    default void onPageResume() {
    }

    default void onPageStart() {
    }

    default void onPageStop() {
    }

    default void onPagePause() {
    }

    // Orientation requests of the player (OrientationHandler).
    void requestLandscape();

    void requestPortrait(boolean fromFullScreen);

    void exitLandscape();

    void setKeepScreenOn(boolean open);

    void onHostPause();

    void notifyOrientation();
}
