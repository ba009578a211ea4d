/*
 * History presenter: requests fetch nothing and only announce visibility when automatic, while
 * each due-refresh check starts the manager's typed fetch task.
 */
package com.evrovan.toptennews.newslist.presenter;

import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.view.page.NewsListPageView;

public class NewsListHistoryPresenter extends NewsListBasePresenter {
    public NewsListHistoryPresenter(String categoryName, NewsListPageView view) {
        super(categoryName, view);
    }

    @Override
    public void requestDataFromServer(boolean manualRequest) {
        if (!manualRequest) {
            view.onPageVisibilityChanged(true);
        }
    }

    @Override
    public void refreshIfDue() {
        NewsDataManager.getInstance().startFetchTaskWithType();
    }
}
