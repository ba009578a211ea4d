package com.evrovan.toptennews.base.newsinfo;

import java.io.Serializable;

/**
 * Playback state of one video item, in milliseconds, shared by every holder of the item so a
 * video resumes where it stopped.
 */
public class PlayInfo implements Serializable {
    public int progress;
    public int duration;
}
