/*
 * Notified with the VideoRenderTarget in question whenever one is attached or detached.
 */
package com.evrovan.toptennews.video.ui;

public interface RenderTargetListener {
    void onRenderTargetAttached(VideoRenderTarget videoRenderTarget);

    void onRenderTargetDetached(VideoRenderTarget videoRenderTarget);
}
