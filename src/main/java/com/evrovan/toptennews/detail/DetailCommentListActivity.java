/*
 * Detail page base that keeps a list of news items and refreshes the list's adapter when the theme
 * or system UI changes. By default there is no list.
 */
package com.evrovan.toptennews.detail;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailCommentListActivity extends DetailCommentActivity {

    protected List<OneNewsInfo> newsList;
    protected OneNewsInfo currentNews;
    protected List<String> pendingItems;

    /**
     * Subclasses return their ListView. The adapter is then cast to BaseAdapter, so it must be
     * one.
     */
    protected ListView getListView() {
        return null;
    }

    public DetailCommentListActivity() {
        newsList = new ArrayList<>();
    }

    @Override
    public void refreshStatusBar() {
        super.refreshStatusBar();
        // Refreshes the rows so they pick up the new theme.
        if (getListView() != null) {
            ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onSystemUiChanged() {
        super.onSystemUiChanged();
        if (getListView() != null) {
            ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void setupShowAllButton() {
        super.setupShowAllButton();
    }

}
