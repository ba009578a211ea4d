package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evrovan.toptennews.comment.callback.DetachCallback;

/**
 * The comment list of a detail page; tells its DetachCallback when it leaves the window.
 */
public class DetailListView extends ListView {
    private DetachCallback detachedListener;

    public DetailListView(Context context) {
        super(context);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDetachedListener(DetachCallback listener) {
        detachedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachedListener != null) {
            detachedListener.onDetachedFromWindow();
        }
    }
}
