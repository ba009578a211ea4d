/*
 * Extends the view control and its readiness check with entering and leaving full screen and with
 * showing or hiding both regular and full-screen controls.
 */
package com.evrovan.toptennews.video.ui;

public interface VideoFullScreenControl extends VideoViewControl{

    void enterFullScreen();

    void exitFullScreen();

    void hideControls();

    void hideFullScreenControls();

    void showControls();

    void showFullScreenControls();

}
