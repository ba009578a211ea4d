package com.evrovan.toptennews.newslist.callback;

/**
 * Lets a host ask a news list page to start its first load once the host is ready.
 */
public interface NewsListCallback {
    void preloadIfNeeded();
}
