/*
 * Shows the reading-history news list on a detail-style screen and redraws it whenever a
 * RefreshViewEvent is posted on the EventBus. onCreate inflates the layout, applies the current
 * skin, sets up the history page with a placeholder category and the history list type, loads it,
 * and only then registers for events. onDestroy undoes the skin and bus registrations. The
 * activity is also the page's data source and flag supplier: it builds a new adapter helper on
 * each getSource call and reports itself ready every time.
 */
package com.evrovan.toptennews.readhistory;

import android.os.Bundle;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.event.RefreshViewEvent;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.newslist.view.page.NewsListHisPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadHistoryActivity extends DetailActivity implements ListDataSource, FlagSupplier {

    private NewsListHisPage newsListPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        ThemeUtils.applySkin(getWindow().getDecorView().getRootView());

        // The page can only be found after setContentView. init receives this activity, so the
        // page reaches getSource through the ListDataSource interface.
        newsListPage = (NewsListHisPage) findViewById(R.id.news_list_his_page);
        newsListPage.init(this,
            new CategoryItem("__\u9605\u8bfb\u5386\u53f2__", 0, "", "", ""),
            ListType.e_type_his);
        newsListPage.loadData();
        ThemeUtils.addSkinView(newsListPage);
        setSlideEnabled(false);

        // Registration comes after the page is built, so onRefeshViewEvent never runs before
        // newsListPage is set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeUtils.removeSkinView(newsListPage);
        // This pairs with the register call in onCreate; without it the bus would keep delivering
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ItemActionProvider getSource() {
        // Nothing is cached here; each call returns a new helper for the history list type.
        return new NewsListAdapterHelper(this, ListType.e_type_his);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefeshViewEvent(RefreshViewEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, which is where refreshView has to
        // touch the views.
        if (newsListPage != null && event != null) {
            newsListPage.refreshView();
        }
    }
}
