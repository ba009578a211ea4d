/*
 * Pairs a video's info with whether it is playing; both fields are public and can be changed after
 * construction.
 */
package com.evrovan.toptennews.video.impl.model;

import com.evrovan.toptennews.video.model.VideoInfo;

/**
 * 视频状态
 * */
public class VideoState {
    
    public boolean playing;								//是否为播放状态
    public VideoInfo videoInfo;							//视频信息

    public VideoState(boolean playing, VideoInfo videoInfo) {
        this.playing = playing;
        this.videoInfo = videoInfo;
    }

}
