/*
 * Presenter operations a news list page calls, from setup through recycling.
 */
package com.evrovan.toptennews.newslist.presenter;

public interface NewsListPresenterContract {

    void init();

    void requestData(boolean manualRequest);

    void refreshIfDue();

    void recycle();
}
