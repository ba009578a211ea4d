/*
 * Favourites list page that reuses the base page with its own layout and replaces every empty,
 * network-error and loading display with a single favEmpty view, registered as the list's empty
 * view. The edit flag is only stored here, and setting it redraws the rows.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptenlite.R;

public class NewsListFavPage extends NewsListBasePage {

    private boolean editMode = false;

    public NewsListFavPage(Context context) {
        super(context);
    }

    public NewsListFavPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListFavPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsListFavPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getView() {
        return R.layout.viewpager_news_list_fav_fragment;
    }

    /**
     * The base hides its placeholders and calls showLoading, which does nothing here, so a reload
     * shows favEmpty instead of a spinner.
     */
    @Override
    protected void hideEmptyViews() {
        super.hideEmptyViews();
        showFavEmpty();
    }

    @Override
    public void showEmptyState(int errorCode) {
        hideLoading();
        showFavEmpty();
    }

    @Override
    protected void showNetworkError() {
        hideLoading();
        showFavEmpty();
    }

    private void showFavEmpty() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);
        View favEmptyView = findViewById(R.id.favEmpty);
        favEmptyView.setVisibility(View.VISIBLE);
        listView.setEmptyView(favEmptyView);
    }

    /**
     * No spinner for this page; favEmpty stays in place during loads.
     */
    @Override
    protected void showLoading() {
        // Override to disable default loading handling
    }

    /**
     * Redraws right away so rows can reflect the new mode.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        onPageRefresh();
    }

    public boolean getEditMode() {
        return editMode;
    }
}
