/*
 * Binds a player panel's views to a PlayerController, which is supplied later through
 * setController, and implements VideoRenderTarget so that the player draws into the panel's
 * SurfaceView. User input goes out: taps call the controller, releasing the seek bar calls seekTo,
 * share taps go to the progress listener, and full-screen taps ask the orientation handler to
 * rotate. State comes in: the controller's show* calls update the loading, progress, buffer, error
 * and end views, and setDisplayOrientation resizes the root once the rotation has happened.
 * setController must run before any listener fires, because every click and seek handler
 * dereferences the controller.
 */
package com.evrovan.toptennews.video.impl;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoProgressListener;
import com.evrovan.toptennews.video.ui.VideoRenderTarget;

import java.util.Locale;

/**
 * The player's views in the page's player root (video_player_panel): the video surface, play/pause, seek bar and
 * times, loading, error and the end panel with its share buttons (reported to the progress
 * listener as 1 and 2). Full screen goes through the orientation handler.
 */
public class PlayerViewBinder implements VideoRenderTarget {
    private final View root;
    private final LifecycleListener orientation;
    private final VideoProgressListener progressListener;
    private final SurfaceView surface;
    private final ImageView playPause;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    private final ProgressBar loading;
    private final TextView error;
    private final View completePanel;
    /**
     * Assigned only through setController, and every click and seek handler below reads it.
     */
    private PlayerController controller;
    private boolean fullScreen;
    /**
     * True from a full-screen tap until the next setDisplayOrientation call, which clears it.
     * isLandscapeSwitching exposes it to callers.
     */
    private boolean landscapeSwitching;
    /**
     * The root's layout height, saved on entering full screen and put back on leaving it.
     */
    private int normalHeight;
    /**
     * True while the user drags the seek bar. During that time showProgress leaves the thumb and
     * the position text alone.
     */
    private boolean seekTracking;

    public PlayerViewBinder(View playerRoot, LifecycleListener orientation, VideoProgressListener progressListener) {
        this.root = playerRoot;
        this.orientation = orientation;
        this.progressListener = progressListener;
        // Pages either include video_player_panel as their player root or leave the root empty.
        if (playerRoot.findViewById(R.id.video_surface) == null) {
            LayoutInflater.from(playerRoot.getContext()).inflate(R.layout.video_player_panel, (ViewGroup) playerRoot, true);
        }
        surface = (SurfaceView) root.findViewById(R.id.video_surface);
        playPause = (ImageView) root.findViewById(R.id.video_play_btn);
        seekBar = (SeekBar) root.findViewById(R.id.video_seek_bar);
        positionText = (TextView) root.findViewById(R.id.video_position_text);
        durationText = (TextView) root.findViewById(R.id.video_duration_text);
        loading = (ProgressBar) root.findViewById(R.id.video_loading);
        error = (TextView) root.findViewById(R.id.video_error);
        completePanel = root.findViewById(R.id.video_complete_panel);

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause returns false when it did not pause, and the same button then resumes
                // playback. One button therefore toggles both ways.
                if (!controller.pause(VideoPlayerController.PauseReason.UserClickPause)) {
                    controller.resumePlayback();
                }
            }
        });
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the controller's current video info from the start.
                controller.load(controller.getVideoInfo());
            }
        });
        root.findViewById(R.id.video_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.resumePlayback();
            }
        });
        root.findViewById(R.id.video_fullscreen_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so that the flag is already true while the rotation is
                // pending. setDisplayOrientation clears it when the turn arrives.
                landscapeSwitching = true;
                if (fullScreen) {
                    orientation.requestPortrait(false);
                } else {
                    orientation.requestLandscape();
                }
            }
        });
        root.findViewById(R.id.btn_weixinpengyou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressListener.onProgressUpdate(controller.getVideoInfo(), 1);
            }
        });
        root.findViewById(R.id.btn_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressListener.onProgressUpdate(controller.getVideoInfo(), 2);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags update the text here. The programmatic setProgress in
                // showProgress writes the text itself.
                if (fromUser) {
                    positionText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek happens once, on release, in the same milliseconds that showProgress
                // uses as the seek bar's max.
                seekTracking = false;
                controller.seekTo(bar.getProgress());
            }
        });
    }

    void setController(PlayerController controller) {
        this.controller = controller;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isLandscapeSwitching() {
        return landscapeSwitching;
    }

    /** Called once the screen turned: landscape is full screen unless the player is leaving it. */
    public void setDisplayOrientation(int newOrientation, boolean exiting) {
        landscapeSwitching = false;
        boolean wasFullScreen = fullScreen;
        // Example: landscape with exiting false gives full screen. Landscape with exiting true, or
        // portrait, does not.
        fullScreen = newOrientation == Configuration.ORIENTATION_LANDSCAPE && !exiting;
        // Full screen: the player fills its page, at no offset; leaving it gives back its height.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Acting only on a change keeps a repeated landscape call from saving MATCH_PARENT over
        // the saved height.
        if (params != null && fullScreen != wasFullScreen) {
            if (fullScreen) {
                normalHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Translation is zeroed so that the full-size panel sits at the page origin.
                root.setTranslationX(0);
                root.setTranslationY(0);
            } else {
                params.height = normalHeight;
            }
            root.setLayoutParams(params);
        }
    }

    void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showPlaying(boolean playing) {
        playPause.setSelected(playing);
        // Each play-state change hides the error and end panels, so a retry or a replay clears
        // them.
        error.setVisibility(View.GONE);
        completePanel.setVisibility(View.GONE);
        // The screen is kept on only while the video plays.
        orientation.setKeepScreenOn(playing);
    }

    void showProgress(int position, int duration) {
        // The max is reset on every tick, so the seek bar always works in the same units as
        // position and duration.
        seekBar.setMax(duration);
        if (!seekTracking) {
            seekBar.setProgress(position);
            positionText.setText(formatTime(position));
        }
        durationText.setText(formatTime(duration));
    }

    void showBuffer(int percent) {
        // Multiplying before dividing keeps precision. For example, a max of 200000 at 45 percent
        // gives 9000000 / 100 = 90000.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    void showError() {
        showLoading(false);
        error.setVisibility(View.VISIBLE);
    }

    void showComplete() {
        playPause.setSelected(false);
        completePanel.setVisibility(View.VISIBLE);
        orientation.setKeepScreenOn(false);
    }

    /** mm:ss, e.g. 65000 ms gives "01:05". */
    static String formatTime(int ms) {
        // Negative input clamps to zero. Minutes are not wrapped into hours, so 6000000 ms gives
        // "100:00".
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public Surface getVideoSurface() {
        return surface.getHolder().getSurface();
    }

    @Override
    public SurfaceHolder getVideoSurfaceHolder() {
        return surface.getHolder();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        root.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
