/*
 * Favourites presenter: every request starts the manager's sync task with no interval check,
 * announcing visibility first when the request is automatic, and due-refresh checks do nothing.
 */
package com.evrovan.toptennews.newslist.presenter;

import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.view.page.NewsListPageView;

public class NewsListFavPresenter extends NewsListBasePresenter {
    public NewsListFavPresenter(String categoryName, NewsListPageView view) {
        super(categoryName, view);
    }

    @Override
    public void requestDataFromServer(boolean manualRequest) {
        if (!manualRequest) {
            view.onPageVisibilityChanged(true);
        }
        NewsDataManager.getInstance().startSyncTask();
    }

    @Override
    public void refreshIfDue() {

    }
}
