/*
 * Told when a video starts and when it ends, receiving that video's VideoInfo each time.
 */
package com.evrovan.toptennews.video.ui;

import com.evrovan.toptennews.video.model.VideoInfo;

public interface VideoStateCallback {
    void onVideoStart(VideoInfo news);
    void onVideoEnd(VideoInfo news);
}
