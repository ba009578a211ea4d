/*
 * Receives news-list results, each tagged with the category and the id of the load: cached lists,
 * network loads with paging indexes and refresh mode, and errors.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.Date;
import java.util.List;

public interface NewsListCallback {
    void onListLoaded(List<OneNewsInfo> newsList, String category, String database);

    void onNewsLoaded(String category, List<OneNewsInfo> newsList,
                      int status, long lastIndex, long maxIndex, long timestamp,
                      NewsListRequestCallback.RefreshMode mode, Date startDate,
                      boolean retry, boolean failFunction, String database);

    void onError(String category, int errCode, String database);
}
