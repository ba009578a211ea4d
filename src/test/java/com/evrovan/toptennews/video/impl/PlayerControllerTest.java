/*
 * Drives PlayerController with IjkMediaPlayer's timed behaviour, advancing the Robolectric
 * main-looper clock to move playback through prepare, progress and completion. The test object
 * subscribes to EventBus for progress and state events. Events records pause reasons, play
 * triggers and errors as strings, and Host notes the full-screen exit. newPlayer builds the
 * controller with a 400L value, and tests idle that long plus PREPARE_MS before expecting Started.
 * Each test must call newPlayer, since tearDown releases the player it stores.
 */
package com.evrovan.toptennews.video.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.video.impl.event.PlayingProgressEvent;
import com.evrovan.toptennews.video.impl.model.VideoState;
import com.evrovan.toptennews.video.model.VideoEventListener;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.player.PlayerStateListener.PlayerState;
import com.evrovan.toptennews.video.player.VideoPlayerController.PauseReason;
import com.evrovan.toptennews.video.player.VideoPlayerController.PlayTrigger;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player controller driven by the ijkplayer and Sohu stand-ins through prepared, progress and
 * completion, and its pause rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerControllerTest {
    /**
     * Strings from Events and from the share hook, in the order they happened.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Progress events received through EventBus.
     */
    private final List<PlayingProgressEvent> progress = new ArrayList<>();
    /**
     * State events received through EventBus; the first is checked after load.
     */
    private final List<VideoState> states = new ArrayList<>();
    private Activity activity;
    private PlayerController player;
    /**
     * Set only by Host.exitFullScreen.
     */
    private boolean exitedFullScreen;

    @Subscribe
    public void onProgress(PlayingProgressEvent event) {
        progress.add(event);
    }

    @Subscribe
    public void onState(VideoState state) {
        states.add(state);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering lets the @Subscribe methods receive the controller's posts; tearDown
        // unregisters so an old test instance stops receiving.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // player is the one newPlayer stored, so every test has to create one.
        player.release();
    }

    private PlayerController newPlayer(int engine) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LifecycleListener orientation = new OrientationHandler(new Host());
        // The binder's share hook records share followed by the target value it is given.
        player = new PlayerController(new PlayerViewBinder(root, orientation, (info, p) -> events.add("share" + p)),
                new Host(), 400L, new Events(), engine);
        // Mode 6 is echoed in the play trigger strings asserted below.
        player.setPlayMode(6);
        return player;
    }

    private static void idle(long ms) {
        // Moves the main-looper clock forward by ms and runs what falls due, which is how playback
        // time passes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsThroughPreparedProgressAndCompletion() {
        newPlayer(0);
        Video video = new Video("http://127.0.0.1/v.mp4");
        player.load(video);
        // load only initializes; Started needs the 400 delay plus the player's prepare time.
        assertEquals(PlayerState.Initialized, player.getPlayerState());

        idle(400 + IjkMediaPlayer.PREPARE_MS);
        assertEquals(PlayerState.Started, player.getPlayerState());
        // The player's duration is copied into the VideoInfo through setDuration.
        assertEquals((int) IjkMediaPlayer.DURATION_MS, video.duration);
        assertTrue(events.contains("play PlayWhenPrepared mode 6"));
        assertTrue(states.get(0).playing);
        assertTrue(states.get(0).videoInfo == video);

        // Three seconds of playback produce at least three progress events; the last position lies
        // between 2000 and 3000 ms and is written back to the video.
        idle(3000);
        assertTrue(progress.size() >= 3);
        PlayingProgressEvent last = progress.get(progress.size() - 1);
        assertTrue(last.position >= 2000 && last.position <= 3000);
        assertEquals((int) IjkMediaPlayer.DURATION_MS, last.duration);
        assertEquals(last.position, video.position);

        // At completion the stop is recorded, the position resets to 0 and the complete panel is
        // shown.
        idle(IjkMediaPlayer.DURATION_MS);
        assertEquals(PlayerState.PlayComplete, player.getPlayerState());
        assertTrue(events.contains("pause StopOnCompletion"));
        assertEquals(0, video.position);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_complete_panel).getVisibility());

        // The share button on the complete panel passes target 1 to the hook.
        activity.findViewById(R.id.btn_weixinpengyou).performClick();
        assertTrue(events.contains("share1"));
        // Replay restarts playback with the UserStartAfterComplete trigger.
        activity.findViewById(R.id.video_replay).performClick();
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertTrue(events.contains("play UserStartAfterComplete mode 6"));
    }

    @Test
    public void sohuEngineRunsTheSameStates() {
        // The ENGINE_SOHU engine, given a URL with vid and site query values, reaches Started and
        // PlayComplete on the same timing.
        newPlayer(PlayerController.ENGINE_SOHU);
        Video video = new Video("http://127.0.0.1/v.mp4?vid=12&site=2");
        player.load(video);
        idle(400 + IjkMediaPlayer.PREPARE_MS);
        assertEquals(PlayerState.Started, player.getPlayerState());
        idle(IjkMediaPlayer.DURATION_MS + 1000);
        assertEquals(PlayerState.PlayComplete, player.getPlayerState());
    }

    @Test
    public void pauseKeepsThePositionAndPagePauseResumesOnlyWithPlayOnStart() {
        newPlayer(0);
        Video video = new Video("http://127.0.0.1/v.mp4");
        player.load(video);
        idle(400 + IjkMediaPlayer.PREPARE_MS + 2000);

        // While playing, the play button pauses, recorded as UserClickPause.
        activity.findViewById(R.id.video_play_btn).performClick();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        assertTrue(events.contains("pause UserClickPause"));
        int pausedAt = video.position;
        assertTrue(pausedAt >= 2000);
        idle(3000);
        // Three more seconds leave the position where it paused.
        assertEquals(pausedAt, player.getCurrentPositionValue());
        // Pausing an already paused player returns false.
        assertFalse(player.pause(PauseReason.PageClose));

        player.resumePlayback();
        assertEquals(PlayerState.Started, player.getPlayerState());
        // A page pause pauses playback, but a page resume restarts it only after
        // setPlayOnStart(true).
        player.onPause();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        player.onResume();
        assertEquals(PlayerState.Paused, player.getPlayerState());

        player.setPlayOnStart(true);
        player.onResume();
        assertEquals(PlayerState.Started, player.getPlayerState());

        // a video the user paused stays paused when the page comes back
        player.pausePlayback();
        player.onPause();
        player.onResume();
        assertEquals(PlayerState.Paused, player.getPlayerState());
    }

    @Test
    public void missingUrlFailsAndBackLeavesFullScreenFirst() {
        newPlayer(0);
        // An empty URL puts the player straight into Error, with the first state event not playing
        // and the error view shown.
        player.load(new Video(""));
        assertEquals(PlayerState.Error, player.getPlayerState());
        assertFalse(states.get(0).playing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_error).getVisibility());

        // Back is not consumed in the normal screen mode; with screen mode 3 it is consumed and
        // the host is told to leave full screen.
        assertFalse(player.onBackPressed());
        player.getPlayerControl().getScreenState().setScreenMode(3);
        assertTrue(player.onBackPressed());
        assertTrue(exitedFullScreen);
    }

    /**
     * Turns the listener calls the tests check into strings; onVideoProgress is recorded as an
     * error with its what code.
     */
    private class Events implements VideoEventListener {
        @Override
        public void onPauseReason(PauseReason pauseReason, VideoInfo videoInfo, int position, int count) {
            events.add("pause " + pauseReason);
        }

        @Override
        public void onPlayTrigger(PlayTrigger playTrigger, VideoInfo videoInfo, int mode) {
            events.add("play " + playTrigger + " mode " + mode);
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onVideoBuffer(VideoInfo videoInfo, int type, long duration, int position) {
        }

        @Override
        public void onVideoProgress(VideoInfo videoInfo, int error, int what, int extra) {
            events.add("error " + what);
        }
    }

    /**
     * Host that supplies the activity and controller and flags the full-screen exit; its other
     * callbacks do nothing.
     */
    private class Host implements VideoPlayerHost {
        @Override
        public void bindTitle(String title, View view) {
        }

        @Override
        public void onPageClosed() {
        }

        @Override
        public void onPageHidden() {
        }

        @Override
        public void onPageShown() {
        }

        @Override
        public void onPageStopped() {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public PlayerController getPlayerController() {
            return player;
        }

        @Override
        public void onPageStateChanged(int state) {
        }

        @Override
        public void enterFullScreen() {
        }

        @Override
        public void enterFullScreenFallback() {
        }

        @Override
        public void exitFullScreen() {
            exitedFullScreen = true;
        }

        @Override
        public void onPlayerAction(int action) {
        }

        @Override
        public void onContainerLayout(String key, View container) {
        }

        @Override
        public void onPlayerCleanup() {
        }
    }

    /**
     * VideoInfo whose url also serves as its id; the controller writes duration and play position
     * back into the fields, which the tests read directly.
     */
    private static class Video implements VideoInfo {
        final String url;
        int position;
        int duration;

        Video(String url) {
            this.url = url;
        }

        @Override
        public String getVideoUrl() {
            return url;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }

        @Override
        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public String getVideoId() {
            return url;
        }

        @Override
        public String getVideoTitle() {
            return "";
        }

        @Override
        public VideoNewsInfo getNewsInfo() {
            return null;
        }

        @Override
        public void setPlayPosition(int playPosition) {
            position = playPosition;
        }

        @Override
        public int getDuration() {
            return duration;
        }
    }
}
