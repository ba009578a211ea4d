/*
 * A text pill that reports its end to one dismiss listener. show() restarts a timer that ends it
 * with refresh false, and a tap runs the set click listener and then ends it with refresh true.
 * The view never sets its own visibility, so showing and hiding it is up to its owner.
 */
package com.evrovan.toptennews.newslist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;

/**
 * "有新内容，点击刷新" pill over the list. show() keeps it up for SHOW_MILLIS, then it
 * dismisses itself without refreshing; a tap runs the click listener and dismisses it with a
 * refresh.
 */
public class NewsRefreshTipView extends TextView {
    static final long SHOW_MILLIS = 5000;

    public interface OnDismissEndListener {
        void onDismissEnd(boolean refresh);
    }

    private OnDismissEndListener dismissEndListener;
    private OnClickListener clickListener;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss(false);
        }
    };

    public NewsRefreshTipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.refresh_tip);
        setBackgroundResource(R.drawable.refresh_tip_bg);
        // Set through super because the override below only stores the caller's listener, so every
        // tap still reaches dismiss(true).
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss(true);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnDismissEndListener(OnDismissEndListener listener) {
        dismissEndListener = listener;
    }

    public void show() {
        // Clearing the pending callback first lets a repeated show() restart the full 5000 ms
        // rather than letting the earlier timer end it early.
        removeCallbacks(autoDismiss);
        setHighlighted(false);
        postDelayed(autoDismiss, SHOW_MILLIS);
    }

    public void setHighlighted(boolean highlighted) {
        setSelected(highlighted);
    }

    private void dismiss(boolean refresh) {
        removeCallbacks(autoDismiss);
        if (dismissEndListener != null) {
            dismissEndListener.onDismissEnd(refresh);
        }
    }
}
