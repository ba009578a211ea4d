package com.evrovan.toptennews.detail.wap;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Warms up the web engine at start-up, so the first detail page opens without the engine's
 * one-time set-up delay.
 */
public class WapDetailManager {
    private static final WapDetailManager INSTANCE = new WapDetailManager();
    private WebView preloadedView;

    public static WapDetailManager getInstance() {
        return INSTANCE;
    }

    public void preloadPage() {
        // A WebView must be made on the main thread; start-up tasks may call from another one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (preloadedView == null) {
                    preloadedView = new WebView(SeNewsApplication.getContext());
                    preloadedView.loadUrl("about:blank");
                }
            }
        });
    }
}
