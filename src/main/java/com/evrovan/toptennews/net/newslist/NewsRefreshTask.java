/*
 * Loads the cached refresh news on a background thread, drops entries that the recycle cache
 * filters out, and passes the rest to NewsDataManager.setFavorites on the UI thread.
 */
package com.evrovan.toptennews.net.newslist;

import android.os.AsyncTask;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;

import java.util.List;

public class NewsRefreshTask extends AsyncTask<Void, Void, List<OneNewsInfo>> {
    /**
     * Shared by all instances: the flag is set when a fetch starts and cleared in deliverResult. A
     * fetch that starts in between returns null, and a null result is not delivered.
     */
    private static boolean isRunning = false;

    @Override
    protected List<OneNewsInfo> doInBackground(Void... voids) {
        return fetchNews(voids);
    }

    @Override
    protected void onPostExecute(List<OneNewsInfo> news) {
        deliverResult(news);
    }

    protected List<OneNewsInfo> fetchNews(Void... voids) {
        if (isRunning) {
            return null;
        }

        isRunning = true;

        List<OneNewsInfo> newsList = ItemCacheUtil.getCachedRefreshNews();
        RecycleNewsCache.getInstance().filterRecycled(newsList, false);

        return newsList;
    }

    protected void deliverResult(List<OneNewsInfo> news) {
        isRunning = false;
        if (news != null) {
            NewsDataManager.getInstance().setFavorites(news);
        }
    }
}
