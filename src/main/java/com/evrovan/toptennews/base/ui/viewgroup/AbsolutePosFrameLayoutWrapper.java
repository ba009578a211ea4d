/*
 * Measures and lays out every child at one shared rectangle instead of by the usual frame rules.
 * setBounds and setWrapperActive store the state and request layout, and onMeasure and onLayout
 * read it. While the wrapper is inactive or the rectangle is empty, both fall back to plain
 * FrameLayout behaviour.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a floating child (the list's video player) at the bounds given by setBounds, relative to
 * this layout. When the wrapper is not active (full screen) the children fill it.
 */
public class AbsolutePosFrameLayoutWrapper extends FrameLayout {
    /**
     * Held in this layout's own coordinates. A rect with zero or negative width or height counts
     * as no bounds.
     */
    private final Rect bounds = new Rect();
    private boolean wrapperActive = true;

    public AbsolutePosFrameLayoutWrapper(Context context) {
        super(context);
    }

    public AbsolutePosFrameLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsolutePosFrameLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        requestLayout();
    }

    public void setWrapperActive(boolean active) {
        wrapperActive = active;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This check must match the one in onLayout. Otherwise children measured to the frame's
        // rules would be placed in the bounds, or the other way round.
        if (!wrapperActive || bounds.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The layout itself takes the size its parent offers, and only the children use the
        // bounds. For example, bounds (0,200,1080,808) measure each child at exactly 1080 by 608.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!wrapperActive || bounds.isEmpty()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets the same rectangle, so several children stack on one another and
            // their gravity and margins are ignored.
            child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }
}
