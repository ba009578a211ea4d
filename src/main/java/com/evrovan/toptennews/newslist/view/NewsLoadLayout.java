package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

/**
 * Load-more container around the news list: it adds a footer row to the list. Tapping the footer
 * (or, with auto load-more, the footer coming on screen) asks the listener for more; once nothing
 * more came, a tap on the footer asks to go back to the top instead.
 */
public class NewsLoadLayout extends FrameLayout {

    public interface LoadMoreListener {
        void onLoadMore();

        void onBackToTopRequested();
    }

    private LoadMoreListener listener;
    private TextView footer;
    private NewsListView listView;
    private boolean loadEnabled = true;
    private boolean autoLoadMore;
    private boolean loadingMore;
    private boolean noMore;

    public NewsLoadLayout(Context context) {
        super(context);
    }

    public NewsLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (NewsListView) findViewById(R.id.news_listview);
        footer = new TextView(getContext());
        footer.setId(R.id.load_more_footer);
        footer.setGravity(Gravity.CENTER);
        ThemeUtils.setSkinAttr(footer, "COLOR_PAGE_TEXT");
        footer.setMinHeight(getResources().getDimensionPixelSize(R.dimen.refresh_header_height));
        footer.setText(R.string.load_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noMore) {
                    if (listener != null) {
                        listener.onBackToTopRequested();
                    }
                } else {
                    startLoadMore();
                }
            }
        });
        footer.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The footer is off the tree that a theme switch restyles until it shows again.
                ThemeUtils.applyTheme(v);
                if (autoLoadMore && !noMore) {
                    startLoadMore();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listView != null) {
            listView.addFooterView(footer, null, true);
        }
        onDataSetChanged();
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    private void startLoadMore() {
        if (!loadEnabled || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText(R.string.load_more_loading);
        listener.onLoadMore();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isLoadMoreEnabled() {
        return loadEnabled;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        onDataSetChanged();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Ends a load-more that will not be sent; the footer offers loading again. */
    public void cancelLoadMore() {
        resetLoadMore();
    }

    public void resetLoadMore() {
        loadingMore = false;
        noMore = false;
        footer.setText(R.string.load_more);
    }

    /**
     * Ends the running load-more: a failed one offers a retry, a finished one that brought
     * nothing more (noMore, as the pages pass it) turns the footer into "back to top".
     */
    public void finishLoadMore(boolean finished, boolean noMore) {
        loadingMore = false;
        this.noMore = finished && noMore;
        if (!finished) {
            footer.setText(R.string.load_more_failed);
        } else {
            footer.setText(noMore ? R.string.load_more_none : R.string.load_more);
        }
    }

    /** The footer shows only under a non-empty list that may load more. */
    public void onDataSetChanged() {
        if (footer == null) {
            return;
        }
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        int rows = adapter == null ? 0 : adapter.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
        footer.setVisibility(loadEnabled && rows > 0 ? VISIBLE : GONE);
    }
}
