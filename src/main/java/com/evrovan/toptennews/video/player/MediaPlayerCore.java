/*
 * Abstracts the low-level player that a VideoPlayerController drives, with method names mirroring
 * android.media.MediaPlayer. init binds it to the controller and uninit detaches it. In between, a
 * data source is set, prepared asynchronously, then started, paused, sought, stopped or reset, and
 * calls made in the wrong state may throw IllegalStateException.
 */
package com.evrovan.toptennews.video.player;

import android.annotation.TargetApi;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface MediaPlayerCore {
    void init(VideoPlayerController controller);

    int selectTrack(int i);

    int getCurrentPosition();

    int getDuration();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void reset();

    void seekTo(long msec) throws IllegalStateException;

    void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDisplay(SurfaceHolder sh);

    /**
     * setSurface needs API level 14, while setDisplay takes a SurfaceHolder as the alternative
     * output.
     */
    @TargetApi(14)
    void setSurface(Surface surface);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void uninit();
}
