/*
 * Hands all touch handling to a ViewDragHelper whose callback lets the child move only vertically.
 * On release, the callback starts a settle either back to where the drag began or a full height
 * away. computeScroll then drives that settle frame by frame. When a dismissing settle stops, it
 * clears the flag and calls the listener. While a dismiss is running, no new drag can capture a
 * child.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its child be dragged up or down. Let go more than a quarter of the height away it slides
 * out and the DragListener hears onDragDismiss; otherwise it slides back.
 */
public class DragableChildFrameLayout extends FrameLayout {

    public interface DragListener {
        void onDragDismiss();
    }

    private final ViewDragHelper dragHelper;
    private DragListener dragListener;
    /**
     * Top of the child when the current drag captured it. The release measures the move against
     * it, and a short drag settles back to it.
     */
    private int originalTop;
    /**
     * Set by a release that will dismiss and cleared in computeScroll once settling ends. In
     * between, it blocks any capture.
     */
    private boolean dismissing;

    public DragableChildFrameLayout(Context context) {
        this(context, null);
    }

    public DragableChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    /** Edges as ViewDragHelper.EDGE_* flags; a drag from one of them captures the child too. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming even when no child was hit, so the
        // helper sees every event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child one step and returns false once settling is done. The
        // next frame is posted only while it still runs.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (dismissing) {
            dismissing = false;
            if (dragListener != null) {
                dragListener.onDragDismiss();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !dismissing;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            originalTop = capturedChild.getTop();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0 && !dismissing) {
                // An edge drag takes the topmost child, the last one added, wherever the finger
                // is.
                dragHelper.captureChildView(getChildAt(getChildCount() - 1), pointerId);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left pins the child horizontally.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero vertical range lets the helper count vertical movement as a drag worth
            // intercepting.
            return getHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int moved = releasedChild.getTop() - originalTop;
            // Integer quarter of the height: in a 1600 px layout, a move of 401 px or more either
            // way dismisses, and 400 px returns. Release velocity plays no part.
            if (Math.abs(moved) > getHeight() / 4) {
                dismissing = true;
                // Settling to plus or minus the height moves the child fully out below or above,
                // keeping its left.
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), moved > 0 ? getHeight() : -getHeight());
            } else {
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), originalTop);
            }
            // Triggers computeScroll so the settle starts moving.
            ViewCompat.postInvalidateOnAnimation(DragableChildFrameLayout.this);
        }
    }
}
