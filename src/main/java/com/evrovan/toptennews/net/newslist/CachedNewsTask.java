/*
 * Loads a category's news list from the local database on a background thread and hands it to a
 * NewsListCallback on the UI thread. Each run gets a fresh id, which is registered for request
 * timing, passed to the query and returned to the callback, so the result can be matched with its
 * timing record.
 */
package com.evrovan.toptennews.net.newslist;

import android.os.AsyncTask;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.db.NewsDatabase;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CachedNewsTask extends AsyncTask<Object, Void, List<OneNewsInfo>> {

    NewsListCallback callback;
    private String category;
    private String databaseName;

    private static Map<String, Long> timestamps = new HashMap<>();

    @Override
    protected List<OneNewsInfo> doInBackground(Object... params) {
        return fetchNews(params);
    }

    @Override
    protected void onPostExecute(List<OneNewsInfo> news) {
        deliverResult(news);
    }

    public static void recordTimestamp(String category, long currentTimeStamp) {
        // Only the first timestamp per category is kept; later calls for that category leave it
        // unchanged until clearTimestamps() runs.
        if (timestamps.get(category) == null) {
            timestamps.put(category, currentTimeStamp);
        }
    }

    public static void clearTimestamps() {
        if (timestamps != null) {
            timestamps.clear();
        }
    }

    public CachedNewsTask(String category, NewsListCallback callback) {
        this.category = category;
        this.callback = callback;
    }

    protected List<OneNewsInfo> fetchNews(Object... params) {
        databaseName = CommonUtils.getUuid();
        RequestTimingStore.putRequestRecord(databaseName, "database");
        return queryNews(databaseName, params);
    }

    protected void deliverResult(List<OneNewsInfo> news) {
        callback.onListLoaded(news, category, databaseName);
    }

    private List<OneNewsInfo> queryNews(String databaseName, Object... params) {
        // The execute() arguments must be, in order, the category String, an Integer count and a
        // Set<Long> of ids. The category passed here replaces the one from the constructor, so the
        // callback reports this one.
        category = (String) params[0];
        int count = (int) params[1];
        return NewsDatabase.getNewsList(count, (Set<Long>) params[2], category, databaseName);
    }
}
