// Stand-in for the Sohu video player SDK's player (com.sohuvideo.api), which no registry serves.
// It decodes nothing: it runs on the ijkplayer stand-in's clock and reports that player's states
// through the monitor and the statistics callback, as the SDK does (play prepares and starts).
package com.sohuvideo.api;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SohuVideoPlayer {
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private SohuPlayerMonitor monitor = new SohuPlayerMonitor();
    private SohuPlayerStatCallback statCallback;
    private SohuPlayerItemBuilder item;
    private SohuScreenView screenView;
    private boolean loaded;
    private boolean paused;

    public SohuVideoPlayer() {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                monitor.onPrepared();
                if (statCallback != null) {
                    statCallback.onRealVV(item, (int) IjkMediaPlayer.PREPARE_MS);
                }
                player.start();
                monitor.onPlay();
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                monitor.onVideoSizeChanged(width, height);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                monitor.onBuffering(percent);
                if (statCallback != null) {
                    statCallback.onHeartBeat(item, getCurrentPosition());
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                monitor.onComplete();
                if (statCallback != null) {
                    statCallback.onEnd(item, getCurrentPosition(), true);
                }
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (!paused) {
                    monitor.onPlay();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                monitor.onError(new SohuPlayerError(what));
                return true;
            }
        });
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
    }

    public void setSohuPlayerMonitor(SohuPlayerMonitor monitor) {
        this.monitor = monitor != null ? monitor : new SohuPlayerMonitor();
    }

    public void setSohuPlayerStatCallback(SohuPlayerStatCallback callback) {
        this.statCallback = callback;
    }

    public void setSohuScreenView(SohuScreenView view) {
        this.screenView = view;
    }

    public void setDataSource(SohuPlayerItemBuilder item) {
        this.item = item;
        player.reset();
        loaded = false;
        paused = false;
    }

    public void play() {
        if (item == null) {
            return;
        }
        if (!loaded) {
            loaded = true;
            player.setDataSource(item.getSource());
            monitor.onPreparing();
            player.prepareAsync();
            if (statCallback != null) {
                statCallback.onVV(item);
            }
        } else if (paused) {
            paused = false;
            player.start();
            monitor.onPlay();
        }
    }

    public void pause() {
        if (loaded && !paused) {
            paused = true;
            player.pause();
            monitor.onPause();
        }
    }

    public void stop(boolean clearPosition) {
        if (loaded) {
            if (statCallback != null) {
                statCallback.onEnd(item, getCurrentPosition(), false);
            }
            player.reset();
            loaded = false;
            paused = false;
            monitor.onStop();
        }
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public void release() {
        player.release();
        loaded = false;
        screenView = null;
    }
}
