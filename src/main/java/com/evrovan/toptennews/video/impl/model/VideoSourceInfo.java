/*
 * Plain holder that pairs a video source with its duration and width, filled and read by other
 * code.
 */
package com.evrovan.toptennews.video.impl.model;

import com.evrovan.toptennews.video.model.VideoSource;

/**
 * 视频信息，简单封装
 * */
public class VideoSourceInfo {
    public int duration;								//视频时长
    public int width;
    public VideoSource source;							//视频源
}
