/*
 * Contract of the controller that plays one VideoInfo through a MediaPlayerCore, renders into a
 * VideoRenderTarget, and reports to a VideoEventListener and a PlayerStateListener. pause and stop
 * take a PauseReason and play takes a PlayTrigger, the same types that VideoEventListener's
 * onPauseReason and onPlayTrigger receive, so listeners can learn why playback changed. The
 * hosting page sets the lifecycle state, display rect, volume and speed.
 */
package com.evrovan.toptennews.video.player;

import com.evrovan.toptennews.video.model.VideoEventListener;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoRenderTarget;

public interface VideoPlayerController {
    /**
     * Covers user actions, network and mobile-data conditions, page close, moving to the next
     * video, completion, audio loss and playback errors; both pause and stop take one.
     */
    public enum PauseReason {
        UserClickPause,
        PauseToNotifyMobile,
        PauseOnNoNetwork,
        PageClose,
        StopToPlayNext,
        StopPlayOnMobile,
        StopOnCompletion,
        AudioLoss,
        PlayError
    }

    public enum PlayTrigger {
        UserClick,
        UserStartAfterPause,
        UserStartAfterComplete,
        PlayWhenPrepared,
        UserComfirmUseMobile
    }

    boolean pause(PauseReason pauseReason);

    boolean checkDisplaySize(int width, int height);

    boolean checkVideoSize(int width, int height);

    int getBufferedPosition();

    int getCurrentPositionValue();

    int getDuration();


    PlayerStateListener.PlayerState getPlayerState();

    void init();

    boolean play(PlayTrigger playTrigger);

    void release();

    void reset();

    boolean stop(PauseReason pauseReason);

    VideoInfo getVideoInfo();

    void resumePlayback();

    void pausePlayback();

    void seekTo(int msec);

    VideoEventListener getEventListener();

    void onPrepared();

    void onPreparing();

    void removeRenderTarget(VideoRenderTarget videoRenderTarget);

    void stopPlayback();

    void setVideoEventListener(VideoEventListener listener);

    void setPlayerStateListener(PlayerStateListener listener);

    void setLifecycleState(LifecycleListener.LifecycleState lifecycleState);

    void setRenderTarget(VideoRenderTarget videoRenderTarget);

    void setVideoInfo(VideoInfo info);

    void setDisplayRect(int x, int y, int width, int height);

    VideoInfo replaceVideoInfo(VideoInfo info);

    void setVolume(int volume);

    void setSpeed(int speed);

    int getVideoHeight();

    int getVideoWidth();

    void stopPlayer();

    // Callbacks of the MediaPlayerCore that plays for this controller.
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    /**
     * sarNum and sarDen give the sample aspect ratio as a fraction, alongside the width and height
     * in pixels.
     */
    void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    /**
     * As in Android's MediaPlayer listeners, returning true reports that the error or info event
     * was handled.
     */
    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);
}
