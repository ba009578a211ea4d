/*
 * Adapts the Sohu video SDK player to the MediaPlayerCore interface. SDK monitor callbacks are
 * turned into the same IMediaPlayer-style handlers the ijk adapter uses, and these forward to the
 * VideoPlayerController. No separate prepare or surface step is issued: prepareAsync calls play,
 * rendering is bound through setScreenView, and reset, setDisplay and setSurface do nothing. An
 * integer playState, updated by the monitor callbacks and by seekTo, decides whether start resumes
 * playback and whether a play event counts as a finished seek. init must run first, and uninit
 * stops and releases the SDK player on the calling thread.
 */
package com.evrovan.toptennews.video.impl;

import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.video.player.MediaPlayerCore;
import com.evrovan.toptennews.video.player.VideoPlayerController;

import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.sohuvideo.api.SohuScreenView;
import com.sohuvideo.api.SohuVideoPlayer;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SohuPlayerAdapter implements MediaPlayerCore,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    private VideoPlayerController listener;
    private SohuVideoPlayer sohuPlayer;
    /**
     * Starts at 0. It becomes 1 on preparing or prepared, 3 on play, 4 on pause, 5 on stop, and 6
     * as soon as seekTo is called. Nothing sets it back to 0.
     */
    private int playState = 0;

    @Override
    public void init(VideoPlayerController listener) {
        this.sohuPlayer = new SohuVideoPlayer();
        // The monitor and stat callback fields are initialised with the instance, before init
        // runs, so both already exist when they are registered here.
        this.sohuPlayer.setSohuPlayerMonitor(monitor);
        this.sohuPlayer.setSohuPlayerStatCallback(statCallback);
        this.listener = listener;
    }

    @Override
    public void uninit() {
        if (null != sohuPlayer) {
            // stop(true) runs before release, and both run synchronously on the calling thread.
            sohuPlayer.stop(true);
            sohuPlayer.release();
        }
        sohuPlayer = null;
        listener = null;
    }

    private SohuPlayerStatCallback statCallback = new SohuPlayerStatCallback() {
        @Override
        public void onEnd(SohuPlayerItemBuilder sohuPlayerItemBuilder, int i, boolean b) {

        }

        @Override
        public void onHeartBeat(SohuPlayerItemBuilder sohuPlayerItemBuilder, int i) {

        }

        @Override
        public void onRealVV(SohuPlayerItemBuilder sohuPlayerItemBuilder, int i) {

        }

        @Override
        public void onVV(SohuPlayerItemBuilder sohuPlayerItemBuilder) {

        }
    };

    private SohuPlayerMonitor monitor = new SohuPlayerMonitor() {
        @Override
        public void onPreparing() {
            super.onPreparing();
            Logger2.d("MediaPlayerSoHuPlayer", "onPreparing");
            // Only the first preparing event of this adapter reaches the listener, because
            // playState never drops below 1 again; later preparing events from the SDK are
            // ignored.
            if (playState < 1) {
                playState = 1;
                if (null != SohuPlayerAdapter.this.listener) {
                    listener.onPreparing();
                }
            }
        }
        @Override
        public void onPlay() {
            super.onPlay();
            // A play that arrives while playState is 6 marks the end of a seek and is reported as
            // onSeekComplete before the state moves to 3.
            if (playState == 6) {
                SohuPlayerAdapter.this.onSeekComplete(null);
            }
            playState = 3;
            Logger2.d("MediaPlayerSoHuPlayer", "onPlay");
        }
        @Override
        public void onPrepared() {
            super.onPrepared();
            Logger2.d("MediaPlayerSoHuPlayer", "onPrepared");
            // Leaving playState at 1 means start() will not call play again after preparation;
            // playback goes on from the play issued by prepareAsync.
            playState = 1;
            SohuPlayerAdapter.this.onPrepared(null);
        }
        @Override
        public void onBuffering(int i) {
            super.onBuffering(i);
            SohuPlayerAdapter.this.onBufferingUpdate(null, i);
        }
        @Override
        public void onComplete() {
            super.onComplete();
            Logger2.d("MediaPlayerSoHuPlayer", "onComplete");
            SohuPlayerAdapter.this.onCompletion(null);
        }
        @Override
        public void onError(SohuPlayerError sohuPlayerError) {
            super.onError(sohuPlayerError);
            Logger2.d("MediaPlayerSoHuPlayer", "onError");
            // Every SDK error is reported as MEDIA_ERROR_UNKNOWN with extra 0, so the
            // SohuPlayerError details never reach the controller.
            SohuPlayerAdapter.this.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        @Override
        public void onPause() {
            super.onPause();
            Logger2.d("MediaPlayerSoHuPlayer", "onPause");
            playState = 4;
        }
        @Override
        public void onStop() {
            super.onStop();
            Logger2.d("MediaPlayerSoHuPlayer", "onStop");
            playState = 5;
        }
        @Override
        public void onVideoSizeChanged(int i, int i1) {
            super.onVideoSizeChanged(i, i1);
            // Only width and height come from the SDK, so the two extra arguments are filled with
            // 0.
            SohuPlayerAdapter.this.onVideoSizeChanged(null, i, i1,  0, 0);
        }
    };

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (null != sohuPlayer) {
            Logger2.d("MediaPlayerSoHuPlayer", "play");
            // Calls play instead of a separate prepare. The preparing notice reaches the listener
            // through the monitor's onPreparing, not from this method.
            sohuPlayer.play();
        }
    }
    @Override
    public void start() throws IllegalStateException {
        // play is reissued only from pause (4) or stop (5). In any other state, such as 1 right
        // after onPrepared or 3 while playing, start does nothing.
        if (null != sohuPlayer && (playState == 4 || playState == 5)) {
            sohuPlayer.play();
        }
    }
    @Override
    public void stop() throws IllegalStateException {
        if (null != sohuPlayer) {
            sohuPlayer.stop(true);
        }
    }
    @Override
    public void pause() throws IllegalStateException {
        if (null != sohuPlayer) {
            sohuPlayer.pause();
        }
    }
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (null != sohuPlayer) {
            // State 6 is set before the seek so that the next onPlay is reported as the seek
            // completing. msec is narrowed to int.
            playState = 6;
            sohuPlayer.seekTo((int)msec);
        }
    }
    @Override
    public int getCurrentPosition() {
        return null == sohuPlayer ? 0 : sohuPlayer.getCurrentPosition();
    }
    @Override
    public int getDuration() {
        return null == sohuPlayer ? 0 : sohuPlayer.getDuration();
    }
    @Override
    public void reset() {
    }
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * This is the only rendering hook for this backend. A null view is ignored, and so is any call
     * made before init.
     */
    public void setScreenView(SohuScreenView screenView) {
        if (null != screenView && null != sohuPlayer) {
            sohuPlayer.setSohuScreenView(screenView);
        }
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // With no player or an empty url, nothing is set.
        if (null != sohuPlayer && !TextUtils.isEmpty(url)) {
            Logger2.d("MediaPlayerSoHuPlayer", url);
            Map<String, String> data = CommonUtils.parseQueryParams(url);
            // Example: if the parsed map holds vid "123" and site "2", the item is built from
            // video id 123 and site id 2. A missing or non-numeric value, such as vid "abc", falls
            // through to the whole-url item below, and the parse exception is swallowed.
            if (null != data && data.size() > 0) {
                String vid = data.get("vid");
                String site = data.get("site");
                if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(site)) {
                    try {
                        long videoId = Long.parseLong(vid);
                        int siteId = Integer.parseInt(site);
                        sohuPlayer.setDataSource(new SohuPlayerItemBuilder("", 0l, videoId, siteId));
                        return;
                    } catch (Exception e) {
                    }
                }
            }
            sohuPlayer.setDataSource(new SohuPlayerItemBuilder("", url));
        }
    }

    @Override
    public int selectTrack(int type) {
        // Returns its argument unchanged, unlike the code mapping in the ijk adapter.
        return type;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // These handlers check the listener, not the player, so events after uninit are dropped
        // and onError and onInfo return false.
        if (null != listener) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (null != listener) {
            listener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        if (null != listener) {
            listener.onBufferingUpdate(i);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (null != listener) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        if (null != listener) {
            listener.onVideoSizeChanged(i, i1, i2, i3);
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return null == listener ? false : listener.onError(what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return null == listener ? false : listener.onInfo(what, extra);
    }
}
