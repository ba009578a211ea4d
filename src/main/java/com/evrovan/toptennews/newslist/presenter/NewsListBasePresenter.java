/*
 * Bridges one category's page view and the NewsDataManager singleton. init adds the category and
 * registers this object as its listener, recycle unregisters it, and each listener callback
 * forwards to a matching page method. Server refreshes are rate-limited by one stored timestamp
 * under a single config key rather than one per category, so a refresh in any category delays the
 * next one in every other.
 */
package com.evrovan.toptennews.newslist.presenter;

import android.util.Log;

import com.evrovan.toptennews.base.listener.NewsListListener;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.view.page.NewsListPageView;
import com.evrovan.toptennews.utils.config.ConfigManager;

public class NewsListBasePresenter implements NewsListListener, NewsListPresenterContract {

    protected NewsListPageView view;
    protected String categoryName;

    public NewsListBasePresenter(String categoryName, NewsListPageView view) {
        this.view = view;
        this.categoryName = categoryName;
    }

    @Override
    public void init() {
        NewsDataManager.getInstance().addCategory(categoryName);
        NewsDataManager.getInstance().registerViewListener(categoryName, this);
    }

    @Override
    public void requestData(boolean manualRequest) {
        requestDataFromServer(manualRequest);
    }

    @Override
    public void refreshIfDue() {
        // Unlike requestDataFromServer, this loads more without updating the stored timestamp, so
        // it keeps firing until a real refresh stores a new time.
        long interval = CloudConfig.getLong(CloudConfigKey.GET_NEWS_LIST_INTERVAL_TIME);
        long lastReqTime = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Last_Get_News_List_Time);
        if (System.currentTimeMillis() - lastReqTime >= interval) {
            NewsDataManager.getInstance().loadMoreCategory(categoryName, NewsDataManager.maxRefreshCount);
        }
    }

    @Override
    public void recycle() {
        NewsDataManager.getInstance().unregisterViewListener(categoryName, this);
    }

    public void requestDataFromServer(boolean manualRequest) {
        long interval = CloudConfig.getLong(CloudConfigKey.GET_NEWS_LIST_INTERVAL_TIME);
        long lastReqTime = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Last_Get_News_List_Time);
        Log.d("taylor", "requestDataFromServer time = " + (Math.abs(System.currentTimeMillis() - lastReqTime) >= interval) + " manualRequest = " + manualRequest);
        // Math.abs lets a stored time that lies in the future, for example after a clock change,
        // still pass once it is far enough away; with a 60000 ms interval, a time 90 s ahead
        // passes.
        if (Math.abs(System.currentTimeMillis() - lastReqTime) >= interval) {
            // The time is stored before the refresh starts, so repeated calls inside the interval
            // are refused even if that refresh fails.
            ConfigManager.getInstance().putLong(ConfigManager.ConfigKey.Conf_Last_Get_News_List_Time, System.currentTimeMillis());
            // Automatic requests first tell the page it became visible; manual ones skip this.
            if (!manualRequest) {
                view.onPageVisibilityChanged(true);
            }
            NewsDataManager.getInstance().refreshCategory(categoryName, NewsDataManager.maxRefreshCount, manualRequest);
        } else {
            // Inside the interval nothing is fetched, and the page receives a load error instead.
            view.onPageLoadError(-7, "");
        }
    }

    @Override
    public void onLoadResult(int responseType, boolean manualRequest, long timestamp, String categoryName) {
        Log.i("NewsListData", "NewsListBasePresenter onRefreshDataArrived");
        view.onPageUpdate(responseType, manualRequest, timestamp, categoryName);
    }

    @Override
    public void onSelect(int responseType, String categoryName) {
        view.onPageLoadStart(responseType,categoryName);
    }

    @Override
    public void onShare(int newsCount, String categoryName) {
        view.onPageLoadResult(newsCount,categoryName);
    }

    @Override
    public void onDismiss(int errorType, String categoryName) {
        view.onPageLoadError(errorType,categoryName);
    }
    @Override
    public void onRefreshDone() {
        view.onPageRefresh();
    }
}
