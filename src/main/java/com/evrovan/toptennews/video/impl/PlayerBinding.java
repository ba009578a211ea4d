package com.evrovan.toptennews.video.impl;

import android.view.View;

import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoProgressListener;

/**
 * The list pages' name for the player's view binding.
 */
public class PlayerBinding extends PlayerViewBinder {
    public PlayerBinding(View playerRoot, LifecycleListener orientation, VideoProgressListener progressListener) {
        super(playerRoot, orientation, progressListener);
    }
}
