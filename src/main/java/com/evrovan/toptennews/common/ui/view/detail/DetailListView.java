package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evrovan.toptennews.comment.callback.DetachCallback;

/**
 * The comment list of a detail page; tells its DetachCallback when it leaves the window. Under
 * the article in the page's scroll view it is as tall as all its rows.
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachedListener != null) {
            detachedListener.onDetachedFromWindow();
        }
    }
}
