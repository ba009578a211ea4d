/*
 * Presenter for the 推荐 category that can run a parallel CachedNewsTask instead of the rate-limited
 * refresh. A one-time config flag forces the first request through the regular refresh. After
 * that, automatic requests take the task path while the last recorded 推荐 refresh is still within
 * the cloud-configured interval. Refresh times come from a JSON object in config that maps
 * category names to times in seconds.
 */
package com.evrovan.toptennews.newslist.presenter;

import android.support.v4.os.AsyncTaskCompat;

import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.net.newslist.CachedNewsTask;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.view.page.NewsListPageView;
import com.evrovan.toptennews.utils.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListRecommendPresenter extends NewsListBasePresenter {
    public NewsListRecommendPresenter(String categoryName, NewsListPageView view) {
        super(categoryName, view);
    }


    @Override
    public void requestData(boolean manualRequest) {
        // The task path is taken only when the flag is cleared, the call is automatic and the last
        // refresh is recent; any other case refreshes normally and then clears the flag.
        if (!ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Recommend_Read_Database_First)
                && !manualRequest && !isRefreshTimeExpired()) {
            fetchRecommendFromServer();
        } else {
            requestDataFromServer(manualRequest);
            if (needsPrefetch()) {
                RefreshTipTimer.getInstance().scheduleTip();
            }
            ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.Conf_Recommend_Read_Database_First, false);
        }
    }

    /**
     * The config value is in seconds, so 300 becomes 300000 ms; a stored time of 0, as when no
     * record exists, makes the gap the whole epoch time and so counts as expired.
     */
    private boolean isRefreshTimeExpired() {
        // cfg是秒，这里使用毫秒，需要转化一下
        long expiredTimeLimit = CloudConfig.getInt(CloudConfigKey.REFRESH_NEWS_LIST_INTERVAL) * 1000;
        long lastRefreshTime = getLastRefreshTime("推荐") * 1000L;
        return System.currentTimeMillis() - lastRefreshTime >= expiredTimeLimit;
    }

    private void fetchRecommendFromServer() {
        NewsDataManager newsDataManager = NewsDataManager.getInstance();
        CachedNewsTask.clearTimestamps();
        AsyncTaskCompat.executeParallel(
                new CachedNewsTask("推荐", newsDataManager.getNetListener()),
                "推荐",
                NewsDataManager.maxRefreshCount,
                newsDataManager.buildRequest("推荐").getRequestParams("推荐"));

        view.onPageVisibilityChanged(false);
    }

    /**
     * The tip is scheduled only while 推荐 is the current category and ToutiaoCategoryHelper does
     * not skip it.
     */
    private boolean needsPrefetch() {
        return CategoryManager.getInstance().getCurrentName().equals("推荐") &&
                !ToutiaoCategoryHelper.isSkipped("推荐");
    }

    /**
     * Position 0 triggers a manual refresh, which still obeys the shared interval in
     * requestDataFromServer.
     */
    public void onPageSelected(int position) {
        if (0 == position) {
            requestDataFromServer(true);
            if (needsPrefetch()) {
                RefreshTipTimer.getInstance().scheduleTip();
            }
        }
    }

    /**
     * Returns 0 when the record or the key is missing, which isRefreshTimeExpired treats as
     * expired.
     */
    private long getLastRefreshTime(String categoryName) {
        JSONObject jsonObject = getRefreshTimeRecordJson();
        long lastRefreshTime = 0L;
        if (jsonObject != null) {
            try {
                lastRefreshTime = jsonObject.getLong(categoryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lastRefreshTime;
    }

    /**
     * Unparseable text is logged and yields null rather than an exception.
     */
    private JSONObject getRefreshTimeRecordJson() {
        JSONObject jsonObject = null;
        String records = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.Conf_News_LatestRefresh_Categoty_Timestamp);

        try {
            jsonObject = new JSONObject(records);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }
}
