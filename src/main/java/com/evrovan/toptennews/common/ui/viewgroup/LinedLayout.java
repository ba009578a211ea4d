/*
 * A flow layout: each visible child goes to the right of the one before it with a gap, and a child
 * that would pass the inner width starts a new line below the tallest child of the current line.
 * onMeasure and onLayout run the same wrapping pass. The first sizes the layout and the second
 * places the children at their measured sizes, so the two must keep the same rule. setAdapter
 * builds the children once; later changes in the adapter show only after setAdapter is called
 * again.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * The children come from the adapter given to setAdapter.
 */
public class LinedLayout extends ViewGroup {
    /**
     * The adapter last given to setAdapter, or null.
     */
    protected BaseAdapter mAdapter;
    private final int spacing;

    public LinedLayout(Context context) {
        this(context, null);
    }

    public LinedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The gap is 8dp, used both between children on a line and between lines; at density 2.0
        // it is 16px.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /** Replaces all children with the adapter's views. */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each view is made with a null convertView and this layout as its parent, so no
                // views are recycled.
                addView(adapter.getView(i, null, this));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, and all children stay on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 puts a child wider than the whole line on a line of its own instead of
            // starting with an empty line. Example: maxWidth 300, spacing 16, children 120, 150
            // and 40 wide. After the first child x = 136. The second fits, since 136 + 150 = 286,
            // and x becomes 302. The third gives 302 + 40 > 300, so it wraps to y = lineHeight +
            // 16.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap, so the gap is taken off to get the right edge of the child
            // just placed.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // A bounded width takes the whole offered size, not the widest line; an unbounded one
        // takes the widest line plus padding.
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // The content height is the top of the last line plus its tallest child, plus padding;
        // resolveSize fits that to the height spec.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Children keep their measured sizes and are offset by the padding.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
