/*
 * Contract of the screen that hosts the player: it supplies the Activity and PlayerController,
 * hears page shown, hidden, stopped, closed and cleanup events, and switches full screen. The
 * default methods map orientation steps onto those calls, so entering landscape enters full
 * screen, while preparing for portrait and preparing for landscape both exit it.
 */
package com.evrovan.toptennews.video.ui;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.video.impl.PlayerController;
import com.evrovan.toptennews.video.impl.PlayerViewBinder;
import com.evrovan.toptennews.video.player.VideoPlayerController;

public interface VideoPlayerHost {
    void bindTitle(String title, View view);

    void onPageClosed();

    void onPageHidden();

    void onPageShown();
    void onPageStopped();

    Activity getActivity();

    PlayerController getPlayerController();

    void onPageStateChanged(int state);

    void enterFullScreen();

    void enterFullScreenFallback();

    void exitFullScreen();

    /** 1: the player asks to be laid over the current item again. */
    void onPlayerAction(int action);

    void onContainerLayout(String key, View container);

    void onPlayerCleanup();

    // Orientation steps of OrientationHandler, carried out through the calls above.
    default void enterLandscape() {
        enterFullScreen();
    }

    default void prepareToPortrait() {
        exitFullScreen();
    }

    default void prepareToLandscape() {
        exitFullScreen();
    }

    default void pause() {
        // Uses PageClose as the reason, so listeners see this pause as caused by the page.
        getPlayerController().pause(VideoPlayerController.PauseReason.PageClose);
    }

    /**
     * getVideoView, and through it dispatchOrientation, throw NullPointerException if
     * getPlayerController returns null.
     */
    default PlayerViewBinder getVideoView() {
        return getPlayerController().getVideoController();
    }

    default void dispatchOrientation(int orientation) {
        getVideoView().setDisplayOrientation(orientation, false);
    }
}
