/*
 * Wraps an IjkMediaPlayer behind the MediaPlayerCore interface and relays its events to a
 * VideoPlayerController. init creates and configures the native player and registers this object
 * for all seven event types. The control methods forward to that player and do nothing, or return
 * 0, while no player exists. uninit detaches the callbacks, drops the reference and hands the old
 * player to a static single-thread executor, which resets and releases it off the calling thread.
 * Most event handlers check mediaPlayer first, so events that arrive after uninit are dropped.
 */
package com.evrovan.toptennews.video.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrovan.toptennews.video.player.MediaPlayerCore;
import com.evrovan.toptennews.video.player.VideoPlayerController;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerAdapter implements MediaPlayerCore,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Shared by every adapter instance, so old players are released one at a time, in submission
     * order, on a thread other than the caller's.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private IjkMediaPlayer mediaPlayer;
    private VideoPlayerController listener;

    /**
     * Recreates the executor if the field is null, so release work can still be queued in that
     * case.
     */
    private static ExecutorService getExecutor() {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public void init(VideoPlayerController listener) {
        this.listener = listener;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        // framedrop 1 allows frame dropping. start-on-prepared 0 keeps playback from starting by
        // itself, so start must be called after onPrepared. max-buffer-size is 5*1024*1024 =
        // 5,242,880 bytes, and min-frames is set to 3.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 5*1024*1024);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 3);
    }

    @Override
    public void uninit() {
        if (null != mediaPlayer) {
            // Listeners are cleared before the release is queued, so the old player can no longer
            // call into this adapter while the background task is still working on it.
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);
            releasePlayerAsync(mediaPlayer);
            // Nulling the field turns every later control call into a no-op and makes the guarded
            // handlers drop events until init runs again.
            mediaPlayer = null;
        }
        this.listener = null;
    }

    private void releasePlayerAsync(final IjkMediaPlayer oldPlayer) {
        getExecutor().submit(new PlayerReleaser(oldPlayer));
    }

    private static class PlayerReleaser implements Runnable {
        private IjkMediaPlayer player;
        public PlayerReleaser(IjkMediaPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            // Runs on the executor thread: reset, then release. Any Throwable is swallowed, so a
            // failure ends the task quietly and never reaches the caller of uninit.
            try {
                player.reset();
                player.release();
                player = null;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (null != mediaPlayer) {
            // The listener hears about preparing before the asynchronous prepare begins, so the
            // controller sees that step before onPrepared can arrive. This relies on init having
            // set the listener.
            listener.onPreparing();
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        // The library reports milliseconds as a long, which is narrowed to int here, so values
        // past Integer.MAX_VALUE wrap. Returns 0 when no player exists.
        return null == mediaPlayer ? 0 : (int)mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return null == mediaPlayer ? 0 : (int)mediaPlayer.getDuration();
    }

    @Override
    public void reset() {
        if (null != mediaPlayer) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (null != mediaPlayer) {
            mediaPlayer.setDisplay(sh);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setSurface(Surface surface) {
        if (null != mediaPlayer) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (null != mediaPlayer) {
            mediaPlayer.setDataSource(url);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        listener.onPrepared();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (null != mediaPlayer) {
            listener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        if (null != mediaPlayer) {
            listener.onBufferingUpdate(i);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (null != mediaPlayer) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        if (null != mediaPlayer) {
            // The four ints pass through unchanged; the Sohu adapter calls this same handler with
            // 0 for the last two.
            listener.onVideoSizeChanged(i, i1, i2, i3);
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Returns false once the player has been released; otherwise it hands the controller's
        // answer back to the library.
        return null == mediaPlayer ? false : listener.onError(what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return null == mediaPlayer ? false : listener.onInfo(what, extra);
    }

    // Known error/info codes pass through; 1 and 10000 map to 1, anything else to 0.
    @Override
    public int selectTrack(int type) {
        switch (type) {
            case -1010:
                type = -1010;
                break;
            case -1007:
                type = -1007;
                break;
            case -1004:
                type = -1004;
                break;
            case -110:
                type = -110;
                break;
            case 1:
            case 10000:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 100:
                type = 100;
                break;
            case 200:
                type = 200;
                break;
            case 700:
                type = 700;
                break;
            case 701:
                type = 701;
                break;
            case 702:
                type = 702;
                break;
            case 703:
                type = 703;
                break;
            case 800:
                type = 800;
                break;
            case 801:
                type = 801;
                break;
            case 802:
                type = 802;
                break;
            case 900:
                type = 900;
                break;
            case 901:
                type = 901;
                break;
            case 902:
                type = 902;
                break;
            case 10001:
                type = 10001;
                break;
            case 10002:
                type = 10002;
                break;
            case 10100:
                type = 10100;
                break;
            default:
                type = 0;
                break;
        }
        // Worked cases: 701 returns 701, 10000 returns 1, and an unlisted value such as 704
        // returns 0.
        return type;
    }
}
