package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.NewsItemListener;
import com.evrovan.toptennews.base.listener.NewsItemViewListener;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.video.ui.VideoDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list. It tells its item listeners about scrolling: onShareClick when a scroll gesture
 * starts (counted as a list scroll), onDislikeClick on every scroll step (the video player follows
 * its row), onItemAction for each visible row once scrolling stops, and onItemView when a row
 * leaves the screen. Images are not loaded while flinging; the rows are rebound when it stops.
 */
public class NewsListView extends ListView implements VideoDataListener {
    private final List<NewsItemListener> itemListeners = new ArrayList<>();
    private final List<NewsItemViewListener> viewListeners = new ArrayList<>();
    private boolean scrollListenerEnabled = true;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /** The row setSelection asked for until the list is next laid out, or -1. */
    private int pendingSelection = -1;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                int oldState = scrollState;
                scrollState = state;
                if (!scrollListenerEnabled) {
                    return;
                }
                if (oldState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
                    for (NewsItemListener listener : new ArrayList<>(itemListeners)) {
                        listener.onShareClick();
                    }
                } else if (state == SCROLL_STATE_IDLE) {
                    if (oldState == SCROLL_STATE_FLING) {
                        invalidateViews();
                    }
                    notifyVisibleItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListenerEnabled && scrollState != SCROLL_STATE_IDLE) {
                    for (NewsItemListener listener : new ArrayList<>(itemListeners)) {
                        listener.onDislikeClick();
                    }
                }
            }
        });
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                OneNewsInfo info = (OneNewsInfo) view.getTag(R.id.news_list_item_tag_info);
                for (NewsItemViewListener listener : new ArrayList<>(viewListeners)) {
                    listener.onItemView(view, info);
                }
            }
        });
    }

    private void notifyVisibleItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            OneNewsInfo info = (OneNewsInfo) child.getTag(R.id.news_list_item_tag_info);
            if (info != null) {
                for (NewsItemListener listener : new ArrayList<>(itemListeners)) {
                    listener.onItemAction(child, info);
                }
            }
        }
    }

    /**
     * Whether rows load their images when bound: not while the list flings.
     */
    public boolean getListMode() {
        return scrollState != OnScrollListener.SCROLL_STATE_FLING;
    }

    /** Listeners accumulate: the page and the video controller both listen to one list. */
    @Override
    public void setNewsItemListener(NewsItemListener listener) {
        addNewsItemListener(listener);
    }

    @Override
    public void setNewsItemViewListener(NewsItemViewListener listener) {
        addNewsItemViewListener(listener);
    }

    public void addNewsItemListener(NewsItemListener listener) {
        if (listener != null && !itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
    }

    public void addNewsItemViewListener(NewsItemViewListener listener) {
        if (listener != null && !viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    public void setEnableScrollListener(boolean enable) {
        scrollListenerEnabled = enable;
    }

    /** Stops a running fling where it is. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    @Override
    public void setSelection(int position) {
        pendingSelection = position;
        super.setSelection(position);
    }

    /**
     * A resize (the refresh header opening above the list) keeps the rows shown so far; a jump
     * asked for before it, as back to top, is made anew.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingSelection >= 0) {
            super.setSelection(pendingSelection);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        pendingSelection = -1;
    }
}
