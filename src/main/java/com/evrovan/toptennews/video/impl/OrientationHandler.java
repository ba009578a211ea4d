/*
 * Manages screen orientation and window state for a video player host, reacting to orientation
 * requests, configuration changes and pause. requestLandscape saves the window brightness, and
 * both portrait paths restore it, so the saved value only exists once a landscape request has run.
 * The orientation field is updated only in onConfigurationChanged and is read back by
 * notifyOrientation. A portrait request that is not from full screen only asks the activity to
 * rotate, and the UI change then arrives through onConfigurationChanged.
 */
package com.evrovan.toptennews.video.impl;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.util.screen.BrightnessUtil;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;

public class OrientationHandler implements LifecycleListener {

    private final VideoPlayerHost host;

    private static final String TAG = OrientationHandler.class.getSimpleName();

    public OrientationHandler(VideoPlayerHost host) {
        this.host = host;

    }

    @Override
    public void requestLandscape() {
        Logger2.d(TAG, "start request Landspace");
        try {
            // Capture the brightness before rotating so a later portrait switch can put it back;
            // if reading it throws, the flag stays false and no restore happens.
            savedBrightness = host.getActivity().getWindow().getAttributes().screenBrightness;
            brightnessSaved = true;
        } catch (Exception e) {
            brightnessSaved = false;
        }
        // Sensor landscape allows either landscape direction; the host's landscape preparation
        // runs later, when onConfigurationChanged sees the new orientation.
        host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void requestPortrait(boolean fromFullScreen) {
        Logger2.d(TAG, "start request Portrait");
        // Outside full screen only the requested orientation changes; from full screen the host
        // and video view are switched to portrait directly, without changing the requested
        // orientation.
        if (!fromFullScreen) {
            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            host.prepareToPortrait();
            if (brightnessSaved) {
                BrightnessUtil.setBrightness(host.getActivity(), savedBrightness);
            }
            host.getVideoView().setDisplayOrientation(Configuration.ORIENTATION_PORTRAIT, false);
        }
    }

    @Override
    public void exitLandscape() {
        host.prepareToLandscape();
        // The only call in this class that passes true as the second argument of
        // setDisplayOrientation.
        host.getVideoView().setDisplayOrientation(Configuration.ORIENTATION_PORTRAIT, true);
    }

    @Override
    public void setKeepScreenOn(boolean open) {
        if (open) {
            host.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Starts as UNDEFINED, so the first portrait or landscape configuration always counts as a
     * change and is handled.
     */
    protected int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Only meaningful while brightnessSaved is true.
     */
    private float savedBrightness = 0;

    private boolean brightnessSaved = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeated configurations with the same orientation (portrait, then portrait again) do
        // nothing; a null configuration is ignored.
        if (newConfig != null && newConfig.orientation != getOrientation()) {
            setOrientation(newConfig.orientation);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger2.d(TAG, "start to portrait");
                host.prepareToPortrait();
                if (brightnessSaved) {
                    BrightnessUtil.setBrightness(host.getActivity(), savedBrightness);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger2.d(TAG, "start to landspace");
                host.enterLandscape();
            }
            // Orientations other than portrait or landscape are still stored and passed to the
            // video view, with no host preparation.
            host.getVideoView().setDisplayOrientation(newConfig.orientation, false);
            Logger2.d(TAG, " after onOrientationChanged");
        }
    }

    private int getOrientation() {
        return orientation;
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onHostPause() {
        host.pause();
    }

    @Override
    public void notifyOrientation() {
        // Reports the last orientation seen by onConfigurationChanged, or UNDEFINED if none has
        // arrived.
        host.dispatchOrientation(getOrientation());
    }

}
