/*
 * Single readiness query, which VideoViewControl extends and VideoFullScreenControl inherits
 * through it.
 */
package com.evrovan.toptennews.video.ui;

public interface VideoStatusCheck {
    boolean isReady();
}
