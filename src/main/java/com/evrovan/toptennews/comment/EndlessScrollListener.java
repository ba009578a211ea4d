/*
 * Turns AbsListView scroll events into CommentScrollListener calls: each onScroll gives
 * onScrolling, and each stop gives onScrollTop or onScrollBottom, followed by onLoadMore when the
 * last row is visible. A null listener silences every call.
 */
package com.evrovan.toptennews.comment;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
    CommentScrollListener listener;

    public EndlessScrollListener(CommentScrollListener l) {
        listener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean isBottom = false;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isBottom = isAtBottom(view);
                if (listener != null) {
                    // Top means the first visible row is row 0, even if it is partly scrolled out.
                    if (view.getFirstVisiblePosition() == 0) {
                        listener.onScrollTop();
                    } else {
                        listener.onScrollBottom();
                    }
                }
                break;
            default:
                break;
        }

        if (isBottom && listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScrolling();
        }
    }

    /**
     * True when the last visible row is the adapter's last row and its top is no lower than the
     * list's height. An empty list gives -1 for both positions, getChildAt(-1) returns null, and
     * the resulting exception makes this return false.
     */
    public static boolean isAtBottom(AbsListView listView) {
        try {
            if (listView.getLastVisiblePosition() == listView.getCount() - 1 &&
                    listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition())
                            .getTop() <= listView.getHeight()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }
}
