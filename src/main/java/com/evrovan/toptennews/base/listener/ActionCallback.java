/*
 * Adds refresh, load-more, loading-state and message events to the news click callbacks.
 */
package com.evrovan.toptennews.base.listener;

public interface ActionCallback extends NewsInfoCallback {
    void onRefresh();
    void onLoadStateChanged(boolean isLoading);
    void onLoadMore();
    void onMessage(String message);
}
