/*
 * Local news page that treats a single row as an empty list and, when empty, shows a local
 * background with the refresh layout collapsed instead of error text.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;

public class NewsListLocalPage extends NewsListBasePage {

    public NewsListLocalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsListLocalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListLocalPage(Context context) {
        super(context);
    }

    /**
     * One row still counts as empty: a count of 1 hides the refresh layout and goes through
     * showEmptyState.
     */
    @Override
    public boolean isEmptyList() {
        return adapter.getCount() <= 1;
    }

    @Override
    public void showEmptyState(int errorCode) {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        LoadingProgressBar loadingProgressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        loadingProgressBar.cancel();
        refreshLayout.collapse();
        findViewById(R.id.local_news_list_bg).setVisibility(View.VISIBLE);
    }
}
