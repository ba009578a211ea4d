/*
 * Records the screen coordinates of each touch that reaches this aspect-ratio container in
 * ItemClickState before normal dispatch, so the last touched point can be read from there.
 */
package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.common.ui.viewgroup.AspectRatioFrameLayout;

public class AspectRatioVideoFrameLayout extends AspectRatioFrameLayout {
    public AspectRatioVideoFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioVideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AspectRatioVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // Raw coordinates are screen-absolute, not relative to this view, and are truncated to
            // int; the event is dispatched normally either way.
            ItemClickState.setLastItem((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
