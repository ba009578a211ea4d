/*
 * Draws a circular progress indicator with three layers: a filled translucent disc, a thin black
 * ring inside it, and an arc over that ring whose sweep follows the drawable's level. Setting the
 * level through the Drawable level API calls onLevelChange, which stores the level and
 * invalidates. draw then paints the layers in that order, all centred on the bounds.
 */
package com.evrovan.toptennews.common.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.DrawableUtils;

public class CircleProgressDrawable extends Drawable {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * ARGB colours: the disc and the progress arc are both half-transparent, with alpha 0x7f.
     */
    private int mBackgroundColor = 0x7f424449;
    private int mColor = 0x7fffffff;
    private int padding = 10;
    private int radius = 70;
    private int level = 0;

    private int strokeWidth = 2;

    private boolean hideAtZero;

    /**
     * Level that maps to a full circle; 10000 is the top of the Drawable level range.
     */
    private float maxLevel = 10000f;

    public CircleProgressDrawable() {

    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding, this.padding, this.padding, this.padding);

        // Reports padding of 10 on every side, and returns false only when padding is 0.
        return this.padding != 0;
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            invalidateSelf();
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the background paint; the ring and the progress arc
        // ignore them.
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        backgroundPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return DrawableUtils.getOpacityFromColor(backgroundPaint.getColor());
    }

    @Override
    public void draw(Canvas canvas) {
        // With hideAtZero set, a zero level draws nothing at all.
        if (hideAtZero && level == 0) {
            return;
        }
        drawBackground(canvas);
        drawRing(canvas);
        drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        Rect bounds = getBounds();
        backgroundPaint.setColor(mBackgroundColor);

        float rLevel = radius;

        // 圆弧圆心
        RectF rectf = new RectF();
        rectf.left = bounds.centerX() - rLevel;
        rectf.top = bounds.centerY() - rLevel;
        rectf.right = rectf.left + rLevel * 2f;
        rectf.bottom = rectf.top + rLevel * 2f;
        canvas.drawArc(rectf, 0, 360, true, backgroundPaint);
    }

    private void drawRing(Canvas canvas) {
        Rect bounds = getBounds();
        ringPaint.setColor(0xff000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        int extraWidth = 8;
        // The ring sits inside the disc: with radius 70 and stroke 2 its radius is 70 - 2 - 8 =
        // 60.
        float rLevel = radius - strokeWidth - extraWidth;
        // 圆弧圆心
        RectF rectf = new RectF();
        rectf.left = bounds.centerX() - rLevel;
        rectf.top = bounds.centerY() - rLevel;
        rectf.right = rectf.left + rLevel * 2f;
        rectf.bottom = rectf.top + rLevel * 2f;
        canvas.drawArc(rectf, 0, 360, false, ringPaint);
    }

    private void drawProgress(Canvas canvas) {
        Rect bounds = getBounds();
        // maxLevel is a float, so the division is done in floating point: level 2500 gives 2500 *
        // 360 / 10000 = 90 degrees.
        float sweepAngle = level * 360 / maxLevel;
        progressPaint.setColor(mColor);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        int extraWidth = 8;
        float rLevel = radius - strokeWidth - extraWidth;
        // 圆弧圆心
        RectF rectf = new RectF();
        rectf.left = bounds.centerX() - rLevel;
        rectf.top = bounds.centerY() - rLevel;
        rectf.right = rectf.left + rLevel * 2f;
        rectf.bottom = rectf.top + rLevel * 2f;

        // Starts at -90 degrees, the top of the circle, and sweeps clockwise over the same radius
        // as the ring, so the arc covers it.
        canvas.drawArc(rectf, -90, sweepAngle, false, progressPaint);
    }
}
