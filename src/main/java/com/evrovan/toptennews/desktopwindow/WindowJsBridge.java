/*
 * Forwards the page's App.click() call to the popup window that owns the WebView.
 */
package com.evrovan.toptennews.desktopwindow;

import android.webkit.JavascriptInterface;

import com.evrovan.toptennews.common.log.Logger2;

import java.lang.ref.WeakReference;

public final class WindowJsBridge {
    final static private String TAG = WindowJsBridge.class.getSimpleName();

    /**
     * The weak reference lets the window be garbage-collected even while the WebView still holds
     * this bridge.
     */
    private WeakReference<DesktopPopupWindow> windowRef;

    public WindowJsBridge(DesktopPopupWindow window) {
        windowRef = new WeakReference<>(window);
    }

    /**
     * Page scripts call this off the UI thread, and if the window has been collected the click is
     * ignored.
     */
    @JavascriptInterface
    public void click() {
        Logger2.d(TAG, "webview click");
        DesktopPopupWindow window = windowRef.get();
        if (window != null) {
            window.handleJsClick();
        }
    }
}
