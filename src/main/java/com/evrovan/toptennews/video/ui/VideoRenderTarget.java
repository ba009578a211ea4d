/*
 * A view that video is drawn into, offering a Surface on API 14 and up or a SurfaceHolder,
 * matching MediaPlayerCore's setSurface and setDisplay.
 */
package com.evrovan.toptennews.video.ui;

import android.annotation.TargetApi;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface VideoRenderTarget {
    @TargetApi(14)
    Surface getVideoSurface();

    SurfaceHolder getVideoSurfaceHolder();

    View getView();

    void setVisible(boolean visible);
}
