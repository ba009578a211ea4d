/*
 * Reads cached news on a background thread and prepends it to the read history kept by
 * NewsDataManager. Type 0 loads the cached news list, and type 1 loads the read history up to the
 * manager's stored count.
 */
package com.evrovan.toptennews.net.newslist;

import android.os.AsyncTask;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.newsdata.NewsDataManager;

import java.util.List;

public class NewsLoadTask extends AsyncTask<Void, Void, List<OneNewsInfo>> {
    /**
     * Shared by every instance: while one task's fetch is outstanding, other tasks return null and
     * deliver nothing.
     */
    private static boolean isRunning = false;
    private int mType;

    @Override
    protected List<OneNewsInfo> doInBackground(Void... voids) {
        return fetchNews(voids);
    }

    @Override
    protected void onPostExecute(List<OneNewsInfo> news) {
        deliverResult(news);
    }

    public NewsLoadTask(int type) {
        this.mType = type;
    }

    public NewsLoadTask() {
        this(0);
    }

    protected List<OneNewsInfo> fetchNews(Void... voids) {
        if (isRunning) {
            return null;
        }

        isRunning = true;

        List<OneNewsInfo> newsList = null;
        // Any type other than 0 or 1 yields null, so nothing is delivered.
        if (mType == 0) {
            newsList = ItemCacheUtil.getCachedNewsList();
        } else if (mType == 1){
            newsList = ItemCacheUtil.getCachedReadHistory(NewsDataManager.getInstance().getReadHistoryCount());
        }

        return newsList;
    }

    protected void deliverResult(List<OneNewsInfo> news) {
        isRunning = false;

        if (news != null) {
            NewsDataManager.getInstance().prependReadHistory(news, mType);
        }
    }
}
