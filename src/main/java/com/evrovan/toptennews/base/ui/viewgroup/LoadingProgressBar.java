/*
 * A repeating linear animator from 0 to 1 stores its value in fraction and invalidates, and onDraw
 * turns that fraction into the bar's position. Drawing happens only while the animator is started,
 * so after cancel or detaching the view stays blank.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: a short bar that runs across the view again and again between start and
 * cancel, once per animation duration.
 */
public class LoadingProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFE83A3C);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setAnimDuratin(long durationMs) {
        animator.setDuration(durationMs);
    }

    public void start() {
        // Skipping start while running keeps the bar from jumping back to the left edge.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void cancel() {
        animator.cancel();
        // Resetting fraction leaves no old position behind for the next start.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animator.isStarted()) {
            return;
        }
        // The bar is a third of the width and travels from fully off the left to fully off the
        // right. With width 300, left goes from -100 at fraction 0 to 300 at fraction 1.
        float barWidth = getWidth() / 3f;
        float left = -barWidth + fraction * (getWidth() + barWidth);
        canvas.drawRect(left, 0, left + barWidth, getHeight(), paint);
    }
}
