/*
 * Measures the frame at a height taken from its width at 16:9. Both sizes go to FrameLayout as
 * EXACTLY specs, so the children are measured against them. When there is no usable width,
 * FrameLayout measures the frame in its usual way.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose height follows its width at 16:9 (a video frame).
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private static final float ASPECT_RATIO = 16f / 9f;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width or a width of 0 gives no width to derive a height from, so the
        // frame measures as a plain FrameLayout.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The cast truncates: a width of 1080 gives 1080 * 9 / 16 = 607.5, so a height of 607.
        int height = (int) (width / ASPECT_RATIO);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
