// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which no registry serves.
// It decodes nothing: it runs the player's states on the calling thread's Looper and sends the
// callbacks in time, as a player of a DURATION_MS long clip would: prepared PREPARE_MS after
// prepareAsync, buffering updates while playing, and completion when the clock reaches the end.
// An empty data source fails to prepare with MEDIA_ERROR_IO.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final long DURATION_MS = 10000;
    public static final long PREPARE_MS = 300;
    private static final long TICK_MS = 500;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;

    private enum State { Idle, Initialized, Preparing, Prepared, Started, Paused, Stopped, Completed, Error, End }

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private State state = State.Idle;
    private String dataSource;
    private long position;
    private long startedAt;

    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(dataSource)) {
                state = State.Error;
                if (errorListener != null) {
                    errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                }
                return;
            }
            state = State.Prepared;
            if (sizeListener != null) {
                // Always reports 640x360 with square pixels whatever the source, where ijkplayer
                // reports the decoded video's size.
                sizeListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(IjkMediaPlayer.this);
            }
            Long startOnPrepared = options.get("start-on-prepared");
            if (state == State.Prepared && (startOnPrepared == null || startOnPrepared != 0)) {
                start();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.Started) {
                return;
            }
            long now = getCurrentPosition();
            if (now >= DURATION_MS) {
                position = DURATION_MS;
                state = State.Completed;
                if (completionListener != null) {
                    completionListener.onCompletion(IjkMediaPlayer.this);
                }
                return;
            }
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(IjkMediaPlayer.this,
                        (int) Math.min(100, (now + 2 * TICK_MS) * 100 / DURATION_MS));
            }
            handler.postDelayed(this, Math.min(TICK_MS, DURATION_MS - now));
        }
    };

    /**
     * The category is ignored and the option is only stored, with only start-on-prepared ever
     * read; ijkplayer hands each option to its native player under its category.
     */
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setDataSource(String path) {
        if (state != State.Idle) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = State.Initialized;
    }

    public void prepareAsync() {
        if (state != State.Initialized && state != State.Stopped) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.Preparing;
        handler.postDelayed(prepared, PREPARE_MS);
    }

    public void start() {
        if (state == State.Completed) {
            position = 0;
        } else if (state != State.Prepared && state != State.Paused) {
            throw new IllegalStateException("start in state " + state);
        }
        state = State.Started;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == State.Started) {
            position = getCurrentPosition();
            state = State.Paused;
            handler.removeCallbacks(tick);
        }
    }

    public void stop() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(tick);
        position = 0;
        state = State.Stopped;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, DURATION_MS));
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekListener != null) {
                    seekListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        if (state == State.Started) {
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public long getDuration() {
        // Gives the fixed ten-second length, where ijkplayer gives the length of the opened media.
        return state == State.Idle || state == State.Initialized || state == State.Preparing
                || state == State.Error || state == State.End ? 0 : DURATION_MS;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        dataSource = null;
        state = State.Idle;
    }

    public void release() {
        reset();
        state = State.End;
    }

    /**
     * Ignores the holder, so nothing is drawn; ijkplayer renders video into it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignores the surface too, where ijkplayer renders onto it.
     */
    public void setSurface(Surface surface) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    /**
     * The listener is stored but never called, where ijkplayer reports info events such as
     * rendering start through it.
     */
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }
}
