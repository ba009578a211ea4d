/*
 * Turns a rightward swipe into dragging the activity's content view. onInterceptTouchEvent watches
 * each gesture until it is clearly horizontal and then claims it. onTouchEvent then shifts the
 * content with the finger, and on release either animates it off to the right and calls the
 * OnFinishListener, or animates it back. Nothing happens until setSlideEnable(true).
 */
package com.evrovan.toptennews.common.ui.sliding;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a swipe to the right drags the screen away; released past
 * a third of the width it slides out and the OnFinishListener closes the activity, otherwise it
 * springs back.
 */
public class SlidingLayout extends FrameLayout {

    public interface OnFinishListener {
        void onSlideFinished(Activity activity);
    }

    private final Activity activity;
    private final int touchSlop;
    private boolean slideEnable;
    private OnFinishListener onFinishListener;
    private float downX;
    private float downY;
    private boolean dragging;

    /** Moves the activity's current content into this layout, which takes its place. */
    public SlidingLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The decor's first child is moved into this layout, and this layout takes its place in
        // the decor; if the decor has no child, this layout is added empty.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content != null) {
            decor.removeView(content);
            addView(content);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSlideEnable(boolean enable) {
        slideEnable = enable;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnable || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A move counts as a drag only when it goes right by more than the touch slop and
                // more than twice its vertical drift. For example, 40px right with 15px down
                // qualifies (40 > 30), while 40px right with 25px down does not.
                if (dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
        }
        // Once this returns true, the gesture is taken from the children and its remaining events
        // go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!slideEnable || content == null) {
            return super.onTouchEvent(ev);
        }
        // The offset is clamped at zero so the content never moves left of its place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real lift beyond a third of the width finishes, e.g. past 360px on a
                // 1080px-wide layout; a cancel always springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener set, the content stays slid out and the activity
                            // remains open.
                            if (onFinishListener != null) {
                                onFinishListener.onSlideFinished(activity);
                            }
                        }
                    }).start();
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
        }
        return true;
    }
}
