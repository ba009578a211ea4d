package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article web view: reports where a scroll started and where it settled (no movement for
 * SCROLL_IDLE_MS), with the time of each.
 */
public class DetailWebView extends WebView {
    static final long SCROLL_IDLE_MS = 300;

    public interface ScrollCallback {
        void onScrollStart(long time, int scrollY);

        void onScrollEnd(long time, int scrollY);
    }

    private ScrollCallback scrollCallback;
    private boolean scrolling;
    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (scrollCallback != null) {
                scrollCallback.onScrollEnd(System.currentTimeMillis(), getScrollY());
            }
        }
    };

    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrolledChangedListener(ScrollCallback callback) {
        scrollCallback = callback;
    }

    /** The page height in pixels. */
    public int getScaledContentHeight() {
        return (int) (getContentHeight() * getResources().getDisplayMetrics().density);
    }

    /** The scrollable height of the page, for telling how far it has been read. */
    public int getComputedVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (scrollCallback != null) {
                scrollCallback.onScrollStart(System.currentTimeMillis(), oldt);
            }
        }
        removeCallbacks(scrollEnd);
        postDelayed(scrollEnd, SCROLL_IDLE_MS);
    }
}
