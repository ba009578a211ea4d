/*
 * Draws thin separators between RecyclerView rows for the hot-point list, for either vertical or
 * horizontal layouts. getItemOffsets reserves a gap of mDividerHeight under every row except
 * positions 0 and 4, where the header rows sit. onDraw then draws, for each child on screen, the
 * theme's list divider and a paint-filled rectangle in the same strip, placed under rows for
 * vertical lists and to the right of them for horizontal ones.
 */
package com.evrovan.toptennews.main.hotpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.toptenlite.R;

class HotPointDivider extends RecyclerView.ItemDecoration {
    /**
     * The theme's android:listDivider drawable, read once in the constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    private int mOrientation;
    //线条厚度
    private int mDividerHeight = 1;

    private Paint mPaint;

    public HotPointDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        //获取自定义属性
        mPaint = new Paint();
        // The rectangle drawn with this paint is drawn after the theme divider and covers the same
        // bounds.
        mPaint.setColor(context.getResources().getColor(R.color.skin_color_COLOR_FEED_BACK_EDIT_HINT_TEXT));
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read.
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildPosition(view);
        // The header rows at positions 0 and 4 get no gap, and every other row gets one pixel
        // below it.
        if (position != 0 && position != 4) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);

        }
    }

    //绘制横向 item 分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {

        final int left;
        // The left edge follows the first visible child's left padding, with 16px as a fallback
        // when there is no child.
        if (parent.getChildAt(0) == null) {
            left = (int) 16;
        } else {
            left = parent.getChildAt(0).getPaddingLeft();
        }
        // The line stops 20px short of the list's right edge.
        final int right = parent.getMeasuredWidth() - 20;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null)
                canvas.drawRect(left, top, right, bottom, mPaint);
        }

    }

    //绘制纵向 item 分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Vertical lines span the padded height of the list, one pixel right of each child's right
        // margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null)
                canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

}
