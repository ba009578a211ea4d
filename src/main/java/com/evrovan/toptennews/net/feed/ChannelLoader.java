/*
 * Fetches one channel of a remote article feed and hands the items to a NewsListCallback. load
 * builds an ArticleListTask for the channel and attaches a Repository as its data callback. The
 * Repository's loadData turns the raw reply text into a NewsListData, saveData forwards a result
 * to the callback, and reportError forwards failures.
 */
package com.evrovan.toptennews.net.feed;

import android.text.TextUtils;

import com.evrovan.toptennews.base.feed.toutiao.ParserFactory;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListData;
import com.evrovan.toptennews.net.newslist.NewsListLoader;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.NewsListRepository;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RefreshMode;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one channel from the Toutiao feed through ArticleListTask. Each item of the reply's
 * "data" carries its article as a JSON string in "content".
 */
public class ChannelLoader extends NewsListLoader {
    private final String channel;

    public ChannelLoader(String channel) {
        this.channel = channel;
    }

    @Override
    public void load(String category, RefreshMode refreshMode, int count, boolean transBack,
                     NewsListParams params, NewsListCallback callback) {
        // Only TASK_REFRESH_DATA maps to Refresh, and every other mode loads more. The count and
        // params arguments are not passed to the task.
        ArticleListTask task = new ArticleListTask.ArticleRequestBuilder(SeNewsApplication.getContext(), channel)
                .setCategory(category)
                .setRefreshMode(refreshMode == RefreshMode.TASK_REFRESH_DATA
                        ? ArticleListTask.ArticleRequestBuilder.LoadMode.Refresh
                        : ArticleListTask.ArticleRequestBuilder.LoadMode.LoadMore)
                .setDataCallback(new Repository(callback, transBack))
                .build();
        task.start();
    }

    /**
     * Bridges the task's repository calls to the caller's NewsListCallback; it stores nothing
     * itself.
     */
    private static class Repository implements NewsListRepository {
        private final NewsListCallback callback;
        private final boolean transBack;

        Repository(NewsListCallback callback, boolean transBack) {
            this.callback = callback;
            // saveData forwards this value from load, not the transBack argument it receives.
            this.transBack = transBack;
        }

        @Override
        public NewsListData loadData(String category, RefreshMode mode, Date date, boolean transBack,
                                     String data, String uuid) {
            NewsListData result = new NewsListData();
            result.newsList = new ArrayList<>();
            // One timestamp per reply, also copied to each item's requestTime, so every item of a
            // page shares it.
            result.timestamp = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(data);
                result.hasMore = json.optBoolean("has_more");
                JSONArray items = json.optJSONArray("data");
                // A missing or non-array "data" leaves the list empty rather than failing.
                for (int i = 0; items != null && i < items.length(); i++) {
                    String content = items.getJSONObject(i).optString("content");
                    if (TextUtils.isEmpty(content)) {
                        // Entries with no or empty "content" are skipped and not counted.
                        continue;
                    }
                    OneNewsInfo info = ParserFactory.getInstance().parseNews(category,
                            new JSONObject(content), category, 0);
                    // Items the parser cannot turn into OneNewsInfo are dropped.
                    if (info != null) {
                        info.requestTime = result.timestamp;
                        result.newsList.add(info);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, either the reply or any item's content string, discards the
                // whole page, including items already parsed.
                return null;
            }
            // The count covers only kept items; for example, 10 entries with 2 lacking content
            // give a count of 8. lastIndex and maxIndex keep their defaults.
            result.count = result.newsList.size();
            return result;
        }

        @Override
        public void saveData(String category, RefreshMode mode, Date date, boolean transBack,
                             NewsListData data, String uuid) {
            callback.onNewsLoaded(category, data.newsList, data.count, data.lastIndex, data.maxIndex,
                    data.timestamp, mode, date, this.transBack, false, uuid);
        }

        @Override
        public void reportError(String category, RefreshMode mode, int code, String uuid) {
            callback.onError(category, code, uuid);
        }
    }
}
