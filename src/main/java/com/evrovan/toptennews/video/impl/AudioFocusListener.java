/*
 * Pauses the controlled video, tagged with AudioLoss, when audio focus is lost for good, but only
 * if the player is in the Started state at that moment.
 */
package com.evrovan.toptennews.video.impl;

import android.media.AudioManager;

import com.evrovan.toptennews.video.player.PlayerStateListener;
import com.evrovan.toptennews.video.player.VideoPlayerController;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final VideoPlayerController player;

    public AudioFocusListener(VideoPlayerController player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every other focus change, including transient loss and regained focus, is ignored, so
        // playback is never resumed from here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (this.player.getPlayerState() == PlayerStateListener.PlayerState.Started) {
                    this.player.pause(VideoPlayerController.PauseReason.AudioLoss);
                    break;
                }
                break;
        }
    }
}
