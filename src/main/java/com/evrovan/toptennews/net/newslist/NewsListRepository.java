package com.evrovan.toptennews.net.newslist;

import java.util.Date;

/**
 * Stores and parses news-list data. loadData turns a raw response body into NewsListData, saveData
 * keeps a parsed result, and reportError records failure codes.
 */
public interface NewsListRepository {
    NewsListData loadData(String category, NewsListRequestCallback.RefreshMode mode, Date date, boolean transBack, String data, String uuid);

    void saveData(String category, NewsListRequestCallback.RefreshMode mode, Date date, boolean transBack, NewsListData data, String uuid);

    void reportError(String serverUrl, NewsListRequestCallback.RefreshMode refreshMode, int code, String uuid);
}
