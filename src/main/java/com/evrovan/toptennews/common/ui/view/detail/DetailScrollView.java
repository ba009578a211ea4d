package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scrolls a detail page made of the article (first part of its content) and the comment list
 * below it. Collapsed shows the article from its top; expanded scrolls to the comments.
 */
public class DetailScrollView extends ScrollView {

    public interface ScrollChangeListener {
        void onReachTop(boolean isTop);

        void onScrollChanged(int scroll);

        void onScrollVisible(boolean isVisible);
    }

    private ScrollChangeListener listener;
    private boolean detectContentSizeChange;
    private int lastContentHeight;
    private boolean atTop = true;

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    /** When on, a change of the content's height is reported as a scroll change. */
    public void setEnableDetectContentSizeChange(boolean enable) {
        detectContentSizeChange = enable;
    }

    /** Goes back to the article's top; false when already there. */
    public boolean scrollToTop(boolean smooth) {
        if (getScrollY() == 0) {
            return false;
        }
        if (smooth) {
            smoothScrollTo(0, 0);
        } else {
            scrollTo(0, 0);
        }
        return true;
    }

    public int getWebViewScrollY() {
        return getScrollY();
    }

    public void restoreWebViewScrollY(int scrollY) {
        scrollTo(0, scrollY);
    }

    /** false scrolls to the comment list (the second part of the content), true back to the top. */
    public void setCollapsed(boolean collapsed) {
        View comments = commentsPart();
        scrollTo(0, collapsed || comments == null ? 0 : comments.getTop());
    }

    private View commentsPart() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() > 1 ? content.getChildAt(1) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t);
            if ((t == 0) != atTop) {
                atTop = t == 0;
                listener.onReachTop(atTop);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (detectContentSizeChange && height != lastContentHeight && listener != null) {
            listener.onScrollChanged(getScrollY());
        }
        lastContentHeight = height;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null && changedView == this) {
            listener.onScrollVisible(visibility == VISIBLE);
        }
    }
}
