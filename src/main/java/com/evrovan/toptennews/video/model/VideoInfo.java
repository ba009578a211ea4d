/*
 * Describes one playable video by its URL, id, title and news record, together with the duration
 * and play position that the setters let a player write back.
 */
package com.evrovan.toptennews.video.model;

import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;

public interface VideoInfo {
    String getVideoUrl();

    int getCurrentPosition();

    void setDuration(int duration);

    String getVideoId();

    String getVideoTitle();

    VideoNewsInfo getNewsInfo();

    void setPlayPosition(int playPosition);

    int getDuration();
}
