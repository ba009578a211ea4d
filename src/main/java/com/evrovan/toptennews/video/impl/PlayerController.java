/*
 * Keeps a single state field that every control method checks before acting. enterState is the
 * only place that changes it, and it tells the listeners of each change. A load creates the engine
 * if needed, resets it, sets the URL and schedules prepareAsync. The engine's callbacks then move
 * the state through Preparing and Prepared, where playback starts. progressTick is cancelled on
 * pause, stop, completion, error, reset and release; prepare is cancelled on stop, reset and
 * release. The resume position lives on the VideoInfo and is updated on pause, stop, seek,
 * completion and every progress tick.
 */
package com.evrovan.toptennews.video.impl;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.video.impl.audio.AudioController;
import com.evrovan.toptennews.video.impl.event.PlayingProgressEvent;
import com.evrovan.toptennews.video.impl.model.VideoState;
import com.evrovan.toptennews.video.model.VideoEventListener;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.model.VideoNewsItem;
import com.evrovan.toptennews.video.player.MediaPlayerCore;
import com.evrovan.toptennews.video.player.PlayerStateListener;
import com.evrovan.toptennews.video.player.PlayerStateListener.PlayerState;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;
import com.evrovan.toptennews.video.ui.VideoRenderTarget;

import org.greenrobot.eventbus.EventBus;

/**
 * The page's video player: drives a MediaPlayerCore (engine 2 the Sohu SDK, else ijkplayer) through
 * its states, shows them on the PlayerViewBinder, reports play, pause, buffer and error events to
 * the VideoEventListener, posts a VideoState when playback starts or fails and a
 * PlayingProgressEvent every PROGRESS_INTERVAL_MS while it plays. It is the page's presenter, so
 * the page's pause and resume reach it.
 */
public class PlayerController extends BasePresenter implements VideoPlayerController {
    public static final int ENGINE_SOHU = 2;
    static final long PROGRESS_INTERVAL_MS = 1000;

    /** Screen mode of the player: 1 inline in a list, 3 full screen, 6 inline on a detail page. */
    public static class ScreenState {
        private int screenMode = 1;
        private boolean rotationEnabled;

        public void setScreenMode(int mode) {
            screenMode = mode;
        }

        public int getScreenMode() {
            return screenMode;
        }

        public void setRotationEnabled(boolean enabled) {
            rotationEnabled = enabled;
        }
    }

    private final PlayerViewBinder view;
    private final VideoPlayerHost host;
    /**
     * The wait before prepareAsync after a load. A later load, stop or release within that wait
     * cancels the pending prepare.
     */
    private final long prepareDelayMs;
    /**
     * Bound to the main looper, so prepare and progressTick run on the UI thread and may update
     * the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScreenState screenState = new ScreenState();
    private VideoEventListener eventListener;
    private PlayerStateListener stateListener;
    private int engineType;
    private MediaPlayerCore core;
    private PlayerState state = PlayerState.Newcreate;
    private VideoInfo videoInfo;
    private VideoRenderTarget renderTarget;
    /**
     * The page's last lifecycle state; onPrepared reads it to hold playback while the page is
     * paused or stopped.
     */
    private LifecycleListener.LifecycleState lifecycleState = LifecycleListener.LifecycleState.created;
    private int playMode;
    private boolean playOnStart;
    /**
     * Set when the page paused or held playback, and cleared by play. Together with playOnStart,
     * it lets a later page start or resume restart playback.
     */
    private boolean pausedByPage;
    /**
     * The engine's latest buffer percentage, set back to 0 by reset and used by
     * getBufferedPosition.
     */
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    private int displayHeight;
    private int speed = 1;
    /**
     * Counts every reported pause, stop and completion for this controller's whole life; load does
     * not reset it.
     */
    private int pauseCount;
    private long loadStartedAt;
    private long bufferStartedAt;

    /**
     * Posted by load after prepareDelayMs, and removed by stop, reset and release so that a
     * stopped or replaced load does not prepare.
     */
    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            core.prepareAsync();
        }
    };

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once playback leaves Started, without rescheduling.
            if (state != PlayerState.Started) {
                return;
            }
            int position = core.getCurrentPosition();
            int duration = core.getDuration();
            // Keeps the saved position current, so a later load resumes near this point.
            videoInfo.setPlayPosition(position);
            view.showProgress(position, duration);
            if (stateListener != null) {
                stateListener.onProgressUpdate(position);
            }
            EventBus.getDefault().post(new PlayingProgressEvent(position, duration));
            // Reschedules itself; play removes any pending copy before posting, so only one chain
            // runs.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public PlayerController(PlayerViewBinder view, VideoPlayerHost host, long prepareDelayMs,
                            VideoEventListener eventListener, int engineType) {
        super(null);
        this.view = view;
        this.host = host;
        this.prepareDelayMs = prepareDelayMs;
        this.eventListener = eventListener;
        this.engineType = engineType;
        view.setController(this);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /** Engine for the next load: 2 the Sohu SDK, any other value ijkplayer. */
    public void setPlayerType(int type) {
        // Releasing drops the current engine, so the next load's init builds one of the new type.
        // Setting the same type keeps the engine and its state.
        if (type != engineType) {
            release();
            engineType = type;
        }
    }

    public void setEngineType(int type) {
        setPlayerType(type);
    }

    public PlayerController getPlayerControl() {
        return this;
    }

    public ScreenState getScreenState() {
        return screenState;
    }

    public PlayerViewBinder getVideoController() {
        return view;
    }

    public void setPlayOnStart(boolean playOnStart) {
        this.playOnStart = playOnStart;
    }

    public VideoNewsInfo getCurrentNewsInfo() {
        return videoInfo != null ? videoInfo.getNewsInfo() : null;
    }

    /** Back leaves full screen first; true when it was used so. */
    public boolean onBackPressed() {
        // Either the view reporting full screen or screen mode 3 counts. The host then leaves full
        // screen and the activity is forced back to portrait.
        if (view.isFullScreen() || screenState.getScreenMode() == 3) {
            host.exitFullScreen();
            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Plays info from its saved position, after the prepare delay the page asked for; a video still
     * playing is stopped first (reported as StopToPlayNext).
     */
    public void load(VideoInfo info) {
        // A playing video is stopped so that its position and pause are reported. A paused video
        // only has its engine stopped, with no report.
        if (state == PlayerState.Started) {
            stop(PauseReason.StopToPlayNext);
        } else if (state == PlayerState.Paused) {
            core.stop();
        }
        // The new info is set before init and reset, so every listener call from here on concerns
        // the new video.
        videoInfo = info;
        init();
        // reset also cancels a prepare left pending by an earlier load, and puts the state back to
        // Idle.
        reset();
        view.showLoading(true);
        loadStartedAt = SystemClock.uptimeMillis();
        try {
            if (TextUtils.isEmpty(info.getVideoUrl())) {
                // An empty URL is reported the same way as a failing setDataSource: onError(1,
                // -1004).
                throw new IllegalArgumentException("no video url");
            }
            core.setDataSource(info.getVideoUrl());
            enterState(PlayerState.Initialized);
            // The surface is attached now only if a render target is already set; otherwise
            // setRenderTarget attaches it later.
            if (renderTarget != null) {
                core.setDisplay(renderTarget.getVideoSurfaceHolder());
            }
            handler.postDelayed(prepare, prepareDelayMs);
        } catch (Exception e) {
            onError(1, -1004);
        }
    }

    public void pauseForReason(PauseReason reason) {
        pause(reason);
    }

    public void showPlayError() {
        enterState(PlayerState.Error);
        view.showError();
    }

    @Override
    public void init() {
        // The engine is built only when none exists, so later loads reuse it until release or a
        // change of engine type.
        if (core == null) {
            core = engineType == ENGINE_SOHU ? new SohuPlayerAdapter() : new IjkPlayerAdapter();
            core.init(this);
            enterState(PlayerState.Idle);
        }
    }

    @Override
    public boolean play(PlayTrigger playTrigger) {
        // Only Prepared, Paused and PlayComplete can start playback. In any other state the call
        // returns false and changes nothing; a call while Preparing, for example, is ignored, and
        // onPrepared plays later.
        if (state != PlayerState.Prepared && state != PlayerState.Paused && state != PlayerState.PlayComplete) {
            return false;
        }
        core.start();
        pausedByPage = false;
        enterState(PlayerState.Started);
        view.showLoading(false);
        view.showPlaying(true);
        if (eventListener != null) {
            eventListener.onPlayTrigger(playTrigger, videoInfo, playMode);
        }
        if (stateListener != null) {
            stateListener.onStartPlaying();
        }
        EventBus.getDefault().post(new VideoState(true, videoInfo));
        // Removing before posting keeps a single progress chain even if play runs twice.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
        return true;
    }

    @Override
    public boolean pause(PauseReason pauseReason) {
        // Only a playing video can pause, so a second pause returns false and reports nothing.
        if (state != PlayerState.Started) {
            return false;
        }
        core.pause();
        // The position is saved before the state changes, so a later load resumes here.
        videoInfo.setPlayPosition(core.getCurrentPosition());
        enterState(PlayerState.Paused);
        handler.removeCallbacks(progressTick);
        view.showPlaying(false);
        reportPause(pauseReason);
        if (stateListener != null) {
            stateListener.onPausePlaying();
        }
        return true;
    }

    @Override
    public boolean stop(PauseReason pauseReason) {
        // The states where the engine holds a source. Every other state, such as Idle, Stopped,
        // Error, End or PlayComplete, returns false.
        if (state != PlayerState.Started && state != PlayerState.Paused && state != PlayerState.Prepared
                && state != PlayerState.Preparing && state != PlayerState.Initialized) {
            return false;
        }
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(progressTick);
        // The live position is read only while playing or paused. Stopping during prepare keeps
        // the earlier saved position.
        if (state == PlayerState.Started || state == PlayerState.Paused) {
            videoInfo.setPlayPosition(core.getCurrentPosition());
        }
        core.stop();
        enterState(PlayerState.Stopped);
        view.showPlaying(false);
        reportPause(pauseReason);
        if (stateListener != null) {
            stateListener.onStopped();
        }
        return true;
    }

    /**
     * Each call adds one to pauseCount even with no listener set. The reported position is in
     * whole seconds: 65400 ms gives 65.
     */
    private void reportPause(PauseReason reason) {
        pauseCount++;
        if (eventListener != null) {
            eventListener.onPauseReason(reason, videoInfo, videoInfo.getCurrentPosition() / 1000, pauseCount);
        }
    }

    private void enterState(PlayerState newState) {
        // Re-entering the current state is ignored, so listeners get no exit/enter pair and no
        // change event for it.
        if (newState == state) {
            return;
        }
        if (stateListener != null) {
            // Exit of the old state and enter of the new both run before the field changes, so
            // getPlayerState inside them still returns the old state.
            stateListener.onStateExit(state);
            stateListener.onStateEnter(newState);
        }
        state = newState;
        if (eventListener != null) {
            // The event listener receives the ordinal, so reordering the PlayerState constants
            // changes the numbers it sees.
            eventListener.onStateChanged(newState.ordinal());
        }
    }

    @Override
    public void onPreparing() {
        enterState(PlayerState.Preparing);
        if (stateListener != null) {
            stateListener.onPreparing();
        }
    }

    /**
     * Starts at the saved position unless the page is paused or stopped; then it waits for the
     * page's resume.
     */
    @Override
    public void onPrepared() {
        enterState(PlayerState.Prepared);
        videoInfo.setDuration(core.getDuration());
        if (eventListener != null) {
            // A type 0 buffer: the time from load to prepared, reported with position 0.
            eventListener.onVideoBuffer(videoInfo, 0, SystemClock.uptimeMillis() - loadStartedAt, 0);
        }
        if (stateListener != null) {
            stateListener.onPrepared();
        }
        // Seeks only when the saved position lies strictly inside the video, for example 30000 of
        // 120000 ms. A position of 0, or one at or past the end, is not sought.
        if (videoInfo.getCurrentPosition() > 0 && videoInfo.getCurrentPosition() < core.getDuration()) {
            core.seekTo(videoInfo.getCurrentPosition());
        }
        // The video stays Prepared while the page is paused or stopped. pausedByPage marks this
        // hold so that setLifecycleState can start playback later.
        if (lifecycleState == LifecycleListener.LifecycleState.pause
                || lifecycleState == LifecycleListener.LifecycleState.stop) {
            pausedByPage = true;
            view.showLoading(false);
            return;
        }
        // A VideoNewsItem can carry its own trigger. Any other info, or a null trigger, reports
        // PlayWhenPrepared.
        PlayTrigger trigger = videoInfo instanceof VideoNewsItem
                ? ((VideoNewsItem) videoInfo).getPlayTrigger() : PlayTrigger.PlayWhenPrepared;
        play(trigger != null ? trigger : PlayTrigger.PlayWhenPrepared);
    }

    @Override
    public void onCompletion() {
        handler.removeCallbacks(progressTick);
        int duration = core.getDuration();
        view.showProgress(duration, duration);
        // The saved position returns to 0, so a later load starts from the beginning.
        videoInfo.setPlayPosition(0);
        enterState(PlayerState.PlayComplete);
        view.showComplete();
        if (eventListener != null) {
            // Completion is counted and reported as a StopOnCompletion pause only when a listener
            // is set, unlike reportPause.
            pauseCount++;
            eventListener.onPauseReason(PauseReason.StopOnCompletion, videoInfo, duration / 1000, pauseCount);
        }
        if (stateListener != null) {
            stateListener.onPlayComplete();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
        view.showBuffer(percent);
        if (stateListener != null) {
            stateListener.onBufferUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete() {
        if (stateListener != null) {
            stateListener.onSeekComplete(core.getCurrentPosition());
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        if (stateListener != null) {
            stateListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        handler.removeCallbacks(progressTick);
        // Error leaves play, pause and stop all refusing until a new load.
        enterState(PlayerState.Error);
        view.showError();
        if (eventListener != null) {
            // Errors reach the event listener as a type 1 progress event carrying the engine's
            // what and extra codes.
            eventListener.onVideoProgress(videoInfo, 1, what, extra);
        }
        if (stateListener != null) {
            stateListener.onError();
        }
        EventBus.getDefault().post(new VideoState(false, videoInfo));
        return true;
    }

    /** 701/702: buffering starts and ends; the wait is reported as a type 1 buffer. */
    @Override
    public boolean onInfo(int what, int extra) {
        if (what == 701) {
            bufferStartedAt = SystemClock.uptimeMillis();
            // The loading indicator shows during the stall, and 702 hides it again. Any other info
            // code returns false and changes nothing.
            view.showLoading(true);
            if (stateListener != null) {
                stateListener.onBufferingStart();
            }
            return true;
        } else if (what == 702) {
            view.showLoading(false);
            if (eventListener != null) {
                // Example: 701 at uptime 10000 and 702 at 11500 report a 1500 ms buffer.
                eventListener.onVideoBuffer(videoInfo, 1, SystemClock.uptimeMillis() - bufferStartedAt,
                        core.getCurrentPosition());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean checkDisplaySize(int width, int height) {
        // An exact match with the size last given to setDisplayRect; both start at 0.
        return width == displayWidth && height == displayHeight;
    }

    @Override
    public boolean checkVideoSize(int width, int height) {
        return width == videoWidth && height == videoHeight;
    }

    @Override
    public int getBufferedPosition() {
        // Example: a 200000 ms video at 45 percent gives 90000. With no engine, getDuration is 0,
        // so the result is 0.
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public int getCurrentPositionValue() {
        // While playing or paused, the engine's live position is used. In other states the info's
        // saved position is used, or 0 when there is no info.
        if (state == PlayerState.Started || state == PlayerState.Paused) {
            return core.getCurrentPosition();
        }
        return videoInfo != null ? videoInfo.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return core != null ? core.getDuration() : 0;
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void release() {
        // Both runnables call into core, so they are removed before core becomes null.
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(progressTick);
        // With no engine this does nothing, so a second release leaves the state at End and
        // notifies no one.
        if (core != null) {
            core.uninit();
            core = null;
            if (stateListener != null) {
                // The listener sees the state held before release, then the End transition.
                stateListener.onRelease(state);
            }
            enterState(PlayerState.End);
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(progressTick);
        // Needs an engine; load calls init first, so the engine exists on that path.
        core.reset();
        bufferPercent = 0;
        if (stateListener != null) {
            stateListener.onReset(state);
        }
        enterState(PlayerState.Idle);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void resumePlayback() {
        // From PlayComplete the video replays from the start. From Stopped the same info is loaded
        // again and resumes at its saved position. Any other state tries a plain play, which
        // returns false unless the video is Prepared or Paused.
        if (state == PlayerState.PlayComplete) {
            play(PlayTrigger.UserStartAfterComplete);
        } else if (state == PlayerState.Stopped && videoInfo != null) {
            load(videoInfo);
        } else {
            play(PlayTrigger.UserStartAfterPause);
        }
    }

    @Override
    public void pausePlayback() {
        pause(PauseReason.UserClickPause);
    }

    @Override
    public void seekTo(int msec) {
        // With no engine the seek is dropped and the saved position stays as it was.
        if (core != null) {
            core.seekTo(msec);
            if (videoInfo != null) {
                videoInfo.setPlayPosition(msec);
            }
        }
    }

    @Override
    public VideoEventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void removeRenderTarget(VideoRenderTarget videoRenderTarget) {
        // Only the currently attached target is detached; removing any other target does nothing.
        if (renderTarget == videoRenderTarget) {
            renderTarget = null;
            if (core != null) {
                core.setDisplay(null);
            }
        }
    }

    @Override
    public void stopPlayback() {
        stop(PauseReason.PageClose);
    }

    @Override
    public void setVideoEventListener(VideoEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setPlayerStateListener(PlayerStateListener listener) {
        stateListener = listener;
    }

    /** Page pause pauses playback; a later start or resume plays on when playOnStart is set. */
    @Override
    public void setLifecycleState(LifecycleListener.LifecycleState newState) {
        lifecycleState = newState;
        if (newState == LifecycleListener.LifecycleState.pause && state == PlayerState.Started) {
            // pausedByPage takes pause's result, so it is true only when playback was actually
            // paused.
            pausedByPage = pause(PauseReason.PageClose);
        } else if ((newState == LifecycleListener.LifecycleState.resume || newState == LifecycleListener.LifecycleState.start)
                && pausedByPage && playOnStart) {
            // Reached only when the page paused or held playback and playOnStart is set. Otherwise
            // start and resume only record the state.
            play(PlayTrigger.UserStartAfterPause);
        } else if (newState == LifecycleListener.LifecycleState.destroyed) {
            release();
        }
    }

    @Override
    public void setRenderTarget(VideoRenderTarget videoRenderTarget) {
        renderTarget = videoRenderTarget;
        if (core != null) {
            // videoRenderTarget must not be null here; use removeRenderTarget to detach.
            core.setDisplay(videoRenderTarget.getVideoSurfaceHolder());
        }
    }

    @Override
    public void setVideoInfo(VideoInfo info) {
        // Only the reference changes, and the engine keeps playing whatever it loaded.
        videoInfo = info;
    }

    @Override
    public void setDisplayRect(int x, int y, int width, int height) {
        // Width and height are kept only for checkDisplaySize, and x and y shift the player view
        // by translation, not by layout.
        displayWidth = width;
        displayHeight = height;
        view.getView().setTranslationX(x);
        view.getView().setTranslationY(y);
    }

    @Override
    public VideoInfo replaceVideoInfo(VideoInfo info) {
        VideoInfo old = videoInfo;
        videoInfo = info;
        return old;
    }

    @Override
    public void setVolume(int volume) {
        // Volume is set on the AudioController for the view's context, not on the engine.
        AudioController.getInstance(view.getView().getContext()).setVolume(volume, false);
    }

    /** Kept for the engines; neither plays at another speed. */
    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void stopPlayer() {
        // Stops first so that the position and a PageClose pause are reported, then releases the
        // engine.
        stop(PauseReason.PageClose);
        release();
    }

    @Override
    public void onStart() {
        // Each BasePresenter lifecycle callback below forwards to setLifecycleState.
        setLifecycleState(LifecycleListener.LifecycleState.start);
    }

    @Override
    public void onResume() {
        setLifecycleState(LifecycleListener.LifecycleState.resume);
    }

    @Override
    public void onPause() {
        setLifecycleState(LifecycleListener.LifecycleState.pause);
    }

    @Override
    public void onStop() {
        setLifecycleState(LifecycleListener.LifecycleState.stop);
    }

    @Override
    public void onDestroy() {
        setLifecycleState(LifecycleListener.LifecycleState.destroyed);
        // Runs after setLifecycleState has released the engine; the host cleans up, then the
        // presenter base does its own teardown.
        host.onPlayerCleanup();
        super.onDestroy();
    }
}
