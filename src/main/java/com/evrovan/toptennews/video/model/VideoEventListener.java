/*
 * Receives playback events tied to a VideoInfo: why playback paused or started, state changes,
 * buffering spans and periodic progress, with positions and buffer amounts passed as numbers.
 */
package com.evrovan.toptennews.video.model;

import com.evrovan.toptennews.video.player.VideoPlayerController.PauseReason;
import com.evrovan.toptennews.video.player.VideoPlayerController.PlayTrigger;

public interface VideoEventListener {
    void onPauseReason(PauseReason pauseReason, VideoInfo videoInfo, int position, int buffer);

    void onPlayTrigger(PlayTrigger playTrigger, VideoInfo videoInfo, int position);

    void onStateChanged(int state);

    void onVideoBuffer(VideoInfo videoInfo, int duration, long startBuffer, int endBuffer);

    void onVideoProgress(VideoInfo videoInfo, int position, int duration, int buffer);
}
