/*
 * Receives a progress value for the VideoInfo it belongs to, after being set through
 * VideoControlPanel.setVideoProgressListener.
 */
package com.evrovan.toptennews.video.ui;

import com.evrovan.toptennews.video.model.VideoInfo;

public interface VideoProgressListener {
    void onProgressUpdate(VideoInfo info, int progress);
}
