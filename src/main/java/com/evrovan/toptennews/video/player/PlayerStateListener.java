/*
 * Receives a player's progress through the PlayerState values, from Newcreate and Idle through
 * preparing, playing, pausing and stopping to completion, error or End. Besides one callback per
 * step, onStateEnter, onStateExit, onReset and onRelease each carry a PlayerState. The same
 * listener also gets buffering, progress, seek-complete and video-size updates.
 */
package com.evrovan.toptennews.video.player;

import com.evrovan.toptennews.video.model.VideoInfo;

public interface PlayerStateListener {
    public enum PlayerState {
        Newcreate,
        Idle,
        Initialized,
        Preparing,
        Prepared,
        Started,
        Paused,
        Stopped,
        PlayComplete,
        Error,
        End
    }

    void onIdle();

    void onInitialized();

    void onInitializeFailed();

    void onStartPlaying();

    void onPausePlaying();

    void onVideoLoaded(VideoInfo info);

    void onVideoUnloaded(VideoInfo info);

    void onStateEnter(PlayerState state);

    void onStateExit(PlayerState state);

    void onReset(PlayerState state);

    void onRelease(PlayerState state);

    void onBufferingStart();

    void onBufferUpdate(int position);

    void onEnd();

    void onError();

    void onPaused();

    void onPlayComplete();

    void onPrepared();

    void onPreparing();

    void onProgressUpdate(int position);

    void onSeekComplete(int position);

    void onStopped();

    void onVideoSizeChanged(int width, int height);
}
