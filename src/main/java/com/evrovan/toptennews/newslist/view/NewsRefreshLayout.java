package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptenlite.R;

/**
 * Pull-to-refresh container: a header above its content (the list). Pulling the content down
 * from its top past the header height and letting go starts a refresh: onRefresh at once, then
 * onRefreshFinished once the header has settled, which is when the page sends its request. The
 * page ends the refresh with finishRefresh, whose tip stays in the header for TIP_MILLIS.
 */
public class NewsRefreshLayout extends LinearLayout {
    static final long TIP_MILLIS = 1500;

    public interface RefreshListener {
        void onRefresh();

        void onRefreshFinished();
    }

    /** Runs the delayed steps whether or not the layout is attached yet. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private RefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            collapse();
        }
    };

    public NewsRefreshLayout(Context context) {
        this(context, null);
    }

    public NewsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.refresh_header_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setId(R.id.refresh_header_text);
        header.setGravity(Gravity.CENTER);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh as if the user had pulled; false when one is running or refresh is off.
     * With animate false the header jumps open instead of scrolling.
     */
    public boolean autoRefresh(boolean animate) {
        if (refreshing || !refreshEnabled) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Ends the running refresh; a non-empty tip is shown in the header before it closes. */
    public void finishRefresh(String tip) {
        refreshing = false;
        if (TextUtils.isEmpty(tip)) {
            collapse();
        } else {
            showTipMessage(tip);
        }
    }

    /** Ends a running refresh with this tip in the header (the page's tab-switch tip ends one so). */
    public void showTipMessage(String message) {
        refreshing = false;
        handler.removeCallbacks(collapseRunnable);
        header.setText(message);
        setHeaderHeight(headerHeight);
        handler.postDelayed(collapseRunnable, TIP_MILLIS);
    }

    /** Ends the running refresh without a tip. */
    public void stopRefresh() {
        refreshing = false;
        collapse();
    }

    /** Drops any refresh, pull or tip in progress. */
    public void reset() {
        refreshing = false;
        dragging = false;
        collapse();
    }

    /** Closes the header at once; a running refresh keeps running. */
    public void collapse() {
        handler.removeCallbacks(collapseRunnable);
        setHeaderHeight(0);
    }

    private void startRefresh() {
        handler.removeCallbacks(collapseRunnable);
        refreshing = true;
        header.setText(R.string.refresh_refreshing);
        setHeaderHeight(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshing && listener != null) {
                    listener.onRefreshFinished();
                }
            }
        });
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!refreshEnabled || refreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // The header follows half the finger's way down.
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(collapseRunnable);
                header.setText(pulled >= headerHeight ? R.string.refresh_release : R.string.refresh_pull);
                setHeaderHeight(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= headerHeight) {
                    startRefresh();
                } else {
                    collapse();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                collapse();
                return true;
            default:
                return true;
        }
    }
}
