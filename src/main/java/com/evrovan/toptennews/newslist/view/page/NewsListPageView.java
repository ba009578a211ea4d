/*
 * Callbacks for a news list page: a load's start, result or error with a count and message,
 * visibility changes, refresh and updates.
 */
package com.evrovan.toptennews.newslist.view.page;

public interface NewsListPageView {
    void onPageLoadStart(int count, String msg);

    void onPageLoadResult(int count, String msg);

    void onPageLoadError(int count, String msg);

    void onPageVisibilityChanged(boolean visible);

    void onPageRefresh();

    void onPageUpdate(int count, boolean isRefresh, long lastUpdateTime, String itemId);
}
