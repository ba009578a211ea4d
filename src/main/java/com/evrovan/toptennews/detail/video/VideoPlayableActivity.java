/*
 * Base activity that hosts one inline video player above its content. The player's wrapper view is
 * moved by margins so that it lines up with a container the page reports. createDelegate builds
 * the PlayerController from the player_root view. onContainerLayout measures a container against
 * the content root and caches the margins under a key. The full-screen calls zero those margins
 * and then restore the cached ones. Page lifecycle calls pause or stop the player.
 */
package com.evrovan.toptennews.detail.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.BaseNewsInfo;
import com.evrovan.toptennews.base.listener.ShareHost;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.viewgroup.AbsolutePosFrameLayoutWrapper;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarManager;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;
import com.evrovan.toptennews.video.ui.VideoProgressListener;
import com.evrovan.toptennews.video.impl.OrientationHandler;
import com.evrovan.toptennews.video.impl.PlayerBinding;
import com.evrovan.toptennews.video.impl.PlayerController;
import com.evrovan.toptennews.video.impl.VideoPositionController;
import com.evrovan.toptennews.video.model.VideoInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class VideoPlayableActivity extends BaseActivity implements VideoPlayerHost {

    private static final String TAG = VideoPlayableActivity.class.getSimpleName();

    /**
     * Looked up in onCreate; its margins place the player over the reported container, and full
     * screen sets them to zero.
     */
    protected AbsolutePosFrameLayoutWrapper videoWrapper;
    /**
     * Stays null when createDelegate finds no player_root; pausePlayer and onPageClosed check for
     * this.
     */
    protected PlayerController player;
    /**
     * True between entering and leaving full screen; while it is true, cacheAndApplyMargins
     * ignores new measurements.
     */
    protected boolean isFullScreen;
    View playerRoot;
    ViewGroup playerParent;
    OrientationHandler orientationHelper;

    /**
     * Margins are pushed to the wrapper only for this key; measurements under other keys are only
     * stored.
     */
    private String currentKey = "";
    /**
     * Last measured margins per container key, restored by applySavedMargins when full screen
     * ends.
     */
    private Map<String, MarginSettings> marginsByKey = new HashMap<>();

    private static class MarginSettings {
        public int leftMargin;
        public int topMargin;
        public int bottomMargin;

        @Override
        public boolean equals(Object other) {
            if (other == null || (!(other instanceof MarginSettings))) {
                return false;
            }

            return leftMargin == ((MarginSettings) other).leftMargin &&
                    topMargin == ((MarginSettings) other).topMargin &&
                    bottomMargin == ((MarginSettings) other).bottomMargin;
        }

        public boolean matchesMargins(int left, int top, int bottom) {
            return leftMargin == left && topMargin == top && bottomMargin == bottom;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoWrapper = (AbsolutePosFrameLayoutWrapper) findViewById(R.id.list_video_wrapper);
        isFullScreen = false;
    }

    /**
     * Updates existing margin params in place. Otherwise it copies the current params into new
     * MarginLayoutParams and installs them. A layout pass is requested in both cases.
     */
    protected void setContentMargins(int left, int top, int bottom) {
        ViewGroup.LayoutParams layoutParams = videoWrapper.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = left;
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = top;
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottom;
        } else {
            ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(layoutParams);
            newParams.leftMargin = left;
            newParams.topMargin = top;
            newParams.bottomMargin = bottom;
            videoWrapper.setLayoutParams(newParams);
        }
        videoWrapper.requestLayout();
    }

    private void cacheAndApplyMargins(String key, int left, int top, int bottom) {
        // Full screen zeros the margins, so positions measured then are not stored. A null key has
        // no slot in the map.
        if (isFullScreen || key == null) {
            return;
        }

        MarginSettings settings = marginsByKey.get(key);
        boolean needLayout = false;

        // A new key is stored and flagged. Changed values are overwritten and flagged. Identical
        // values leave needLayout false.
        if (settings == null) {
            settings = new MarginSettings();
            settings.leftMargin = left;
            settings.topMargin = top;
            settings.bottomMargin = bottom;
            marginsByKey.put(key, settings);
            needLayout = true;
        } else if (!settings.matchesMargins(left, top, bottom)) {
            settings.leftMargin = left;
            settings.topMargin = top;
            settings.bottomMargin = bottom;
            needLayout = true;
        }

        // Repeated layout callbacks with unchanged margins cause no relayout, and other keys never
        // move the wrapper.
        if (key.equals(currentKey) && needLayout) {
            setContentMargins(left, top, bottom);
        }
    }

    private void applySavedMargins() {
        // With nothing cached under currentKey, the wrapper keeps the zero margins set when full
        // screen began.
        MarginSettings settings = marginsByKey.get(currentKey);
        if (settings != null) {
            setContentMargins(settings.leftMargin, settings.topMargin, settings.bottomMargin);
        }
    }

    @Override
    public void enterFullScreen() {
        StatusBarManager.hideStatusBar(this);
        StatusBarManager.hideNavigationBar(this);
        // Zero margins let the wrapper cover the whole content; the wrapper is then deactivated
        // and screen mode 3 is set.
        setContentMargins(0, 0, 0);
        videoWrapper.setWrapperActive(false);
        player.getPlayerControl().getScreenState().setScreenMode(3);
        isFullScreen = true;
    }

    @Override
    public void enterFullScreenFallback() {
        StatusBarManager.hideStatusBar(this);
        StatusBarManager.hideNavigationBar(this);
        setContentMargins(0, 0, 0);
        videoWrapper.setWrapperActive(false);
        player.getPlayerControl().getScreenState().setScreenMode(3);
        isFullScreen = true;
    }

    @Override
    public void exitFullScreen() {
        StatusBarManager.showStatusBar(this);
        StatusBarManager.showNavigationBar(this);
        videoWrapper.setWrapperActive(true);
        // Cached margins are restored before screen mode 1 is set and rotation is disabled.
        // isFullScreen is cleared last, which lets caching resume.
        applySavedMargins();
        player.getPlayerControl().getScreenState().setScreenMode(1);
        player.getPlayerControl().getScreenState().setRotationEnabled(false);
        isFullScreen = false;
    }

    @Override
    protected BasePresenter createDelegate() {
        // Layouts without player_root get no delegate, so player and orientationHelper remain
        // null.
        playerRoot = findViewById(R.id.player_root);

        if (playerRoot == null) {
            return null;
        }

        playerParent = (ViewGroup) playerRoot.getParent();

        orientationHelper = new OrientationHandler(this);
        PlayerBinding playerBinding = new PlayerBinding(playerRoot, orientationHelper, new VideoProgressListener() {
            @Override
            public void onProgressUpdate(VideoInfo videoInfo, int progress) {
                if (videoInfo != null) {
                    BaseNewsInfo newsInfo = videoInfo.getNewsInfo();

                    if (VideoPlayableActivity.this instanceof ShareHost) {
                        // Progress 1 and 2 share to two different buttons; any other value, or a
                        // host that is not a ShareHost, shares nothing.
                        if (progress == 1) {
                            ((ShareHost)VideoPlayableActivity.this).share(newsInfo, R.id.btn_weixinpengyou, 4);
                        } else if (progress == 2) {
                            ((ShareHost)VideoPlayableActivity.this).share(newsInfo, R.id.btn_pengyouquan, 4);
                        }
                    }
                }
            }
        });

        boolean useIJKPlayer = CloudConfig.getBoolean(ConfigKey.USE_IJKPLAYER);
        // The config flag selects player type 0 when set and 1 otherwise.
        int type = useIJKPlayer ? 0 : 1;
        player = new PlayerController(playerBinding, this, 0L, new VideoAnalyticsListener(), type);
        player.setPlayMode(1);

        return player;
    }

    /** Page calls of the host: a list page that is hidden, stopped or closed stops its video. */
    public void onPageHidden() {
        pausePlayer();
    }

    public void onPageStopped() {
        pausePlayer();
    }

    /**
     * Closing stops the player, whereas hiding and stopping only pause it; all three pass the
     * PageClose reason.
     */
    public void onPageClosed() {
        if (player != null) {
            player.stop(VideoPlayerController.PauseReason.PageClose);
        }
    }

    /** Playback restarts only on a tap, so showing a page starts nothing. */
    public void onPageShown() {
    }

    /** The list player keeps no per-page state. */
    public void onPageStateChanged(int state) {
    }

    public void bindTitle(String title, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause(VideoPlayerController.PauseReason.PageClose);
        }
    }

    @Override
    public PlayerController getPlayerController() {
        return player;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPlayerAction(int action) {
        // Only action 1 is handled: it posts an AdjustRequest carrying the current news item on
        // the default event bus. Other actions are ignored.
        switch (action) {
            case 1:
                VideoPositionController.AdjustRequest request = new VideoPositionController.AdjustRequest();
                request.newsInfo = player.getCurrentNewsInfo();
                EventBus.getDefault().post(request);
                break;
        }
    }

    @Override
    public void onContainerLayout(String key, View container) {
        if (container == null) {
            return;
        }

        View viewById = null;
        try {
            // A missing content view, or one that is not a ViewGroup, is swallowed here and
            // handled like a null child below.
            viewById = ((ViewGroup) container.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        } catch (Throwable t) {
        }

        if (viewById == null) {
            return;
        }

        int[] parentLocation = new int[2];
        viewById.getLocationOnScreen(parentLocation);
        int[] myLocation = new int[2];
        container.getLocationOnScreen(myLocation);

        // Offsets are relative to the content root's first child. For example, with the root at
        // (0, 100), height 1800, and the container at (0, 300), height 400, the result is left 0,
        // top 200, bottom 100 + 1800 − 700 = 1200.
        int relativeLeft = myLocation[0] - parentLocation[0];
        int relativeTop = myLocation[1] - parentLocation[1];
        int relativeBottom = parentLocation[1] + viewById.getHeight() - (myLocation[1] + container.getHeight());

        Logger.debug(TAG, String.format("newscontainer layout raletive parent : (%d, %d, %d)", relativeLeft, relativeTop, relativeBottom));

        cacheAndApplyMargins(key, relativeLeft, relativeTop, relativeBottom);
    }

    @Override
    public void onPlayerCleanup() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // orientationHelper is null when createDelegate returned early, so the forwarding is
        // skipped.
        super.onConfigurationChanged(newConfig);
        if (orientationHelper != null) {
            orientationHelper.onConfigurationChanged(newConfig);
        }
    }
}
