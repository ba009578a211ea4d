package com.evrovan.toptennews.base.callback;

import com.evrovan.toptennews.base.listener.ShareHost;

/**
 * A detail page's actions: refresh, load more, loading state, a message typed by the user, and
 * sharing the shown news.
 */
public interface NewsActionCallback extends ShareHost {
    void onRefresh();

    void onLoadStateChanged(boolean isLoading);

    void onLoadMore();

    void onMessage(String message);
}
