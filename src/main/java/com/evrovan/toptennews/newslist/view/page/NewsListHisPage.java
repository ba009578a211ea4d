/*
 * History list page that reuses the base page with its own layout and shows one hisEmpty view for
 * every empty, network-error and loading case. backToTop only scrolls, in line with setup
 * disabling pull refresh in history mode.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptenlite.R;

public class NewsListHisPage extends NewsListBasePage {

    public NewsListHisPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NewsListHisPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListHisPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListHisPage(Context context) {
        super(context);
    }

    @Override
    protected int getView() {
        return R.layout.viewpager_news_list_his_fragment;
    }

    @Override
    protected void hideEmptyViews() {
        super.hideEmptyViews();
        showHisEmpty();
    }

    @Override
    public void showEmptyState(int errorCode) {
        hideLoading();
        showHisEmpty();
    }

    @Override
    protected void showNetworkError() {
        hideLoading();
        showHisEmpty();
    }

    /**
     * Only jumps to the first row: no auto-refresh, no host onStart2 and no onRefreshEnd, unlike
     * the base.
     */
    @Override
    public void backToTop() {
        listView.setSelection(0);
    }

    private void showHisEmpty() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);
        View hisEmptyView = findViewById(R.id.hisEmpty);
        hisEmptyView.setVisibility(View.VISIBLE);
        listView.setEmptyView(hisEmptyView);
    }

    @Override
    protected void showLoading() {
        // Override to disable default loading handling
    }
}
