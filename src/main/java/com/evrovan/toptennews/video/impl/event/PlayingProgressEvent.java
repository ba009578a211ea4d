package com.evrovan.toptennews.video.impl.event;

/**
 * Posted on the default EventBus on each progress tick of the playing video, in milliseconds.
 */
public class PlayingProgressEvent {
    public final int position;
    public final int duration;

    public PlayingProgressEvent(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }
}
