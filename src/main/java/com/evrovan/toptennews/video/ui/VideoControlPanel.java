/*
 * Contract of the on-screen controls over a playing video: play, pause, next, share, full-screen
 * and back buttons, title, progress and buffer bars, position and duration text, loading and error
 * displays, and a mobile-data tip. It reports seek start and end, accepts a VideoProgressListener
 * and VideoStateCallback instances, and hands full-screen switching to a VideoFullScreenControl. A
 * scale and a progress size let the host fit it to the current display.
 */
package com.evrovan.toptennews.video.ui;

import android.content.Context;
import android.view.View;

public interface VideoControlPanel {
    /**
     * Passed to showError together with its flag; NoError and NetworkMobile sit beside the failure
     * kinds, so one call covers each case the panel shows.
     */
    public enum ErrorType {
        NoError,
        NetworkError,
        DataInvalid,
        MediaError,
        NetworkMobile
    }

    /**
     * The two values setPanelState accepts; isExpanded lets callers query the panel's expansion.
     */
    public enum PanelState {
        Expand,
        Contract
    }

    public enum PlayState {
        Play,
        Pause
    }

    void addVideoStateCallback(VideoStateCallback videoStateCallback);

    void attachView(View view);

    void showError(boolean isError, ErrorType errorType);

    Context getContext();

    boolean isExpanded();

    boolean isLoading();

    boolean isSeeking();

    boolean isShowing();

    void onPauseClick();

    void onPlayClick();

    void onSeekEnd();

    void onSeekStart();

    void reset();

    void setBackButtonVisible(boolean visible);

    void setBufferValue(int progress);

    void setDurationValue(int durationMs);

    void setDurationVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void setFullScreenButtonVisible(boolean visible);

    void setFullScreenControl(VideoFullScreenControl fullScreenControl);

    void setLoadingVisible(boolean visible);

    void setMobileTipVisible(boolean visible);

    void setNextButtonVisible(boolean visible);

    void setPauseButtonVisible(boolean visible);

    void setPlayButtonVisible(boolean visible);

    void setPlayPosition(int position);

    void setPlayState(PlayState playState);

    void setPanelState(PanelState panelState);

    void setPositionText(String positionText);

    void setProgressMax(int max);

    void setProgressSize(int width, int height);

    void setProgressVisible(boolean visible);

    void setScale(float scale);

    void setShareButtonVisible(boolean visible);

    void setTitle(String title);

    void setTitleVisible(boolean visible);

    void setVideoProgressListener(VideoProgressListener videoProgressListener);

    void setPositionValue(int progress);

    void showPanel();
}
